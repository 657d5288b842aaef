/*
 * Edits the journal notification: whether it is on, the time it appears, and a dark-mode option.
 * onCreate looks up the views, applies the theme, then loads each setting from KeyValueStore into
 * package-private fields (keys 23 and 33 for the toggles, 21 and 22 for hour and minute). The
 * toggle and time listeners in this package change those fields and call updateNotifyViews or
 * updateDarkModeView to redraw. Nothing is persisted until SaveJournalListener writes the fields
 * back. Key 40, the app theme, decides whether the white or the dark icon variants are drawn.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;
import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;
import ui.permission.PermissionActivity;

public class JournalNotificationDialogActivity extends PermissionActivity {

    /**
     * Notification time, loaded from keys 21 and 22; JournalTimeSetListener changes it and
     * SaveJournalListener stores it back.
     */
    int minute = 0;
    int hour = 0;

    /**
     * Unsaved toggles; SaveJournalListener stores "yeah" for on and null for off.
     */
    boolean notifyEnabled;
    boolean darkModeEnabled;

    private LinearLayout adContainer;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_journal_notify_dialog);

        // Views must be looked up first, because applyTheme and both update methods dereference
        // these fields.
        initViews();

        applyTheme();

        AdLoader.load((AdView) this.findViewById(R.id.adview), this);

        // Only a null value counts as off, so any stored string reads as enabled.
        notifyEnabled = (KeyValueStore.getValueOrDefault(23, null, this) != null);
        darkModeEnabled = (KeyValueStore.getValueOrDefault(33, null, this) != null);

        // If key 21 or 22 holds anything that is not a decimal integer, parseInt throws and
        // onCreate fails.
        hour = Integer.parseInt(KeyValueStore.getValue(21, this));
        minute = Integer.parseInt(KeyValueStore.getValue(22, this));

        notifyButton.setOnClickListener(new NotifyToggleListener(this));

        whenButton.setOnClickListener(new TimeButtonListener(this));

        darkModeButton.setOnClickListener(new DarkModeToggleListener(this));

        // Runs after the fields are loaded, so the first drawing matches the stored state.
        updateNotifyViews();

        updateDarkModeView();

        setupSaveButton();
    }

    private Button saveButton;

    private RelativeLayout notifyButton;
    private ImageView notifyCheckView;
    private TextView notifyText;
    private TextView notificationInfo;
    private Button whenButton;

    private RelativeLayout darkModeButton;
    private ImageView darkModeCheckView;
    private RelativeLayout dialogLayout;

    private void initViews() {
        adContainer = this.findViewById(R.id.ad_container_linklist);
        adView = this.findViewById(R.id.adview);
        dialogLayout = this.findViewById(R.id.dialog);
        saveButton = this.findViewById(R.id.save_button);

        notifyButton = this.findViewById(R.id.journal_notify_button);
        notifyCheckView = this.findViewById(R.id.journal_notify_checkview);
        notifyText = this.findViewById(R.id.journal_notify_text);
        notificationInfo = this.findViewById(R.id.notification_info);
        whenButton = this.findViewById(R.id.journal_notify_when_button);
        darkModeButton = this.findViewById(R.id.darkmode_button);
        darkModeCheckView = this.findViewById(R.id.journal_darkmode_checkview);
    }

    /**
     * Pads values 0 to 9 with a leading zero: 7 gives "07", and 15 gives "15".
     */
    public static String twoDigits(int n) {
        if (n < 10)
            return "0" + n;
        else
            return "" + n;
    }

    /**
     * Redraws the notification row from notifyEnabled and chooses white icons when key 40 is set.
     * When notifications are off, the time button and the dark-mode row are hidden, so dark mode
     * can only be toggled while notifications are on.
     */
    final void updateNotifyViews() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);

        if (notifyEnabled) {
            if (darkMode)
                notifyCheckView.setImageResource(R.drawable.filled_circle_white);
            else
                notifyCheckView.setImageResource(R.drawable.filled_circle);
            whenButton.setVisibility(View.VISIBLE);

            notificationInfo.setText(R.string.notification_appears_at_button);
            // For example, hour 7 and minute 5 display as "07:05".
            String timeString = twoDigits(hour) + ":" + twoDigits(minute);
            whenButton.setText(timeString);

            darkModeButton.setVisibility(View.VISIBLE);
        } else {
            if (darkMode)
                notifyCheckView.setImageResource(R.drawable.empty_circle_white);
            else
                notifyCheckView.setImageResource(R.drawable.empty_circle);
            whenButton.setVisibility(View.GONE);
            notificationInfo.setText(R.string.no_notification_appears);

            darkModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * A set key 40 means dark theme. ThemeHelper styles the dialog first, and then the background
     * shape is picked for either case.
     */
    private void applyTheme() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);
        ThemeHelper.applyDialogTheme(this, darkMode, dialogLayout);
        if (darkMode)
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
        else
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape);
    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists before
     * onCreate wires TimeButtonListener, which hands it to the picker.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new JournalTimeSetListener(this);

    /**
     * Shows a filled or an empty circle for the unsaved darkModeEnabled choice, in the white
     * variant when the app uses its dark theme.
     */
    final void updateDarkModeView() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);

        if (darkModeEnabled) {
            if (darkMode)
                darkModeCheckView.setImageResource(R.drawable.filled_circle_white);
            else
                darkModeCheckView.setImageResource(R.drawable.filled_circle);
        } else {
            if (darkMode)
                darkModeCheckView.setImageResource(R.drawable.empty_circle_white);
            else
                darkModeCheckView.setImageResource(R.drawable.empty_circle);
        }
    }

    /**
     * Saving is left to SaveJournalListener, which writes the four fields and closes the dialog
     * with RESULT_OK.
     */
    private void setupSaveButton() {
        saveButton.setOnClickListener(new SaveJournalListener(this));
    }
}
