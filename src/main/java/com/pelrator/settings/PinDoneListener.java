package com.pelrator.settings;

import android.app.Activity;
import android.view.View;

/**
 * Closes the dialog with RESULT_OK without touching the stored PIN.
 */
class PinDoneListener implements View.OnClickListener {
    final PinProtectionDialogActivity activity;

    PinDoneListener(PinProtectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
