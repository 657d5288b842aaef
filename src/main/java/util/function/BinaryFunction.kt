package util.function

/**
 * Represents a function that accepts two arguments and produces a result.
 *
 * @param <P1> The type of the first input to the operation.
 * @param <P2> The type of the second input to the operation.
 * @param <R> The type of the result of the operation.
 */
fun interface BinaryFunction<P1, P2, R> {

    /**
     * Calls this operation on the given [first] and [second].
     *
     * @return The result of the operation.
     */
    operator fun invoke(first: P1, second: P2): R
}
