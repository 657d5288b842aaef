package app.norlaro

// Canvas-side operations triggered by sketch controls.
interface SketchCanvas {
    fun setWidth(percent: Float)
    fun undo()
    fun redo()
    fun clear()

    val backgroundColor: Int
    fun setBackgroundColor(color: Int)
    var color: Int
    /**
     * Read-only here; widths change only through setWidth.
     */
    val strokeWidth: Float
}
