package com.pelrator.sketches

/**
 * VIEW shows a saved sketch with share, delete and edit; EDIT lets the canvas take strokes.
 */
enum class SketchViewState {
    VIEW, EDIT
}
