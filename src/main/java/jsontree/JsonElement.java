package jsontree;

import json.internal.JsonWriters;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json. It could either be a {@link JsonObject}, a
 * {@link JsonArray}, a {@link JsonPrimitive} or a {@link JsonNull}.
 *
 * <p>
 * This is an abstract class. This class provides default implementations for the {@code
 * is<Type>} methods for each subclass.</p>
 */
public abstract class JsonElement {

  @Deprecated public JsonElement() {
  }

  /**
   * Coerces this element to be a {@link JsonArray}.
   *
   * @return This element as a {@link JsonArray}.
   * @throws IllegalStateException If the element is of another type.
   */
  public JsonArray getAsJsonArray() {
    // The cast cannot fail, because isJsonArray is an instanceof check unless a subclass overrides
    // it.
    if (isJsonArray()) {
      return (JsonArray) this;
    }
    // The message appends this, which runs toString and serializes the whole element into the
    // text.
    throw new IllegalStateException("Not a JSON Array: " + this);
  }

  /**
   * Coerces this element to be a {@link JsonObject}.
   *
   * @return This element as a {@link JsonObject}.
   * @throws IllegalStateException If the element is of another type.
   */
  public JsonObject getAsJsonObject() {
    if (isJsonObject()) {
      return (JsonObject) this;
    }
    throw new IllegalStateException("Not a JSON Object: " + this);
  }

  /**
   * Coerces this element to be a {@link JsonPrimitive}.
   *
   * @return This element as a {@link JsonPrimitive}.
   * @throws IllegalStateException If the element is of another type.
   */
  public JsonPrimitive getAsJsonPrimitive() {
    if (isJsonPrimitive()) {
      return (JsonPrimitive) this;
    }
    throw new IllegalStateException("Not a JSON Primitive: " + this);
  }

  /**
   * Returns true if this element is a Json array.
   *
   * @return True iff this element is an instance of {@link JsonArray}.
   */
  public boolean isJsonArray() {
    return this instanceof JsonArray;
  }

  /**
   * Returns true if this element is a Json null.
   *
   * @return True iff this element is an instance of {@link JsonNull}.
   */
  public boolean isJsonNull() {
    return this instanceof JsonNull;
  }

  /**
   * Returns true if this element is a Json object.
   *
   * @return True iff this element is an instance of {@link JsonObject}.
   */
  public boolean isJsonObject() {
    return this instanceof JsonObject;
  }

  /**
   * Returns true if this element is a Json primitive.
   *
   * @return True iff this element is an instance of {@link JsonPrimitive}.
   */
  public boolean isJsonPrimitive() {
    return this instanceof JsonPrimitive;
  }

  @Override
  public String toString() {
    // StringWriter writes to memory, so an IOException here is not expected and is rethrown as an
    // AssertionError rather than declared.
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      // Lenient mode is set so toString can write any element, including a lone primitive, without
      // the writer's strict checks.
      jsonWriter.setLenient(true);
      JsonWriters.write(this, jsonWriter);
      return stringWriter.toString();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
