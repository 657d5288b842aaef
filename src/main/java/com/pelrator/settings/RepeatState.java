package com.pelrator.settings;

/**
 * One instance is shared by the increment and decrement pair.
 */
public class RepeatState {

    // Set while a held button is repeating, so that releasing it does not change the value
    // once more
    boolean repeating = false;

}
