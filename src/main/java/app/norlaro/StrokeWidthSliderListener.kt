/*
 * Forwards slider values to the fragment's canvas. Values received while dragging only change the
 * width. The final value also fades the slider out and resizes the button dot to half the canvas
 * stroke width read after the update, so the default 20 gives 10.
 */
package app.norlaro

import com.pelrator.sketches.ui_components.SketchButtonView
import com.pelrator.sketches.ui_components.StrokeWidthSlider

class StrokeWidthSliderListener internal constructor(
    // Host state mutated by this handler.
    private val fragment: NorlaRoFragment,
    private val slider: StrokeWidthSlider,
    private val button: SketchButtonView) :
    StrokeWidthChangeListener
{
    override fun onStrokeWidthChanged(percent: Float?) {
        fragment.updateWidth(percent)
        fadeOut(slider)
        button.dotWidth = (fragment.canvas?.strokeWidth ?: 20.0f) / 2
    }

    override fun onStrokeWidthChanging(percent: Float) {
        fragment.updateWidth(percent)
    }
}
