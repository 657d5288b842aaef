/*
 * Defines a SQL view that inner-joins the sketches table to the journal table on
 * journal_local_reference = journal _ID. It exposes the sketch columns and adds the journal's
 * global_id as journal_global_reference_id.
 */
package app.database;

import android.net.Uri;

public class DreamSketchesWithJournalsView extends DataTable {

    static String tableName = "dreamSketchesWithJournalsSyncIdsView";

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
        // Each column is qualified by its table name because both tables have _ID, global_id and
        // the sync columns; the aliases keep the view's columns under the sketch table's names. As
        // an inner join, it leaves out any sketch whose journal_local_reference matches no journal
        // row. For example, a sketch pointing at journal _ID 7 appears only while a journal row
        // with _ID 7 exists.
        return "CREATE VIEW " + getTableName() + " AS SELECT " +
                new DreamSketchesTable().getTableName() +
                "." + _ID + " as " + _ID + "," +

                new DreamSketchesTable().getTableName() +
                ".sketchJsonObject as sketchJsonObject," +

                new DreamSketchesTable().getTableName() +
                ".journal_local_reference as journal_local_reference," +

                new DreamSketchesTable().getTableName() +
                ".timestamp_global_update as timestamp_global_update," +

                new DreamSketchesTable().getTableName() +
                ".timestamp_global_update as timestamp_global_update," +

                new DreamSketchesTable().getTableName() +
                ".flagged_for_deletion as flagged_for_deletion," +

                new DreamSketchesTable().getTableName() +
                ".flagged_for_update as flagged_for_update," +

                new DreamSketchesTable().getTableName() +
                ".global_id as global_id," +

                new JournalEntriesTable().getTableName() +
                ".global_id as journal_global_reference_id" +

                " FROM (" + new DreamSketchesTable().getTableName() +
                " join " +
                new JournalEntriesTable().getTableName() +
                " ON ((" + new DreamSketchesTable().getTableName() + "." +

                "journal_local_reference" + " = " +
                new JournalEntriesTable().getTableName() + "." + _ID + ")))" +
                ";";
    }

    @Override
    public String getTableName() {
        // The VIEW_ prefix, rather than TABLE_, gives VIEW_dreamSketchesWithJournalsSyncIdsView.
        return "VIEW_" + tableName;
    }


}
