package com.pelrator.settings;

import android.view.View;

/**
 * Saves the PIN and offers it to a backup inbox.
 */
class BackupClickListener implements View.OnClickListener {
    final PinProtectionDialogActivity activity;

    BackupClickListener(PinProtectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.savePin(true);
    }
}
