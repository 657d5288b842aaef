/*
 * Collects annotations for one field name and freezes them into a descriptor; the map is only
 * created on the first add, so a builder with no adds yields the empty map.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptorBuilder {

  private final String name;
  private Map<Class<?>, Object> properties = null;

  FieldDescriptorBuilder(String name) {
    this.name = name;
  }

  public <T extends Annotation> FieldDescriptorBuilder add(T property) {
    if (properties == null) {
      properties = new HashMap<>();
    }
    // Keyed by annotationType(), so a second annotation of the same type replaces the first.
    properties.put(property.annotationType(), property);
    return this;
  }

  public FieldDescriptor build() {
    // Copies the map, so later adds on this builder leave descriptors already built unchanged.
    return new FieldDescriptor(
        name,
        properties == null
            ? Collections.emptyMap()
            : Collections.unmodifiableMap(new HashMap<>(properties)));
  }
}
