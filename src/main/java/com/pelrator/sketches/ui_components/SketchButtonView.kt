/*
 * Draws a filled square or circle on top of the ImageView content, picked by shape and painted in
 * color. Setting shape, color or dotWidth calls invalidate, so any change redraws at once.
 * onMeasure makes the view square from the width spec alone, and onDraw relies on that by using
 * width for both axes.
 */
package com.pelrator.sketches.ui_components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

import app.norlaro.ButtonShape

/*
A small square if shape is ButtonShape.SQUARE
A small circle if shape is ButtonShape.DOT
 */
class SketchButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {
    var shape: ButtonShape? = null
        set(value) {
            field = value
            invalidate()
        }
    val paint = Paint().apply { flags = Paint.ANTI_ALIAS_FLAG }
    var color: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    var dotWidth: Float = 30f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.color = color
        when(shape) {
            ButtonShape.SQUARE -> {
                // halfSide is a quarter of the width, so for width 100 the square spans 25 to 75
                // on both axes.
                val center = width / 2
                val halfSide = center / 2
                canvas?.drawRect(
                    (center - halfSide).toFloat(),
                    (center - halfSide).toFloat(),
                    (center + halfSide).toFloat(),
                    (center + halfSide).toFloat(),
                    paint
                )
            }
            ButtonShape.DOT -> {
                // The radius is dotWidth and does not scale with the view. At the default of 30,
                // the dot is 60 px across and centred.
                canvas?.drawCircle(
                    width / 2f,
                    width / 2f,
                    dotWidth,
                    paint
                )
            }
            // With no shape set, only the ImageView content is drawn.
            null -> {}
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, width)
        // The width spec is passed as both dimensions, so the ImageView's own measuring also
        // produces a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
