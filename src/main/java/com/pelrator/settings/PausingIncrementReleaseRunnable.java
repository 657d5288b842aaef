/*
 * Runs once after the pausing plus button is released: cancels any pending repeat step and, if the
 * hold never repeated and minText shows a number below 100, moves julianDay forward one day and
 * refreshes the pause button.
 */
package com.pelrator.settings;

import android.os.Handler;

class PausingIncrementReleaseRunnable implements Runnable {

    final PausingDialogActivity activity;
    final Handler handler;
    final RepeatRunnables runnables;
    final RepeatState state;

    PausingIncrementReleaseRunnable(PausingDialogActivity activity, Handler handler,
            RepeatRunnables runnables, RepeatState state) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.runnables = runnables;
        this.state = state;
    }

    @Override
    public void run() {
        this.handler.removeCallbacks(this.runnables.incrementRunnable);

        if(!state.repeating && Integer.parseInt(this.activity.minText.getText().toString()) < 100) {
            this.activity.julianDay++;
            this.activity.updatePauseButton();
        }

        // Reset so that the next press is treated as a tap again.
        state.repeating = false;
    }

}
