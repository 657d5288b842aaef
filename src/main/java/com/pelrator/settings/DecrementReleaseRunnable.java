/*
 * Runs once after a decrement button is released: cancels any pending repeat step and, only if the
 * hold never started repeating, lowers the TextView's number by one, never below zero.
 */
package com.pelrator.settings;

import android.os.Handler;
import android.widget.TextView;

class DecrementReleaseRunnable implements Runnable {

    final Handler handler;
    final RepeatRunnables runnables;
    final RepeatState state;
    final TextView textView;

    DecrementReleaseRunnable(Handler handler, RepeatRunnables runnables, RepeatState state,
            TextView textView) {
        super();
        this.handler = handler;
        this.runnables = runnables;
        this.state = state;
        this.textView = textView;
    }

    @Override
    public void run() {
        this.handler.removeCallbacks(this.runnables.decrementRunnable);

        if(!state.repeating && Integer.parseInt(textView.getText().toString()) > 0) {
            int value = Integer.parseInt(textView.getText().toString());
            String newValue = "" + (value - 1);
            this.textView.setText(newValue);
        }

        // Reset so that the next press starts out as a tap again.
        state.repeating = false;
    }

}
