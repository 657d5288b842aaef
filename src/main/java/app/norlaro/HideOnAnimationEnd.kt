/*
 * Animation listener that sets its view to GONE when the animation ends, as fadeOut uses it. Start
 * and repeat are ignored.
 */
package app.norlaro

import android.view.View
import android.view.animation.Animation

class HideOnAnimationEnd internal constructor(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        view.setVisibility(View.GONE)
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}
