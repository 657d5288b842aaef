/*
 * Click handler that only shows a short toast telling the user to enter the old PIN first; it
 * changes no state and opens nothing.
 */
package com.pelrator.settings;

import android.view.View;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class OldPinRequiredListener implements View.OnClickListener {

    final PinProtectionDialogActivity activity;

    OldPinRequiredListener(PinProtectionDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, R.string.you_must_first_enter_your_old_pin, Toast.LENGTH_SHORT)
                .show();
    }

}
