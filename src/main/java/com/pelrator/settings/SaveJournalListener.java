/*
 * Stores the journal dialog's unsaved choices: each toggle becomes "yeah" when on and null when
 * off, which the dialog reads back as on when non-null. Hour and minute are stored as decimal
 * strings; then the dialog returns RESULT_OK, shows a toast and closes.
 */
package com.pelrator.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.database.KeyValueStore;
import com.lucid_dreaming.awoken.R;

class SaveJournalListener implements View.OnClickListener {
    final JournalNotificationDialogActivity activity;

    SaveJournalListener(JournalNotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KeyValueStore.putValue(23, activity.notifyEnabled? "yeah" : null, activity);
        KeyValueStore.putValue(33, activity.darkModeEnabled? "yeah" : null, activity);

        KeyValueStore.putValue(21, "" + activity.hour, activity);
        KeyValueStore.putValue(22, "" + activity.minute, activity);

        activity.setResult(Activity.RESULT_OK);
        Toast.makeText(activity, R.string.journal_notification_updated, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
