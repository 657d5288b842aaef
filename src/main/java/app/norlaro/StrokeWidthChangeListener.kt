package app.norlaro

// Stroke width updates emitted by the stroke slider.
interface StrokeWidthChangeListener {
    /**
     * The final value, which may be null; updateWidth ignores null.
     */
    fun onStrokeWidthChanged(v: Float?)
    fun onStrokeWidthChanging(v: Float)
}
