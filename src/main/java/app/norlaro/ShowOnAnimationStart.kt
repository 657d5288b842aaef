/*
 * Animation listener that makes its view VISIBLE as the animation starts, so fadeIn can reveal a
 * view that is GONE. End and repeat are ignored.
 */
package app.norlaro

import android.view.View
import android.view.animation.Animation

class ShowOnAnimationStart internal constructor(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation)
    {
        view.setVisibility(View.VISIBLE)
    }

    override fun onAnimationEnd(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit
}
