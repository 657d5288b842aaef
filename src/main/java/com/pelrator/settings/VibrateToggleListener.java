/*
 * Each click flips the day check activity's vibrateEnabled flag and asks the activity to redraw
 * its checkmarks, so two clicks restore the original value.
 */
package com.pelrator.settings;

import android.view.View;

class VibrateToggleListener implements View.OnClickListener {

    final DayCheckDialogActivity activity;

    VibrateToggleListener(DayCheckDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.vibrateEnabled = !activity.vibrateEnabled;
        activity.refreshCheckmarks();
    }

}
