/*
 * Builds a SqlTimestampAdapter only for the exact raw type java.sql.Timestamp, fetching Gson's
 * java.util.Date adapter at that moment to delegate to; other types get null so Gson keeps
 * looking.
 */
package app.json.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Factory for the java.sql.Timestamp adapter.
 *
 */
class SqlTimestampFactory implements TypeAdapterFactory {

  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
    final Class<? super T> rawType = typeToken.getRawType();
    @SuppressWarnings("unchecked")
    final TypeAdapter<T> typeAdapter = rawType == Timestamp.class ? (TypeAdapter<T>)
        new SqlTimestampAdapter(gson.getAdapter(Date.class)) : null;
    return typeAdapter;
  }
}
