/*
 * One step of a held increment button: flags the hold as repeating, adds one to the TextView's
 * number and reposts itself after RepeatButtonHelper.repeatDelayMillis, so with 200 ms a
 * two-second hold adds about ten.
 */
package com.pelrator.settings;

import android.os.Handler;
import android.widget.TextView;

class IncrementRepeatRunnable implements Runnable {

    final RepeatState state;
    final TextView textView;
    final Handler handler;
    final RepeatRunnables runnables;

    IncrementRepeatRunnable(RepeatState state, TextView textView, Handler handler,
            RepeatRunnables runnables) {
        super();
        this.state = state;
        this.textView = textView;
        this.handler = handler;
        this.runnables = runnables;
    }

    @Override
    public void run() {
        this.state.repeating = true;
        // Integer.parseInt throws NumberFormatException if the text is not a plain integer.
        int value = Integer.parseInt(this.textView.getText().toString());
        String newValue = "" + (value + 1);
        this.textView.setText(newValue);
        this.handler.postDelayed(this.runnables.incrementRunnable, RepeatButtonHelper.repeatDelayMillis);
    }

}
