package com.pelrator.settings;

import android.view.View;

class PinToggleListener2 implements View.OnClickListener {

    final PinProtectionDialogActivity activity;

    PinToggleListener2(PinProtectionDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Flips pinEnabled without saving it; updatePinViews redraws the dependent views.
        activity.pinEnabled = !activity.pinEnabled;
        activity.updatePinViews();
    }

}
