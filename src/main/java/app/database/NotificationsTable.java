/*
 * Defines the notifications table, one row per notification with an integer type and a timestamp,
 * along with its provider URI and directory MIME type.
 */
package app.database;

import android.net.Uri;

public class NotificationsTable extends DataTable {

    static String tableName = "notifications";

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
        // Neither column has a default, so a row inserted without them holds NULL.
        return "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "notification_type INTEGER,"+
                "timestamp INTEGER"+
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
