/*
 * Defines the key-value table, with an autoincrement _ID and TEXT keystring and valuestring
 * columns, along with its provider URI and MIME type.
 */
package app.database;

import android.net.Uri;

public class KeystoreTable extends DataTable {

    /**
     * The upper-case short name makes the URI path end in KEYSTORE and gives the SQL name
     * TABLE_KEYSTORE.
     */
    static String tableName = "KEYSTORE";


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
        return "CREATE TABLE " + getTableName() + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "keystring TEXT," +
                "valuestring TEXT" +
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
