package com.pelrator.sketches.models

/**
 * Point is fully defined X, Y coordinates in the Drawing space mapped to the canvas
 */
data class PathPoint(val x: Number, val y: Number)
