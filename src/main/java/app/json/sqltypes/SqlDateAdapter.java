/*
 * Converts java.sql.Date to and from JSON strings for Gson with the pattern MMM d, yyyy, mapping
 * JSON null to Java null both ways. A parse failure becomes a JsonSyntaxException that names the
 * input and the JSON path. FACTORY hands out a new adapter on each call, so each adapter has its
 * own format.
 */
package app.json.sqltypes;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapter for java.sql.Date. DateFormat is not thread-safe, so synchronization is used to manage
 * access to the format.
 *
 */
final class SqlDateAdapter extends TypeAdapter<Date> {

  static final TypeAdapterFactory FACTORY = new SqlDateFactory();

  /**
   * Dates are read and written in a full text format such as "Feb 25, 1999".
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  @Override
  public Date read(final JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    final String dateString = reader.nextString();
    try {
      synchronized (this) {
        // The format uses the default locale and time zone, so month names must match the device
        // language; the milliseconds of the parsed instant carry over unchanged.
        final java.util.Date date = format.parse(dateString);
        return new Date(date.getTime());
      }
    } catch (final ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + dateString + "' as SQL Date; at path "
          + reader.getPath(), e);
    }
  }

  @Override
  public void write(final JsonWriter writer, final Date value) throws IOException {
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
