/*
 * Holds a field name plus a map from annotation type to annotation instance, made either with no
 * annotations through of() or through the builder. Equality and hashing cover both parts, so two
 * descriptors with the same name but different annotations are different map keys.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

/**
 * Describes a field by its name and its annotation properties.
 */
public final class FieldDescriptor {

  private final String name;
  private final Map<Class<?>, Object> properties;

  public static FieldDescriptorBuilder builder(String name) {
    return new FieldDescriptorBuilder(name);
  }

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  public <T extends Annotation> T getProperty(Class<T> cls) {
    return (T) properties.get(cls);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor other = (FieldDescriptor) obj;
    return name.equals(other.name) && properties.equals(other.properties);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + properties.hashCode();
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }

  FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }
}
