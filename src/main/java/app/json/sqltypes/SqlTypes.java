/*
 * Checks once, when the class loads, whether java.sql.Date can be found, and fills in the SQL date
 * types and Gson adapter factories only in that case. Otherwise every field is null, so callers
 * must check SUPPORTS_SQL_TYPES or null before using them.
 */
package app.json.sqltypes;

import jsonbind.DateType;
import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

public final class SqlTypes {

  public static final boolean SUPPORTS_SQL_TYPES;
  /**
   * These fields are not final, so they can be reassigned after the static block runs.
   */
  public static DateType<? extends java.util.Date> DATE_TYPE;
  public static DateType<? extends java.util.Date> TIMESTAMP_TYPE;
  public static TypeAdapterFactory DATE_FACTORY;
  public static TypeAdapterFactory TIME_FACTORY;
  public static TypeAdapterFactory TIMESTAMP_FACTORY;

  static {
    boolean sqlTypesSupport;
    try {
      // Only java.sql.Date is probed, and the Time and Timestamp factories are filled in on the
      // same result.
      Class.forName("java.sql.Date");
      sqlTypesSupport = true;
    } catch (final ClassNotFoundException classNotFound) {
      sqlTypesSupport = false;
    }
    SUPPORTS_SQL_TYPES = sqlTypesSupport;
    if (SUPPORTS_SQL_TYPES) {
      DATE_TYPE = new SqlDateType(Date.class);
      TIMESTAMP_TYPE = new SqlTimestampType(Timestamp.class);
      DATE_FACTORY = SqlDateAdapter.FACTORY;
      TIME_FACTORY = SqlTimeAdapter.FACTORY;
      TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
    } else {
      DATE_TYPE = null;
      TIMESTAMP_TYPE = null;
      DATE_FACTORY = null;
      TIME_FACTORY = null;
      TIMESTAMP_FACTORY = null;
    }
  }
}
