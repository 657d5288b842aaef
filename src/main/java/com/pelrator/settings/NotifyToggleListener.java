/*
 * Flips the unsaved notifyEnabled flag on each click and redraws, which also shows or hides the
 * time and dark-mode rows.
 */
package com.pelrator.settings;

import android.view.View;

class NotifyToggleListener implements View.OnClickListener {
    final JournalNotificationDialogActivity activity;

    NotifyToggleListener(JournalNotificationDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.notifyEnabled = !activity.notifyEnabled;
        activity.updateNotifyViews();
    }
}
