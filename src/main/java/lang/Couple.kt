/*
 * Immutable, serializable pair of two values, printed as (first, second).
 */
package lang

import java.io.Serializable

data class Couple<out A, out B>(
        val first: A,
        val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
}
