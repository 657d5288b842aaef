/*
 * On click, opens a 24-hour TimePickerDialog preset to the day check activity's start hour and
 * minute, and delivers the chosen time to its startTimeListener.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.view.View;

class DayCheckStartTimeListener implements View.OnClickListener {

    final DayCheckDialogActivity activity;

    DayCheckStartTimeListener(DayCheckDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(activity, activity.startTimeListener, activity.startHour,
                activity.startMinute, true).show();
    }

}
