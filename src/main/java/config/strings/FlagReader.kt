/*
 * Reads boolean flags from ConfigValues, using the default only when no value resolves.
 */
package config.strings

internal object FlagReader {
    fun readFlag(name: String, default: Boolean): Boolean {
        return ConfigValues.resolveValue(name)?.toBoolean() ?: default
    }
}
