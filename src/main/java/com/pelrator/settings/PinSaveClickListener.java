/*
 * PinTextWatcher attaches it to the save button after the old PIN matches; BackupClickListener
 * makes the same call with true.
 */
package com.pelrator.settings;

import android.view.View;

/**
 * Saves the PIN without a backup.
 */
class PinSaveClickListener implements View.OnClickListener {
    final PinProtectionDialogActivity activity;

    PinSaveClickListener(PinProtectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.savePin(false);
    }
}
