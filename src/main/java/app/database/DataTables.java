/*
 * Holds one instance of each table and view definition; AwokenDatabaseHelper.onCreate builds the
 * schema from it in array order.
 */
package app.database;

public class DataTables {
    public static DataTable[] ALL_TABLES = {
            new KeystoreTable(),
            new JournalEntriesTable(),
            new NotificationsTable(),
            new SoundRecordingsTable(),
            new DismissedThemeWordsTable(),
            new DreamSketchesTable(),
            new DreamSketchesWithJournalsView()
    };
}
