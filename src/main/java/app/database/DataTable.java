/*
 * Contract each table and view definition fills: creation SQL, SQL name, content URI and MIME
 * type, with _ID supplied by BaseColumns.
 */
package app.database;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class DataTable implements BaseColumns {
    public abstract String getCreateSql();
    public abstract String getTableName();

    public abstract Uri getContentUri();
    public abstract String getContentType();
}
