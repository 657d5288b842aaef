/*
 * Wraps Collections.singletonList, which returns an immutable one-element list.
 */
package util.collections

import java.util.Collections

fun <T> singletonList2(element: T): List<T> {
    return Collections.singletonList(element)
}
