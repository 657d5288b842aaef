/*
 * Opens a 24-hour TimePickerDialog set to the activity's current unsaved hour and minute; the
 * chosen time comes back through the activity's timeSetListener.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.view.View;

class TimeButtonListener implements View.OnClickListener {
    final JournalNotificationDialogActivity activity;

    TimeButtonListener(JournalNotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new TimePickerDialog(activity, activity.timeSetListener, activity.hour, activity.minute, true).show();
    }
}
