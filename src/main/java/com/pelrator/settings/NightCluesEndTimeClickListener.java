/*
 * On click, opens a 24-hour TimePickerDialog preset to the night clues activity's end hour and
 * minute, and routes the chosen time to its endTimeListener.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.view.View;

class NightCluesEndTimeClickListener implements View.OnClickListener {

    final NightCluesDialogActivity activity;

    NightCluesEndTimeClickListener(NightCluesDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TimePickerDialog(activity, activity.endTimeListener, activity.endHour,
                activity.endMinute, true).show();
    }

}
