/*
 * Copies the time chosen in the end-time picker into the DayCheckDialogActivity's endHour and
 * endMinute fields, then asks that activity to refresh its checkmarks.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class DayCheckEndPickerListener implements TimePickerDialog.OnTimeSetListener {
    final DayCheckDialogActivity activity;

    DayCheckEndPickerListener(DayCheckDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.endMinute = minute;
        activity.endHour = hourOfDay;
        activity.refreshCheckmarks();
    }
}
