package util.math

/**
 * Calculates the positive difference between two values of `a mod b`.
 *
 * @receiver A value.
 * @param other Another value.
 * @param step A step size.
 * @return A positive difference between two values of modulo operation.
 */
private fun Int.positiveModDiff(other: Int, step: Int): Int {
    // Both operands are reduced first, so the result lies in 0 until step even for negative
    // inputs.
    return mod(mod(this, step) - mod(other, step), step)
}

/**
 * Returns the last element of the progression that starts at this value and goes towards [end]
 * with the given [step]. Throws an exception if the [step] is zero.
 *
 * @receiver Initial value of the progression.
 * @param end A possible end value for the progression.
 * @param step A step value for the progression. Must not be zero.
 */
fun Int.coerceToProgression(end: Int, step: Int): Int {
    // Example: 0.coerceToProgression(10, 3) gives 9 (0, 3, 6, 9). 10.coerceToProgression(0, -3)
    // gives 1 (10, 7, 4, 1). If the start is already past end, end is returned.
    return when {
        step > 0 -> {
            if (this < end) end - end.positiveModDiff(this, step) else end
        }
        step < 0 -> {
            if (this > end) end + this.positiveModDiff(end, -step) else end
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

/**
 * Calculates the modulo of the Int [a] by the value [b]. The result is non-negative for a positive [b].
 * Throws an exception if [b] is zero.
 */
private fun mod(a: Int, b: Int): Int {
    val mod = a % b
    // Example: mod(-7, 3) is -1 % 3 = -1, so 3 is added and the result is 2.
    return if (mod >= 0) mod else mod + b
}
