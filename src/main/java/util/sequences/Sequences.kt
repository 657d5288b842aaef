/*
 * Sequence helpers built on UnaryFunction. map wraps the sequence lazily in a TransformingSequence
 * and computes nothing until iterated. toCollection drains the sequence into the given
 * destination, and toList copies into a new ArrayList before passing it to asReadOnlyList.
 */
package util.sequences

import util.collections.asReadOnlyList
import util.function.UnaryFunction

fun <T, R> Sequence<T>.map(transform: UnaryFunction<in T, out R>): Sequence<R>
{
    return TransformingSequence(this, transform)
}

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection (destination: C): C {
    val iterator = iterator()
    while (iterator.hasNext()) {
        destination.add(iterator.next())
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> {
    return  toMutableList().asReadOnlyList();
}

fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return toCollection(ArrayList<T>())
}
