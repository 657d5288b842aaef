/*
 * On click, opens a 24-hour TimePickerDialog preset to the day check activity's end hour and
 * minute, and delivers the chosen time to its endTimeListener.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.view.View;

class DayCheckEndTimeListener implements View.OnClickListener {

    final DayCheckDialogActivity activity;

    DayCheckEndTimeListener(DayCheckDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(activity, activity.endTimeListener, activity.endHour,
                activity.endMinute, true).show();
    }

}
