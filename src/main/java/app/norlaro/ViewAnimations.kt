/*
 * Fades a view in or out over 350 ms. Since fillAfter is false the end alpha is not kept, so the
 * listeners set visibility instead: VISIBLE when a fade-in starts and GONE when a fade-out ends.
 */
package app.norlaro

import android.view.View
import android.view.animation.AlphaAnimation

fun fadeOut(view: View) {
    val fadeOut = AlphaAnimation(1f, 0f)
    fadeOut.duration = 350
    fadeOut.fillAfter = false
    fadeOut.setAnimationListener(HideOnAnimationEnd(view))
    view.startAnimation(fadeOut)
}

fun fadeIn(view: View) {
    val fadeIn = AlphaAnimation(0f, 1f)
    fadeIn.duration = 350
    fadeIn.fillAfter = false
    fadeIn.setAnimationListener(ShowOnAnimationStart(view))
    view.startAnimation(fadeIn)
}
