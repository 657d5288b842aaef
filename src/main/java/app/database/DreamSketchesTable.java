/*
 * Defines the dream sketches table, which stores each sketch as JSON text with the _ID of its
 * journal entry and the same sync columns the journal table has: global update time, deletion and
 * update flags, and a global id.
 */
package app.database;

import android.net.Uri;

public class DreamSketchesTable extends DataTable {

    static String tableName = "dreamSketches";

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
        // New rows start with flagged_for_update 1 and flagged_for_deletion 0 unless the insert
        // sets them.
        return "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sketchJsonObject TEXT," +
                "journal_local_reference INTEGER," +
                "timestamp_global_update INTEGER DEFAULT 0," +
                "flagged_for_deletion INTEGER DEFAULT 0," +
                "flagged_for_update INTEGER DEFAULT 1," +
                "global_id INTEGER" + //global id
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
