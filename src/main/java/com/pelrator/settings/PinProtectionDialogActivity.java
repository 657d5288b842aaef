/*
 * Handles an optional four-character PIN stored under key 19. pinEnabled starts as true when a PIN
 * is stored. updatePinViews draws one of three states and rewires the buttons to match: on with a
 * stored PIN shows the unlock field; on without one shows the two setup fields with backup and
 * save; off hides both and makes save clear the PIN. PinToggleListener flips pinEnabled and
 * redraws. savePin checks the entries, stores the PIN and finishes with RESULT_OK.
 */
package com.pelrator.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;
import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;
import ui.permission.PermissionActivity;

public class PinProtectionDialogActivity extends PermissionActivity {

    int pinAttempts = 0;
    boolean pinEnabled;

    private LinearLayout adContainer;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_journal_pin_dialog);

        initViews();

        applyTheme();

        AdLoader.load((AdView) this.findViewById(R.id.adview), this);

        // A PIN stored under key 19 means protection is on when the dialog opens.
        pinEnabled = (KeyValueStore.getValue(19, this) != null);

        updatePinViews();
    }
    
    boolean backupSent = false;

    private Button saveButton;
    private Button backupButton;

    private RelativeLayout acceptButton;
    private ImageView acceptCheckView;
    private TextView acceptText;

    private RelativeLayout dialogLayout;

    private LinearLayout setupContainer;
    private LinearLayout unlockContainer;

    private EditText unlockPinEdit;

    private EditText pinEdit2;

    private EditText pinEdit1;

    private void initViews() {
        adContainer = this.findViewById(R.id.ad_container_linklist);
        adView = this.findViewById(R.id.adview);
        dialogLayout = this.findViewById(R.id.dialog);
        saveButton = this.findViewById(R.id.save_button);
        backupButton = this.findViewById(R.id.backup_button);
        acceptButton = this.findViewById(R.id.pin_accept_button);
        acceptCheckView = this.findViewById(R.id.pin_accept_checkview);
        acceptText = this.findViewById(R.id.pin_accept__text);
        setupContainer = this.findViewById(R.id.setup_container);
        pinEdit1 = this.findViewById(R.id.what_pin1);
        pinEdit2 = this.findViewById(R.id.what_pin2);
        unlockContainer = this.findViewById(R.id.unlock_container);
        unlockPinEdit = this.findViewById(R.id.what_pin_unlock);
    }

    private void applyTheme() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);
        ThemeHelper.applyDialogTheme(this, darkMode, dialogLayout);
        if (darkMode)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
    }
    
    /**
     * Starts an ACTION_SEND text intent that contains the PIN, so the user can pass it to another
     * app; the long toast says why.
     */
    private void sendPinBackup(String pin) {
        Toast.makeText(this, R.string.pin_saved_send_it_to_a_safe_backup_inbox_, Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pin_) + pin);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.awoken_dream_journal_pin_lucid_dreaming_));
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * With a stored PIN, the accept button gets OldPinRequiredListener instead of
     * PinToggleListener, and the unlock field is shown.
     */
    final void updatePinViews() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);

        if (pinEnabled) {
            // Read again on each redraw instead of being cached, so the current stored value
            // decides which branch runs.
            String oldPin = KeyValueStore.getValue(19, this);

            if (oldPin != null) {
                if (darkMode)
                    acceptCheckView.setImageResource(R.drawable.filled_circle_white);
                else
                    acceptCheckView.setImageResource(R.drawable.filled_circle);

                unlockContainer.setVisibility(View.VISIBLE);
                setupContainer.setVisibility(View.GONE);

                unlockPinEdit.setHint(R.string.enter_pin_to_change_or_disable);
                acceptButton.setOnClickListener(new OldPinRequiredListener(this));
                
                // The watcher receives the stored PIN.
                unlockPinEdit.addTextChangedListener(new PinTextWatcher(this, oldPin));
            } else {
                // Turning protection on with no stored PIN lands here; clicking accept again goes
                // back to the off state.
                acceptButton.setOnClickListener(new PinToggleListener(this));

                if (darkMode)
                    acceptCheckView.setImageResource(R.drawable.filled_circle_white);
                else
                    acceptCheckView.setImageResource(R.drawable.filled_circle);

                unlockContainer.setVisibility(View.GONE);
                setupContainer.setVisibility(View.VISIBLE);
                backupButton.setVisibility(View.VISIBLE);

                backupButton.setOnClickListener(new BackupClickListener(this));
                saveButton.setOnClickListener(new PinSaveClickListener(this));
            }
        } else {
            // Off state: the save button clears key 19 and closes the dialog.
            acceptButton.setOnClickListener(new PinToggleListener(this));

            // An empty circle shows the off state, in its white variant in the dark theme.
            if (darkMode)
                acceptCheckView.setImageResource(R.drawable.empty_circle_white);
            else
                acceptCheckView.setImageResource(R.drawable.empty_circle);

            unlockContainer.setVisibility(View.GONE);
            setupContainer.setVisibility(View.GONE);
            backupButton.setVisibility(View.GONE);
            saveButton.setOnClickListener(new PinDoneListener(this));
        }
    }
    
    /**
     * Both entries must be exactly four characters and equal. "1234" twice is saved; "123", or
     * "1234" with "1243", only shows a toast and keeps the dialog open. On success key 19 is
     * overwritten, then either the backup intent or a reminder toast follows, and the dialog
     * closes with RESULT_OK.
     */
    protected void savePin(boolean sendBackup) {
        String pin1 = pinEdit1.getText().toString();
        String pin2 = pinEdit2.getText().toString();
        if (pin1.length() != 4 || pin2.length() != 4 || !pin1.equals(pin2))
            Toast.makeText(this, R.string.the_pin_must_be_4_characters_and_match, Toast.LENGTH_SHORT).show();
        else {
            KeyValueStore.putValue(19, pin1, this);
            if (sendBackup) {
                sendPinBackup(pin1);
            } else {
                Toast.makeText(this, R.string.pin_saved_remember_it, Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
