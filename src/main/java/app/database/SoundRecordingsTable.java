/*
 * Defines the sound recordings table, where each row holds audio bytes as a BLOB and the _ID of
 * its parent journal entry, along with its provider URI and MIME type.
 */
package app.database;

import android.net.Uri;

public class SoundRecordingsTable extends DataTable {
    static String tableName = "soundRecordings";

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
        // Existing databases gain this table through the version-2 step in onUpgrade.
        return "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sound_blob BLOB," +
                "journal_entry_parent_id INTEGER" +
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
