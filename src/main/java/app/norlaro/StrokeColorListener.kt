/*
 * Color-picker callback for the stroke button: on OK it sets the canvas stroke color, if a canvas
 * exists, then restyles the button from the canvas. Cancel does nothing.
 */
package app.norlaro

import com.pelrator.sketches.ui_components.SketchButtonView
import yuku.ambilwarna.AmbilWarnaDialog

class StrokeColorListener internal constructor(
    // Host state mutated by this handler.
    private val fragment: NorlaRoFragment,
    private val button: SketchButtonView) :
    AmbilWarnaDialog.OnAmbilWarnaListener
{
    override fun onCancel(dialog: AmbilWarnaDialog?) = Unit

    override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
        fragment.canvas?.color = color
        fragment.styleStrokeButton(button)
    }
}
