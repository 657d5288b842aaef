/*
 * Drives a decrement button from touch events. A press tints the button and schedules the first
 * repeat step one delay later. A release clears the tint, cancels the pending step and posts the
 * release runnable. A cancel clears the tint and the repeat flag without any step. A quick tap
 * therefore changes the value only once, through the release runnable.
 */
package com.pelrator.settings;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class DecrementTouchListener implements View.OnTouchListener {

    final View view;
    final Handler handler;
    final RepeatRunnables runnables;
    final RepeatState state;
    final Runnable releaseRunnable;

    DecrementTouchListener(View view, Handler handler, RepeatRunnables runnables,
            RepeatState state, Runnable releaseRunnable) {
        super();
        this.view = view;
        this.handler = handler;
        this.runnables = runnables;
        this.state = state;
        this.releaseRunnable = releaseRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.view.setBackgroundColor(Color.parseColor("#20000000"));
                this.handler.postDelayed(this.runnables.decrementRunnable, RepeatButtonHelper.repeatDelayMillis);
                break;

            case MotionEvent.ACTION_UP:
                this.view.setBackgroundColor(Color.parseColor("#00000000"));
                this.handler.removeCallbacks(this.runnables.decrementRunnable);
                this.handler.post(this.releaseRunnable);
                break;

            case MotionEvent.ACTION_CANCEL:
                this.view.setBackgroundColor(Color.parseColor("#00000000"));
                this.handler.removeCallbacks(this.runnables.decrementRunnable);
                state.repeating = false;
                break;
        }

        // Consuming every event keeps the later UP and CANCEL events coming to this listener.
        return true;
    }

}
