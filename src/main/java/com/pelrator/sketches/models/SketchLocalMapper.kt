/*
 * Declares an empty singleton object in the models package.
 */
package com.pelrator.sketches.models

object SketchLocalMapper{
}
