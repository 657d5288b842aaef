/*
 * Handles java.sql.Timestamp by delegating to a java.util.Date adapter, so timestamps use whatever
 * text form that adapter writes. Reading wraps the date's milliseconds in a Timestamp, and JSON
 * null stays null.
 */
package app.json.sqltypes;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapter for java.sql.Timestamp.
 *
 */
class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

  static final TypeAdapterFactory FACTORY = new SqlTimestampFactory();

  private final TypeAdapter<Date> dateAdapter;

  @Override
  public Timestamp read(final JsonReader reader) throws IOException {
    final Date date = dateAdapter.read(reader);
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(final JsonWriter writer, final Timestamp timestamp) throws IOException {
    dateAdapter.write(writer, timestamp);
  }

  /**
   * The Date adapter is handed in by the factory, so the adapter Gson resolves for java.util.Date
   * is the one used.
   */
  SqlTimestampAdapter(final TypeAdapter<Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }
}
