/*
 * Defines the table of dismissed theme words, each with a banish timestamp that defaults to 0,
 * along with its provider URI and directory MIME type.
 */
package app.database;

import android.net.Uri;

public class DismissedThemeWordsTable extends DataTable {

    /**
     * The short name feeds both the URI path and the MIME type, while the SQL name adds a prefix
     * to give TABLE_dismissedThemeWords.
     */
    static String tableName = "dismissedThemeWords";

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
                "theme_word TEXT," +
                "banish_timestamp INTEGER DEFAULT 0" +
                ");";
    }

    @Override
    public String getTableName() {
        return "TABLE_" + tableName;
    }


}
