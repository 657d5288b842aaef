/*
 * Converts java.sql.Time to and from JSON strings for Gson with the 12-hour pattern hh:mm:ss a,
 * mapping JSON null to Java null both ways. Text that cannot be parsed raises a
 * JsonSyntaxException with the input and the JSON path.
 */
package app.json.sqltypes;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for java.sql.Time. DateFormat is not thread-safe, so synchronization is used to manage
 * access to the format.
 *
 */
final class SqlTimeAdapter extends TypeAdapter<Time> {

  static final TypeAdapterFactory FACTORY = new SqlTimeFactory();

  /**
   * Times are read and written in a full text format such as "06:24:03 PM".
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  @Override
  public Time read(final JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    final String timeString = reader.nextString();
    try {
      synchronized (this) {
        // The pattern holds only the time of day, so the parsed value falls on 1 January 1970 in
        // the default time zone; "06:24:03 PM" becomes 18:24:03 on that day, and the AM/PM marker
        // follows the default locale.
        final Date date = format.parse(timeString);
        return new Time(date.getTime());
      }
    } catch (final ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + timeString + "' as SQL Time; at path " +
          reader.getPath(), e);
    }
  }

  @Override
  public void write(final JsonWriter writer, final Time value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    final String stringValue;
    synchronized (this) {
      stringValue = format.format(value);
    }
    writer.value(stringValue);
  }
}
