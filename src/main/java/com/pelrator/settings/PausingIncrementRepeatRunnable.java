/*
 * One step of a held pausing plus button: flags the hold as repeating, moves julianDay forward one
 * day while minText still shows less than 100, and reposts itself after
 * PausingDialogActivity.repeatDelayMillis.
 */
package com.pelrator.settings;

import android.os.Handler;

class PausingIncrementRepeatRunnable implements Runnable {

    final PausingDialogActivity activity;
    final RepeatState state;
    final Handler handler;
    final RepeatRunnables runnables;

    PausingIncrementRepeatRunnable(PausingDialogActivity activity, RepeatState state,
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

        // The limit is read from minText's current text, so at 100 the steps stop changing the day
        // while the repeat keeps running.
        if(Integer.parseInt(this.activity.minText.getText().toString()) < 100) {
            this.activity.julianDay++;
            this.activity.updatePauseButton();
        }

        this.handler.postDelayed(this.runnables.incrementRunnable, PausingDialogActivity.repeatDelayMillis);
    }

}
