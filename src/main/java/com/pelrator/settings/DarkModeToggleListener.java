/*
 * Flips the dialog's unsaved dark-mode choice on each click and redraws its checkmark; nothing
 * reaches KeyValueStore until the dialog is saved.
 */
package com.pelrator.settings;

import android.view.View;

class DarkModeToggleListener implements View.OnClickListener {
    final JournalNotificationDialogActivity activity;

    DarkModeToggleListener(JournalNotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.darkModeEnabled = !activity.darkModeEnabled;
        activity.updateDarkModeView();
    }
}
