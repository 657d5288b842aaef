package util.function

/**
 * Represents a function that accepts one argument and produces a result.
 *
 * @param <P1> The type of input to the operation.
 * @param <R> The type of the result of the operation.
 */
fun interface UnaryFunction<P1, R> {

    /**
     * Calls this operation on the given [value].
     *
     * @return The result of the operation.
     */
    operator fun invoke(value: P1): R
}
