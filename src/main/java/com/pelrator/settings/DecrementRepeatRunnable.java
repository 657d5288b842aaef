/*
 * One step of a held decrement button: marks the hold as repeating, lowers the TextView's number
 * by one unless it is already zero, then reposts itself after RepeatButtonHelper.repeatDelayMillis
 * so that it keeps stepping until a touch listener removes it.
 */
package com.pelrator.settings;

import android.os.Handler;
import android.widget.TextView;

class DecrementRepeatRunnable implements Runnable {

    final RepeatState state;
    final TextView textView;
    final Handler handler;
    final RepeatRunnables runnables;

    DecrementRepeatRunnable(RepeatState state, TextView textView, Handler handler,
            RepeatRunnables runnables) {
        super();
        this.state = state;
        this.textView = textView;
        this.handler = handler;
        this.runnables = runnables;
    }

    @Override
    public void run() {
        // Set before stepping so that the release runnable skips its own extra step.
        this.state.repeating = true;

        if(Integer.parseInt(this.textView.getText().toString()) > 0) {
            int value = Integer.parseInt(this.textView.getText().toString());
            String newValue = "" + (value - 1);
            this.textView.setText(newValue);
        }

        this.handler.postDelayed(this.runnables.decrementRunnable, RepeatButtonHelper.repeatDelayMillis);
    }

}
