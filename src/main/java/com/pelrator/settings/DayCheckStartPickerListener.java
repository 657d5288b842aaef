package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Copies the picked time into the activity's start time and redraws. Nothing is written to storage
 * here.
 */
class DayCheckStartPickerListener implements TimePickerDialog.OnTimeSetListener {
    final DayCheckDialogActivity activity;

    DayCheckStartPickerListener(DayCheckDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.startMinute = minute;
        activity.startHour = hourOfDay;
        activity.refreshCheckmarks();
    }
}
