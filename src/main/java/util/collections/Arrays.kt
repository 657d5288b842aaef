/*
 * Wraps Array.asList, which returns a List view backed by the array.
 */
package util.collections

fun <T> Array<T>.asList2(): List<T> {
    return asList()
}
