/*
 * Acts only when the unlock field holds exactly four characters. A match with the old PIN swaps
 * the unlock view for the setup views and wires the toggle, backup and save buttons, so none of
 * them respond before the old PIN is entered. A mismatch is counted on the activity.
 */
package com.pelrator.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

/**
 * Unlock field of the PIN dialog: the old PIN opens the setup fields, where a new PIN can be saved
 * or the toggle turns protection off; the third wrong PIN closes the dialog.
 */
class PinTextWatcher implements TextWatcher {
    final PinProtectionDialogActivity activity;
    final String oldPin;

    PinTextWatcher(PinProtectionDialogActivity activity, String oldPin) {
        this.activity = activity;
        this.oldPin = oldPin;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String pin = s.toString();
        // Partial or overlong input is ignored, so only a complete four-character entry counts as
        // an attempt.
        if (pin.length() != 4) return;
        if (pin.equals(oldPin)) {
            activity.findViewById(R.id.unlock_container).setVisibility(View.GONE);
            activity.findViewById(R.id.setup_container).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.backup_button).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.pin_accept_button).setOnClickListener(new PinToggleListener(activity));
            activity.findViewById(R.id.backup_button).setOnClickListener(new BackupClickListener(activity));
            activity.findViewById(R.id.save_button).setOnClickListener(new PinSaveClickListener(activity));
            return;
        }
        // pinAttempts holds earlier misses: at 0 and 1 the miss only increments it; once it is 2,
        // the third miss shows the toast and finishes instead of counting.
        if (activity.pinAttempts >= 2) {
            Toast.makeText(activity, R.string.wrong_pin_three_times, Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        activity.pinAttempts++;
    }
}
