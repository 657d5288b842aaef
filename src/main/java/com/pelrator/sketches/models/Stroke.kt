package com.pelrator.sketches.models

import android.graphics.Color

/**
 * Stroke defines one line in a sketch
 */
data class Stroke(val color: Int = Color.WHITE, val width: Number =  10, val path: ArrayList<PathPoint> = ArrayList())
