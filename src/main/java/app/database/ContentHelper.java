/*
 * Reads one text column from the single row whose _ID equals entryId at a content URI, returning
 * null when no row matches; the cursor is closed on both paths.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentHelper {
    public static String queryString(Context context, Uri uri, long entryId, String columnName) {
        Cursor cur = context.getContentResolver().query(uri, null, "_ID = " +
                entryId, null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            return null;
        }
        String result = cur.getString(cur.getColumnIndex(columnName));
        cur.close();
        return result;
    }
}
