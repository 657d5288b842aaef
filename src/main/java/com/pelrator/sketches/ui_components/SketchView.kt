/*
 * Draws a sketch with touch. A down event starts a new Stroke at strokeColor and strokeWidth, and
 * each move event appends a point to the last stroke. onDraw fills the sketch background, then
 * renders every stroke as a dot at each point with lines between neighbouring points. Undo moves
 * the last stroke onto redoCache and redo moves it back. Any new touch empties the cache, and
 * sketchControlsProvider is told when redo becomes available or unavailable. Assigning sketch
 * rescales it to the view's current size, and onSizeChanged reassigns it so a resize rescales too.
 */
package com.pelrator.sketches.ui_components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.pelrator.sketches.models.LocalSketch
import com.pelrator.sketches.models.PathPoint
import com.pelrator.sketches.models.Stroke

import app.norlaro.RedoButtonState
import app.norlaro.SketchCanvas

class SketchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle), SketchCanvas {
    var sketchControlsProvider: RedoButtonState? = null
    /**
     * Touch input falls through to View until setSketchable(true) is called.
     */
    private var sketchable = false
    var sketch = LocalSketch()
        set(value) {
            // A view that has its size scales a sketch drawn at another size. A sketch with no
            // recorded size is new, and one already at this size needs no scaling.
            field = if (width == 0 || value.width == null || value.height == null ||
                (value.width == width && value.height == height)) value
            else LocalSketch.scaleToNewWidthAndHeight(value, width, height)
            invalidate()
        }
    /**
     * backgroundColor reports this field, which only setBackground changes, while onDraw paints
     * sketch.background. Assigning another sketch therefore leaves this field at its old value.
     */
    var background = Color.BLACK
        private set
    var strokeColor: Int = Color.WHITE
    override var strokeWidth: Float = 10f
    val paint = Paint().apply { flags = Paint.ANTI_ALIAS_FLAG }
    /**
     * Used as a stack: the most recently undone stroke is at the end, and redo takes it from
     * there.
     */
    val redoCache = kotlin.collections.ArrayList<Stroke>()

    override fun redo() {
        if (redoCache.size == 0) return
        sketch.strokes.add(redoCache.removeAt(redoCache.lastIndex))
        // Redo is disabled as soon as the last cached stroke has been restored.
        if(redoCache.size == 0) sketchControlsProvider?.disableRedo()
        invalidate()
    }

    override fun undo() {
        if (sketch.strokes.size == 0) return
        // Undo always leaves at least one stroke to redo, so redo is enabled here.
        sketchControlsProvider?.enableRedo()
        redoCache.add(sketch.strokes.removeAt(sketch.strokes.lastIndex))
        invalidate()
    }

    /**
     * Removes all paths from canvas
     */
    fun clearStrokes() {
        // redoCache is kept, so redo can still bring back strokes that were undone before the
        // clear.
        sketch.strokes.clear()
        invalidate()
    }

    /**
     * Sets the background color
     * @param color The new color (0xAARRGGBB)
     */
    fun setBackground(color: Int) {
        background = color
        sketch.background = color
        invalidate()
    }

    /**
     * Captures the content of the canvas into a Bitmap
     * @return A bitmap of the canvas content.
     */
    fun getBitmap(): Bitmap {
        // The bitmap takes the view's current size. Bitmap.createBitmap throws
        // IllegalArgumentException if the width or height is still 0.
        val returnedBitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(returnedBitmap)
        // Laying out with the unchanged bounds and then drawing into the bitmap's canvas renders
        // the background and all strokes off-screen.
        this.layout(
            this.left, this.top,
            this.right, this.bottom
        )
        this.draw(canvas)
        return returnedBitmap
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawColor(sketch.background)
        for (stroke in sketch.strokes) {
            paint.color = stroke.color
            paint.strokeWidth = stroke.width.toFloat()
            // Lines are never thinner than 1 px. The dots drawn below still use half the raw
            // stroke width as their radius.
            if (paint.strokeWidth < 1) paint.strokeWidth = 1f

            var previousPoint: PathPoint? = null
            for (point in stroke.path) {
                // Each point gets a round dot of the stroke width, which rounds the joints between
                // segments. A stroke with a single point, such as a tap, shows as one dot.
                canvas?.drawCircle(
                    point.x.toFloat(),
                    point.y.toFloat(),
                    stroke.width.toFloat() / 2,
                    paint
                )
                if (previousPoint != null) {
                    canvas?.drawLine(
                        point.x.toFloat(),
                        point.y.toFloat(),
                        previousPoint.x.toFloat(),
                        previousPoint.y.toFloat(),
                        paint
                    )
                }
                previousPoint = point
            }
        }
    }

    // Overridden functions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // For example, a width of 1000 gives a height of 1414.
        val desiredHeight = (desiredWidth * 1.4142).toInt() // 1.4142 : a4 aspect ratio
        setMeasuredDimension(desiredWidth, desiredHeight)
        // The height is passed as EXACTLY, so View's own measuring keeps the A4-ratio height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        /*
            LocalSketch width/height depends on the view it was drawn on.
            Hence, if we want to display an existing sketch, we have to scale it first.
         */
        super.onSizeChanged(w, h, oldw, oldh)

        // The view already has its new size here, so the setter scales the sketch to it.
        sketch = sketch
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (sketchable == false) return super.onTouchEvent(event)
        event?.let {
            // The action is compared whole, so pointer actions with index bits, and ACTION_UP,
            // fall to the empty else branch.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    this.sketch.strokes.add(Stroke(strokeColor, strokeWidth).apply {
                        this.path.add(PathPoint(it.x, it.y))
                    })
                }
                MotionEvent.ACTION_MOVE -> {
                    // This relies on an earlier ACTION_DOWN having added a stroke. last() throws
                    // NoSuchElementException when strokes is empty.
                    this.sketch.strokes.last().path.add(PathPoint(it.x, it.y))
                }
                else -> {
                }
            }
            // Every event that reaches here, including up, discards the undone strokes, so redo
            // cannot restore them over new drawing.
            redoCache.clear()
            sketchControlsProvider?.disableRedo()
            invalidate()
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Changes background color
     * @param color the new backgroundColor
     */
    override fun setBackgroundColor(color: Int) =
        setBackground(color)
    fun setSketchable(sketchable:Boolean) {
        this.sketchable = sketchable
    }
    fun setStrokeWidthPercent(percent: Float?) {
        Log.d("SKETCH", "Percent $percent")
        // Maps 0 to 2 and 1 to 160; for example, 0.5 gives 79 + 2 = 81. A null percent sets the
        // minimum of 2.
        if(percent != null) this.strokeWidth = ((158*percent).toInt() + 2).toFloat()
        else this.strokeWidth = 2f
    }
    override fun setWidth(percent: Float) {
        this.setStrokeWidthPercent(percent)
    }
    override fun clear() = this.clearStrokes()
    override val backgroundColor get() = this.background
    override var color: Int
        get() = this.strokeColor
        set(color) {
        this.strokeColor = color
    }
    /**
     * Writes the view's current size into the sketch in place and returns the same object, so a
     * later assignment can rescale it.
     */
    fun getLocalSketch(): LocalSketch =  this.sketch.apply { this.width = this@SketchView.width; height = this@SketchView.height }
}
