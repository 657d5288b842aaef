/*
 * Builds the sketch control panel and wires each control to the SketchCanvas held in canvas. Every
 * action uses a null-safe call on it, so without a canvas taps do nothing and the buttons show
 * defaults. Undo, redo and clear go straight to the canvas, and the width slider reports through
 * StrokeWidthSliderListener. The color buttons open AmbilWarnaDialog, whose listeners write to the
 * canvas and call back into styleStrokeButton or styleBackgroundButton. As RedoButtonState it
 * swaps the redo image; redoButton is only set in onViewCreated, so calling enableRedo or
 * disableRedo earlier throws.
 */
package app.norlaro

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelrator.sketches.ui_components.SketchButtonView
import com.pelrator.sketches.ui_components.StrokeWidthSlider
import com.lucid_dreaming.awoken.R
import yuku.ambilwarna.AmbilWarnaDialog

// Sketch-control panel UI and control gestures.
class NorlaRoFragment : Fragment(), RedoButtonState {

    lateinit private var redoButton: SketchButtonView
    /**
     * Stroke width is read from this once, in onViewCreated, to seed the slider and dot. Assigning
     * a canvas later does not refresh those initial values.
     */
    var canvas: SketchCanvas? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        return inflater.inflate(R.layout.fragment_sketch_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val undoButton =
            view.findViewById<View>(R.id.undoButton)
        undoButton?.setOnClickListener { canvas?.undo() }
        // A long press clears the whole canvas. Returning true consumes the press, so the undo
        // click does not also fire.
        undoButton?.setOnLongClickListener {
            canvas?.clear()
            true
        }

        val redoButton = view.findViewById<SketchButtonView>(R.id.redoButton)
        this.redoButton = redoButton
        redoButton.setOnClickListener { canvas?.redo() }

        val widthStrokeSlider =
            view.findViewById<StrokeWidthSlider>(R.id.widthStrokeSlider)
        val strokeWidthButton =
            view.findViewById<SketchButtonView>(R.id.strokeWidthButton)


        // The slider starts at half the canvas stroke width; with no canvas, the default 20f gives
        // 10.
        widthStrokeSlider.value = (canvas?.strokeWidth ?: 20.0f) / 2

        strokeWidthButton.color = Color.BLACK
        strokeWidthButton.shape = ButtonShape.DOT
        // The dot's radius is half the stroke width, as StrokeWidthSliderListener sets it.
        strokeWidthButton.dotWidth = (canvas?.strokeWidth ?: 20.0f) / 2
        widthStrokeSlider.strokeWidthChangeListener =
            StrokeWidthSliderListener(
                this,
                widthStrokeSlider,
                strokeWidthButton)
        // Tapping the width button fades the slider in; StrokeWidthSliderListener fades it out
        // again once a width is committed.
        strokeWidthButton.setOnClickListener { fadeIn(widthStrokeSlider) }

        val strokeColorButton =
            view.findViewById<SketchButtonView>(R.id.strokeColorButton)
        styleStrokeButton(strokeColorButton)
        strokeColorButton.setOnClickListener {
            // The picker opens on the current stroke color, or blue without a canvas, which
            // matches styleStrokeButton's default.
            AmbilWarnaDialog(context,
                canvas?.color ?: Color.BLUE,
                StrokeColorListener(this,
                    strokeColorButton)).show()
        }

        val backgroundColorButton = view.findViewById<SketchButtonView>(R.id.backgroundColorButton)
        styleBackgroundButton(backgroundColorButton)
        backgroundColorButton.setOnClickListener {
            // The picker opens on the current background color, or green without a canvas, which
            // matches styleBackgroundButton's default.
            AmbilWarnaDialog(context,
                canvas?.backgroundColor ?: Color.GREEN,
                BackgroundColorListener(this, backgroundColorButton)).show()
        }
    }

    override fun disableRedo()
    {
        redoButton.setImageResource(R.drawable.sketch_redo_inactive)
    }

    override fun enableRedo() {
        redoButton.setImageResource(R.drawable.sketch_redo)
    }

    /**
     * A null percent, or a missing canvas, leaves the canvas unchanged.
     */
    internal fun updateWidth(percent: Float?) {
        if (percent != null) {
            this.canvas?.setWidth(percent)
        }
    }

    internal fun styleStrokeButton(strokeColorButton: SketchButtonView) {
        strokeColorButton.shape = ButtonShape.DOT
        strokeColorButton.color = canvas?.color ?: Color.BLUE
    }

    internal fun styleBackgroundButton(backgroundColorButton: SketchButtonView) {
        backgroundColorButton.shape = ButtonShape.SQUARE
        backgroundColorButton.color = canvas?.backgroundColor ?: Color.GREEN
    }
}
