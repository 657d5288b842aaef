/*
 * Receives the hour and minute chosen in the journal notification's time picker, puts them into
 * the activity's unsaved fields, and redraws so the time button shows the new value.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class JournalTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final JournalNotificationDialogActivity activity;

    JournalTimeSetListener(JournalNotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.minute = minute;
        activity.hour = hourOfDay;

        activity.updateNotifyViews();
    }
}
