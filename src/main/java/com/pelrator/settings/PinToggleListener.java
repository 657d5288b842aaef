/*
 * Flips the unsaved pinEnabled flag on each click and redraws through updatePinViews, which also
 * rewires the buttons for the new state.
 */
package com.pelrator.settings;

import android.view.View;

class PinToggleListener implements View.OnClickListener {
    final PinProtectionDialogActivity activity;

    PinToggleListener(PinProtectionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pinEnabled = !activity.pinEnabled;
        activity.updatePinViews();
    }
}
