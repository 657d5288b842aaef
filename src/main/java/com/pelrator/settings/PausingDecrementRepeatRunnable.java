/*
 * One step of a held pausing minus button: flags the hold as repeating, moves julianDay back one
 * day while minText still shows more than zero, and reposts itself after
 * PausingDialogActivity.repeatDelayMillis.
 */
package com.pelrator.settings;

import android.os.Handler;

class PausingDecrementRepeatRunnable implements Runnable {

    final PausingDialogActivity activity;
    final RepeatState state;
    final Handler handler;
    final RepeatRunnables runnables;

    PausingDecrementRepeatRunnable(PausingDialogActivity activity, RepeatState state,
            Handler handler, RepeatRunnables runnables) {
        super();
        this.activity = activity;
        this.state = state;
        this.handler = handler;
        this.runnables = runnables;
    }

    @Override
    public void run() {
        this.state.repeating = true;

        // The bound is read from minText's current text, not computed from julianDay.
        if(Integer.parseInt(this.activity.minText.getText().toString()) > 0) {
            this.activity.julianDay--;
            this.activity.updatePauseButton();
        }

        this.handler.postDelayed(this.runnables.decrementRunnable, PausingDialogActivity.repeatDelayMillis);
    }

}
