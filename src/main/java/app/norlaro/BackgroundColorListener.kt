/*
 * Color-picker callback for the background button: on OK it applies the color to the fragment's
 * canvas, if one is set, then restyles the button from the canvas. Cancel does nothing.
 */
package app.norlaro

import com.pelrator.sketches.ui_components.SketchButtonView
import yuku.ambilwarna.AmbilWarnaDialog

class BackgroundColorListener internal constructor(
    // Host state mutated by this handler.
    private val fragment: NorlaRoFragment,
    private val button: SketchButtonView) :
    AmbilWarnaDialog.OnAmbilWarnaListener
{
    override fun onCancel(dialog: AmbilWarnaDialog?) = Unit

    override fun onOk(dialog: AmbilWarnaDialog?, color: Int) {
        fragment.canvas?.setBackgroundColor(color)
        fragment.styleBackgroundButton(button)
    }
}
