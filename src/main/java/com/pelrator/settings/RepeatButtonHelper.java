/*
 * Wires a pair of minus and plus buttons to a number shown in a TextView, so that a tap changes it
 * by one and a hold keeps changing it every repeatDelayMillis. Each bind call builds its own
 * Handler, RepeatState and RepeatRunnables, which both buttons of the pair share, and connects the
 * repeat runnables, release runnables and touch listeners through them.
 */
package com.pelrator.settings;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ui.permission.SlideValueView;

public class RepeatButtonHelper {

    public static int repeatDelayMillis = 200;

    /**
     * @param textView         TextView containing the digits to be incremented/decremented
     * @param buttonDecrement  Decrement button
     * @param buttonIncrement  Increment button
     */
    public static void bindRepeatButtons(
            final TextView textView,
            final View buttonDecrement,
            final View buttonIncrement,
            final SlideValueView statusBar,
            final int incrementToLimit) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        final Handler handler = new Handler();
        final RepeatState state = new RepeatState();

        // Created before the repeat runnables because each of them reads its own field back from
        // this object to reschedule itself.
        final RepeatRunnables runnables = new RepeatRunnables();

        runnables.incrementRunnable = new IncrementRepeatRunnable(state, textView, handler, runnables);

        final Runnable incrementReleaseRunnable = new IncrementReleaseRunnable(handler, runnables,
                state, textView);

        runnables.decrementRunnable = new DecrementRepeatRunnable(state, textView, handler, runnables);

        final Runnable decrementReleaseRunnable = new DecrementReleaseRunnable(handler, runnables,
                state, textView);

        buttonIncrement.setOnTouchListener(new IncrementTouchListener(buttonIncrement, handler,
                runnables, state, incrementReleaseRunnable));

        buttonDecrement.setOnTouchListener(new DecrementTouchListener(buttonDecrement, handler,
                runnables, state, decrementReleaseRunnable));
    }

}
