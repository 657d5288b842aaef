/*
 * Singleton whose toString returns the same text as kotlin.Unit.
 */
package lang

object UnitType {
    override fun toString() = "kotlin.Unit"
}
