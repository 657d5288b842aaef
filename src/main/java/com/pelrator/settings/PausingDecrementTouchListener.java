/*
 * Touch handler for the pausing minus button. A press tints activity.minLeftDown and schedules the
 * first repeat step after PausingDialogActivity.repeatDelayMillis. A release clears the tint,
 * cancels the pending step and posts the release runnable for a possible single step. A cancel
 * clears the tint and the repeating flag with no step. The tint always goes on minLeftDown,
 * whichever view received the touch.
 */
package com.pelrator.settings;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class PausingDecrementTouchListener implements View.OnTouchListener {

    final Handler handler;
    final RepeatRunnables runnables;
    final RepeatState state;
    final Runnable releaseRunnable;
    final PausingDialogActivity activity;

    PausingDecrementTouchListener(PausingDialogActivity activity, Handler handler,
            RepeatRunnables runnables, RepeatState state, Runnable releaseRunnable) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.runnables = runnables;
        this.state = state;
        this.releaseRunnable = releaseRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.minLeftDown.setBackgroundColor(Color.parseColor("#20000000"));
                handler.postDelayed(this.runnables.decrementRunnable, PausingDialogActivity.repeatDelayMillis);
                break;

            case MotionEvent.ACTION_UP:
                activity.minLeftDown.setBackgroundColor(Color.parseColor("#00000000"));
                handler.removeCallbacks(this.runnables.decrementRunnable);
                handler.post(this.releaseRunnable);
                break;

            case MotionEvent.ACTION_CANCEL:
                activity.minLeftDown.setBackgroundColor(Color.parseColor("#00000000"));
                handler.removeCallbacks(this.runnables.decrementRunnable);
                this.state.repeating = false;
                break;
        }

        // Returning true consumes the DOWN event, which keeps the UP and CANCEL events arriving
        // here.
        return true;
    }

}
