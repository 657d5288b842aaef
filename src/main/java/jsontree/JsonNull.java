package jsontree;

/**
 * A class representing a JSON {@code null} value.
 */
public final class JsonNull extends JsonElement {

  /**
   * Single global instance.
   */
  public static final JsonNull INSTANCE = new JsonNull();

  @Deprecated public JsonNull() {
  }

  /**
   * Every JsonNull equals every other, so instances made by the constructor still match INSTANCE.
   */
  @Override public boolean equals(Object obj) {
    return obj instanceof JsonNull;
  }

  @Override public int hashCode() {
    return JsonNull.class.hashCode();
  }
}
