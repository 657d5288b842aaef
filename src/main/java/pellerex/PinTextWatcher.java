/*
 * Checks the PIN typed into the fragment's pin field against the one stored under key 19 and
 * unlocks the journal content on a match. It works through the fragment's pin views, containers
 * and pinAttempts counter, and ends the activity after repeated misses.
 */
package pellerex;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.database.KeyValueStore;

import com.lucid_dreaming.awoken.R;

class PinTextWatcher implements TextWatcher {
    final JournalFragment fragment;

    PinTextWatcher(JournalFragment fragment) {
        this.fragment = fragment;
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
        String trustedPin = KeyValueStore.getValue(19, fragment.getActivity());

        // With no stored PIN the lock screen is dismissed at once, but the length check below
        // still runs.
        if (trustedPin == null) {
            fragment.pinContainer.setVisibility(View.GONE);
            fragment.contentContainer.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.pinField.getWindowToken(), 0);
            fragment.pinView.reset();
        }

        if (pin.length() == 4) {
            if (pin.equals(trustedPin)) {
                fragment.hostActivity.clearSessionFlag();
                fragment.pinContainer.setVisibility(View.GONE);
                fragment.contentContainer.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.pinField.getWindowToken(), 0);
                // Clearing the field fires this watcher again with empty text, which does nothing
                // more because its length is not 4.
                fragment.pinField.setText("");
                fragment.pinView.reset();
                return;
            }

            // pinAttempts counts earlier misses: the first two wrong PINs raise it to 1 and 2, and
            // a third finds 2 and finishes the activity.
            if (fragment.pinAttempts >= 2) {
                Toast.makeText(fragment.getActivity(), R.string.wrong_pin_three_times, Toast.LENGTH_LONG).show();
                fragment.getActivity().finish();
                return;
            }

            fragment.pinAttempts++;
            fragment.pinField.setText("");

        }
    }
}
