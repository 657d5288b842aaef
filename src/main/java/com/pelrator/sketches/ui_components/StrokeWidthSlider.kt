/*
 * A slider for stroke width. Dragging sets value to the raw touch x, and draw shows a black circle
 * at the clamped position that grows toward the right. getPercent turns the clamped position into
 * a fraction from 0 at the left end to 1 at the right. The listener gets onStrokeWidthChanging on
 * each move, onStrokeWidthChanged with the final percent on up, and onStrokeWidthChanged with null
 * on cancel.
 */
package com.pelrator.sketches.ui_components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.norlaro.StrokeWidthChangeListener

/**
 * ************
 * Custom Slider
 * ************
 */
class StrokeWidthSlider @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    var strokeWidthChangeListener: StrokeWidthChangeListener? = null
    var value: Float? = null
    val minValue: Int = 2
    val maxValue: Int = 160
    val paint = Paint().apply { flags = Paint.ANTI_ALIAS_FLAG }

    /**
     * Keeps x half a height in from each edge. For width 500 and height 100, that means 50 to 450.
     */
    private fun clampX(x: Float): Float {
        var x = x
        // Clamp x if cursor goes out of range
        if(x < height/2.0F)  x = height/2.0F
        else if(x > width - height/2.0F) x =  width - height/2.0F
        return x
    }
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        paint.color = Color.BLACK
        // The radius runs from height/3 × 0.05 at the left to height/3 × 1.05 at the right; for
        // height 90, that is 1.5 to 31.5.
        if(value != null) canvas?.drawCircle(this.clampX(value!!), height/2.0F, (height/3.0F)*(getPercent() + 0.05F), paint)
    }
    /**
     * For width 500, height 100 and x 250: (250 - 50) / 400 = 0.5. Before any drag, value is null
     * and the result is 0.
     */
    fun getPercent(): Float =
        if(value == null ) 0F else (this.clampX(value!!) - height/2.0F) / (width - height)
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_CANCEL -> {
                    strokeWidthChangeListener?.onStrokeWidthChanged(null)
                }
                MotionEvent.ACTION_UP -> {
                    // An up without an earlier move reports the last dragged position, or 0 if
                    // there was none.
                    strokeWidthChangeListener?.onStrokeWidthChanged(getPercent())
                }
                MotionEvent.ACTION_MOVE -> {
                    value = event.x
                    strokeWidthChangeListener?.onStrokeWidthChanging(getPercent())
                }
            }
            invalidate()
            return true
        }
        // A null event is not consumed.
        return false
    }
}
