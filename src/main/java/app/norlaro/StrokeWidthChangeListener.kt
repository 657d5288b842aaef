package app.norlaro

// Stroke width updates emitted by the stroke slider.
interface StrokeWidthChangeListener {
    /**
     * The final value, which may be null; updateWidth ignores null.
     */
    fun onStrokeWidthChanged(percent: Float?)
    fun onStrokeWidthChanging(percent: Float)
}
