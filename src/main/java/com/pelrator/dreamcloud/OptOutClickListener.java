/*
 * Toggles the sync opt-out value stored under key 39. While sync is enabled it stores "no";
 * otherwise it stores null. It then refreshes the sync state display.
 */
package com.pelrator.dreamcloud;

import android.view.View;

import app.database.KeyValueStore;

class OptOutClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    OptOutClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // toggle the stored opt-out value
        if (activity.syncEnabled) {
            KeyValueStore.putValue(39, "no", activity);
        } else {
            KeyValueStore.putValue(39, null, activity);
        }
        activity.showSyncState();
    }
}//end OptOutClickListener
