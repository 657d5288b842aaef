/*
 * Infix builder: a couple b returns Couple(a, b).
 */
package lang

infix fun <A, B> A.couple(other: B): Couple<A, B> {
    return Couple(this, other)
}
