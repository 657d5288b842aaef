/*
 * Saves the night clues settings when clicked. It parses and stores the volume first, then stores
 * the minute text and the start and end times, each as a string under its own KeyValueStore key.
 * Finally it marks the result as OK and closes the activity.
 */
package com.pelrator.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.database.KeyValueStore;

import com.lucid_dreaming.awoken.R;

class NightCluesSaveListener implements View.OnClickListener {

    final NightCluesDialogActivity activity;

    NightCluesSaveListener(NightCluesDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.volume = Integer.parseInt(activity.volumeEdit.getText().toString());
            KeyValueStore.putValue(24, activity.volume + "", activity);
        } catch(Exception e) {
            Toast.makeText(activity, R.string.invalid_volume, Toast.LENGTH_SHORT).show();
            return;
        }

        KeyValueStore.putValue(18, activity.minText.getText()
                .toString(), activity);
        KeyValueStore.putValue(13, activity.startHour + "", activity);
        KeyValueStore.putValue(15, activity.startMinute + "", activity);
        KeyValueStore.putValue(14, activity.endHour + "", activity);
        KeyValueStore.putValue(16, activity.endMinute + "", activity);
        activity.setResult(Activity.RESULT_OK);
        Toast.makeText(activity, R.string.dream_clues_updated, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

}
