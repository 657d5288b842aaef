/*
 * Forwards keyed string lookups and boolean flag lookups, with their defaults, to two separate
 * resolvers.
 */
package config.strings;

public final class ConfigValues {
  public static final String resolveValue(String key) {
    return StringResolver.resolve(key);
  }

  public static final boolean resolveFlag(String key, boolean defaultValue) {
    return FlagResolver.resolve(key, defaultValue);
  }
}
