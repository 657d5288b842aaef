/*
 * Shapes a SketchButtonView can take: a square or a dot.
 */
package app.norlaro

enum class ButtonShape {
    SQUARE, DOT
}
