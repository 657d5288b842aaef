package com.pelrator.settings;

import android.app.Activity;
import android.view.View;

import app.database.KeyValueStore;

/**
 * Stores the day-check count, window, vibrate and totem settings and closes the dialog with
 * RESULT_OK, so the hub re-plans the reminders.
 */
class SaveDayCheckListener implements View.OnClickListener {
    final DayCheckDialogActivity activity;

    SaveDayCheckListener(DayCheckDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KeyValueStore.putValue(17, activity.minText.getText().toString(), activity);
        KeyValueStore.putValue(8, activity.startHour + "", activity);
        KeyValueStore.putValue(11, activity.startMinute + "", activity);
        KeyValueStore.putValue(9, activity.endHour + "", activity);
        KeyValueStore.putValue(10, activity.endMinute + "", activity);
        KeyValueStore.putValue(25, activity.totemEnabled ? "yeah" : null, activity);
        KeyValueStore.putValue(26, activity.vibrateEnabled ? "yeah" : null, activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
