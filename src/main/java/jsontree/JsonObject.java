package jsontree;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

/**
 * A class representing a JSON object.
 */
public final class JsonObject extends JsonElement {

  /**
   * Values are never null, because add stores JsonNull.INSTANCE in place of null.
   */
  private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<String, JsonElement>(false);

  /**
   * Two objects are equal exactly when their members maps are equal, so identity plays no part.
   */
  @Override public boolean equals(Object other) {
    return other == this
        || other instanceof JsonObject && ((JsonObject) other).members.equals(members);
  }

  /**
   * Adds a {@link JsonElement} to the specified property.
   * {@code null} values will map to the JsonNull singleton.
   *
   * @param property name of the element
   * @param element element object.
   */
  public void add(String property, JsonElement element) {
    // Passing null stores the JsonNull singleton, so readers of entries never meet a null value.
    members.put(property, element == null ? JsonNull.INSTANCE : element);
  }

  @Override public int hashCode() {
    return members.hashCode();
  }

  /**
   * Returns the {@link Set} of properties of this {@link JsonObject}.
   *
   * @return The {@link Set} of properties on this {@link JsonObject}.
   */
  public Set<Map.Entry<String, JsonElement>> entries() {
    return members.entrySet();
  }
}
