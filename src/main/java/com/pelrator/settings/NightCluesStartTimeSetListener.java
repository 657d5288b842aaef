/*
 * Receives the time chosen in the start-time picker, copies the hour and minute onto the night
 * clues activity's start fields, and then asks the activity to update its time buttons.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class NightCluesStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final NightCluesDialogActivity activity;

    NightCluesStartTimeSetListener(NightCluesDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.startMinute = minute;
        activity.startHour = hourOfDay;
        activity.updateTimeButtons();
    }

}
