/*
 * Gives Gson a SqlTimeAdapter only when the requested raw type is exactly java.sql.Time. For any
 * other type, subclasses included, it returns null so Gson asks its next factory.
 */
package app.json.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.sql.Time;

/**
 * Factory for the java.sql.Time adapter.
 *
 */
class SqlTimeFactory implements TypeAdapterFactory {
  
  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
    final Class<? super T> rawType = typeToken.getRawType();
    @SuppressWarnings("unchecked")
    final TypeAdapter<T> typeAdapter = rawType == Time.class ? (TypeAdapter<T>)
        new SqlTimeAdapter() : null;
    return typeAdapter;
  }
}
