/*
 * On click, writes the activity's julianDay as a string to KeyValueStore, sets RESULT_OK so that
 * the opener can tell the pausing changed, shows a confirmation toast and finishes the dialog
 * activity.
 */
package com.pelrator.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.database.KeyValueStore;

import com.lucid_dreaming.awoken.R;

class PausingSaveListener implements View.OnClickListener {

    final PausingDialogActivity activity;

    PausingSaveListener(PausingDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KeyValueStore.putValue(12, activity.julianDay + "", activity);
        activity.setResult(Activity.RESULT_OK);
        Toast.makeText(activity, R.string.pausing_updated, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

}
