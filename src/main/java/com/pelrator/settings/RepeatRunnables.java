package com.pelrator.settings;

//Holds the increment and decrement runnables so that the repeating runnables and the touch
//listeners can reference them (and reschedule themselves).
public class RepeatRunnables {

    /**
     * Both must be assigned before the touch listeners can post them.
     */
    Runnable incrementRunnable;
    Runnable decrementRunnable;

}
