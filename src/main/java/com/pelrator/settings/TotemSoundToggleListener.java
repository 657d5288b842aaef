/*
 * Each click flips the day check activity's totemEnabled flag and asks the activity to redraw its
 * checkmarks, so two clicks restore the original value.
 */
package com.pelrator.settings;

import android.view.View;

class TotemSoundToggleListener implements View.OnClickListener {

    final DayCheckDialogActivity activity;

    TotemSoundToggleListener(DayCheckDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.totemEnabled = !activity.totemEnabled;
        activity.refreshCheckmarks();
    }

}
