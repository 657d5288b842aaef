/*
 * Runs once after an increment button is released: cancels any pending repeat step and, only when
 * the hold never reached the repeating stage, raises the TextView's number by one.
 */
package com.pelrator.settings;

import android.os.Handler;
import android.widget.TextView;

class IncrementReleaseRunnable implements Runnable {

    final Handler handler;
    final RepeatRunnables runnables;
    final RepeatState state;
    final TextView textView;

    IncrementReleaseRunnable(Handler handler, RepeatRunnables runnables, RepeatState state,
            TextView textView) {
        super();
        this.handler = handler;
        this.runnables = runnables;
        this.state = state;
        this.textView = textView;
    }

    @Override
    public void run() {
        this.handler.removeCallbacks(this.runnables.incrementRunnable);

        if(!state.repeating) {
            int value = Integer.parseInt(this.textView.getText().toString());
            String newValue = "" + (value + 1);
            this.textView.setText(newValue);
        }

        // Cleared so that the next press is treated as a tap until its first repeat step runs.
        state.repeating = false;
    }

}
