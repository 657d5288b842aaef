/*
 * On click, opens a 24-hour TimePickerDialog preset to the night clues activity's start hour and
 * minute, and routes the chosen time to its startTimeListener.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.view.View;

class NightCluesStartTimeClickListener implements View.OnClickListener {

    final NightCluesDialogActivity activity;

    NightCluesStartTimeClickListener(NightCluesDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(activity, activity.startTimeListener, activity.startHour,
                activity.startMinute, true).show();
    }

}
