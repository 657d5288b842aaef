/*
 * Defines the journal entries table: entry text, a lucid flag, a day number and the sync columns,
 * along with its provider URI and MIME type.
 */
package app.database;

import android.net.Uri;

public class JournalEntriesTable extends DataTable {

    static String tableName = "journalEntries";

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.example.wakespot.datalayer." + tableName;
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://com.example.datatables.AwokenContentProvider/"
                + tableName);
    }

    @Override
    public String getCreateSql() {
        // Fresh installs get every column here, while older databases gain was_lucid and the sync
        // columns through the ALTER TABLE steps in onUpgrade, so the two lists must stay in step.
        return "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "text TEXT," +
                "was_lucid INTEGER," +
                "joulian_day INTEGER," + //DAY!
                "timestamp_global_update INTEGER DEFAULT 0," +
                "flagged_for_deletion INTEGER DEFAULT 0," +
                "flagged_for_update INTEGER DEFAULT 1," +
                "global_id INTEGER" +
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
