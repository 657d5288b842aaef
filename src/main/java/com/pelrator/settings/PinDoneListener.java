package com.pelrator.settings;

import android.app.Activity;
import android.view.View;

import app.database.KeyValueStore;

/**
 * Saves the off state: clears the stored PIN (key 19) and closes the dialog with RESULT_OK.
 */
class PinDoneListener implements View.OnClickListener {
    final PinProtectionDialogActivity activity;

    PinDoneListener(PinProtectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KeyValueStore.putValue(19, null, activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
