/*
 * Takes a fresh iterator from the source sequence for each instance, and applies the transformer
 * to an element only when next is called.
 */
package util.sequences

class TransformingIterator<T, R> internal constructor(private val transforming: TransformingSequence<T, R>) : Iterator<R> {
    private val iterator = transforming.sequence.iterator();
    public override fun hasNext(): Boolean =
        iterator.hasNext()

    public override fun next(): R =
        transforming.transformer.invoke(iterator.next())
}
