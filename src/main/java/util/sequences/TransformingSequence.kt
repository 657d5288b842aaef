/*
 * Lazy mapped sequence: every iterator call builds a new TransformingIterator, so the source is
 * iterated again each time.
 */
package util.sequences

import util.function.UnaryFunction

class TransformingSequence<T, R>(
    internal val sequence: Sequence<T>,
    internal val transformer: UnaryFunction<in T, out R>
): Sequence<R>
{
    override fun iterator(): Iterator<R> =
        TransformingIterator(this)
}
