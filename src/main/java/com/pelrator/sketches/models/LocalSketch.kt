package com.pelrator.sketches.models

import android.graphics.Color

/**
 * These are used when drawing in the UI and before the sketches are converted to bitmaps.
 * The width and height of sketches depend on the view they were drawn on,
 * so a sketch is scaled to the current canvas with [scaleToNewWidthAndHeight].
 */
data class LocalSketch(
    var width: Int? = null,
    var height: Int? = null,
    var databaseEntryId: Long = -1,
    var journalEntryId: Long = -1,
    var background: Int = Color.BLACK,
    val strokes: ArrayList<Stroke> = ArrayList<Stroke>()
) {
    /**
     * Requires sketch.width to be set, since the !! calls throw otherwise.
     */
    companion object {
        /**
         * Scales a sketch to render at newWidth and newHeight on the current canvas.
         * Points are scaled by newWidth / sketch.width and clamped to the new bounds.
         * @param sketch input
         * @param newWidth : width to render on
         * @param newHeight : height to render on
         * @return the scaled sketch
         *
         * This is a pure function so it does not modify sketch in place, it returns the scaled
         * value in a completely separate LocalSketch
         */
        fun scaleToNewWidthAndHeight(sketch: LocalSketch, newWidth:Int, newHeight:Int): LocalSketch {
            val oldWidth = sketch.width
            val oldHeight = sketch.height
            // Ids and background carry over; the strokes are rebuilt below, so the input sketch
            // stays unchanged.
            val scaled = LocalSketch(newWidth, newHeight, sketch.databaseEntryId, sketch.journalEntryId, sketch.background)

            sketch.strokes.forEach { stroke ->
                val scaledStroke = Stroke(stroke.color, stroke.width.toFloat() * newWidth / sketch.width!!.toFloat())
                // Both x and y scale by this width ratio. Example: width 500 to 1000 gives 2.0, so
                // (300, 400) becomes (600, 800).
                val scaleFactor : Float = (newWidth.toFloat() / sketch.width!!.toFloat())
                stroke.path.forEach { p ->
                    var newX : Float = p.x.toFloat() * scaleFactor
                    var newY : Float = p.y.toFloat() * scaleFactor
                    // Only the upper bounds are clamped; with newHeight 700, a y of 800 becomes
                    // 700.
                    if(newX > newWidth) newX = newWidth.toFloat()
                    if(newY > newHeight) newY = newHeight.toFloat()

                    scaledStroke.path.add(
                        PathPoint(
                            newX,
                            newY
                        )
                    )
                }
                scaled.strokes.add(scaledStroke)
            }
            return scaled
        }


    }
}
