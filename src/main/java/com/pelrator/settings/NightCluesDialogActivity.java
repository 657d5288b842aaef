/*
 * onCreate reads the night-clue start and end times (keys 13, 15, 14, 16), the volume (key 24),
 * the clue count (key 18) and the sound URI (key 7) into package-private fields. Listeners in this
 * package read and change those fields. After a time changes, updateTimeButtons redraws both
 * buttons. Saving is handled by NightCluesSaveListener. Views are looked up first because
 * applyTheme and the later steps use them.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Dialog for the night clue start and end times, the clue volume and the number of clues, all
 * loaded from KeyValueStore.
 */
public class NightCluesDialogActivity extends PermissionActivity {

    private Button startTimeButton;
    private Button endTimeButton;
    /**
     * Package-private so listeners in this package can reach the typed volume; onCreate fills it
     * with the stored volume as text.
     */
    EditText volumeEdit;

    int endHour;
    int endMinute;
    int startHour;
    int startMinute;
    int volume;
    int clueCount;
    /**
     * Stays null when reading or parsing key 7 throws.
     */
    Uri soundUri = null;

    private LinearLayout adContainer;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_night_clues);

        initViews();

        applyTheme();

        AdLoader.load((AdView) this.findViewById(R.id.adview), this);

        // While this dialog is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Hands the clue-count text and both arrow images to RepeatButtonHelper; minText only
        // receives its value later in onCreate.
        RepeatButtonHelper.bindRepeatButtons(minText, minLeftDown, minRightDown, null, 10);

        // Start and end keys interleave: start hour is 13, end hour 14, start minute 15, end
        // minute 16. Each parseInt throws if its key lacks a decimal integer.
        startHour = Integer.parseInt(KeyValueStore.getValue(13, this));
        startMinute = Integer.parseInt(KeyValueStore.getValue(15, this));
        endHour = Integer.parseInt(KeyValueStore.getValue(14, this));
        endMinute = Integer.parseInt(KeyValueStore.getValue(16, this));

        volume = Integer.parseInt(KeyValueStore.getValue(24, this));

        volumeEdit.setText("" + volume);

        clueCount = Integer.parseInt(KeyValueStore.getValue(18, this));

        // Any exception here leaves soundUri null and shows a reminder toast instead of failing
        // onCreate.
        try {
            soundUri = Uri.parse(KeyValueStore.getValue(7, this));
        } catch (Exception e) {
            Toast.makeText(this, R.string.remember_to_choose_a_totem_sound, Toast.LENGTH_SHORT).show();
        }

        // Shown as plain text; a count of 3 becomes "3".
        minText.setText(clueCount + "");

        startTimeButton.setOnClickListener(new NightCluesStartTimeClickListener(this));
        endTimeButton.setOnClickListener(new NightCluesEndTimeClickListener(this));

        playVolumeButton.setOnClickListener(new PlayTotemSoundListener(this));

        updateTimeButtons();

        setupSaveButton();
    }

    private Button saveButton;

    /**
     * Both listeners are built when the activity is constructed, so they exist before onCreate
     * wires the time buttons.
     */
    TimePickerDialog.OnTimeSetListener startTimeListener = new NightCluesStartTimeSetListener(this);

    TimePickerDialog.OnTimeSetListener endTimeListener = new NightCluesEndTimeSetListener(this);

    private RelativeLayout dialogLayout;

    private ImageView minLeftDown;
    private ImageView minRightDown;
    private ImageView playVolumeButton;

    TextView minText;

    private void initViews() {
        adContainer = this.findViewById(R.id.ad_container_linklist);
        adView = this.findViewById(R.id.adview);
        dialogLayout = this.findViewById(R.id.dialog);
        saveButton = this.findViewById(R.id.save_button);
        startTimeButton = this.findViewById(R.id.nightcheck_awake_button1);
        endTimeButton = this.findViewById(R.id.nightcheck_awake_button2);
        minText = this.findViewById(R.id.min_text);
        minLeftDown = this.findViewById(R.id.min_left_down);
        minRightDown = this.findViewById(R.id.min_right_down);
        volumeEdit = this.findViewById(R.id.what_volume);
        playVolumeButton = this.findViewById(R.id.play_at_volume_button);
    }

    /**
     * Same zero padding as the journal dialog: 9 gives "09", and 12 gives "12".
     */
    public static String twoDigits(int n) {
        if (n < 10)
            return "0" + n;
        else
            return "" + n;
    }

    /**
     * Only the dark theme (key 40 set) changes anything here: backgrounds, and white arrow and
     * sound icons. The light theme keeps the layout's defaults.
     */
    private void applyTheme() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);
        ThemeHelper.applyDialogTheme(this, darkMode, dialogLayout);
        if (darkMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);
            volumeEdit.setBackgroundResource(R.drawable.dialog_shape_darktheme);

            minLeftDown.setImageResource(R.drawable.nav_arrow_left_white);
            minRightDown.setImageResource(R.drawable.nav_arrow_right_white);
            playVolumeButton.setImageResource(R.drawable.ic_totem_sound_white);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called again after a time listener changes a field; start hour 22 with minute 5 shows
     * "22:05".
     */
    final void updateTimeButtons() {
        startTimeButton.setText(NightCluesDialogActivity.twoDigits(startHour) + ":" + NightCluesDialogActivity.twoDigits(startMinute));
        endTimeButton.setText(NightCluesDialogActivity.twoDigits(endHour) + ":" + NightCluesDialogActivity.twoDigits(endMinute));
    }

    /**
     * Save behaviour lives in NightCluesSaveListener, which gets this activity and therefore its
     * package-private fields.
     */
    private void setupSaveButton() {
        saveButton.setOnClickListener(new NightCluesSaveListener(this));
    }
}
