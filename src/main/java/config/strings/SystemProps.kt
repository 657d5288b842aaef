/*
 * Reads a JVM system property, returning null when a SecurityException denies access.
 */
package config.strings

internal object SystemProps {
    private val availableProcessors = Runtime.getRuntime().availableProcessors()

    fun readSystemProperty(name: String) = try {
        System.getProperty(name)
    } catch (e: SecurityException) {
        null
    }
}
