/*
 * Loads the day-check window (keys 8/11 start, 9/10 end), the count (key 17) and the totem and
 * vibration flags (keys 25 and 26) into package-private fields. The listeners built from this
 * activity read and change those fields, and refreshCheckmarks redraws the dialog from them. These
 * keys are separate from keys 13–16 and 18, which DreamClueNotifier schedules from.
 */
package com.pelrator.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;

import ui.permission.PermissionActivity;

/**
 * Dialog for the day-check window, number of checks, totem sound and vibration. Its
 * package-private fields are shared with the listeners built from this activity.
 */
public class DayCheckDialogActivity extends PermissionActivity {
    
    private RelativeLayout dialog;

    private Button saveButton;
    private Button startTimeButton;
    private Button endTimeButton;
    private ImageView minRightDown;
    private ImageView minLeftDown;
    TextView minText;

    private RelativeLayout totemSoundButton;
    private RelativeLayout vibrateButton;

    private ImageView totemCheckView;
    private ImageView vibrateCheckView;

    private TextView totemSoundText;
    private TextView vibrateText;

    /**
     * These are built when the object is constructed, before onCreate binds any views.
     */
    TimePickerDialog.OnTimeSetListener startTimeListener = new DayCheckStartPickerListener(this);
    TimePickerDialog.OnTimeSetListener endTimeListener = new DayCheckEndPickerListener(this);
    
    private LinearLayout adContainer;
    private AdView adView;

    private void bindViews() {
        adContainer = findViewById(R.id.ad_container_linklist);
        adView = findViewById(R.id.adview);
        dialog = findViewById(R.id.dialog);
        saveButton = findViewById(R.id.save_button);
        startTimeButton = findViewById(R.id.daycheck_awake_button1);
        endTimeButton = findViewById(R.id.daycheck_awake_button2);
        minText = findViewById(R.id.min_text);
        minLeftDown = findViewById(R.id.min_left_down);
        minRightDown = findViewById(R.id.min_right_down);
        totemSoundButton = findViewById(R.id.totem_sound_button);
        totemCheckView = findViewById(R.id.totem_checkview);
        totemSoundText = findViewById(R.id.totem_sound_text);
        vibrateButton = findViewById(R.id.vibrate_button);
        vibrateCheckView = findViewById(R.id.vibrate_checkview);
        vibrateText = findViewById(R.id.vibrate_text);
    }

    /**
     * Pads to two characters, for example 5 gives "05".
     */
    public static String twoDigits(int num) {
        return (num < 10) ? "0" + num : "" + num;
    }

    /**
     * Has to run after bindViews, because it uses the dialog and the arrow views.
     */
    private void applyDarkTheme() {
        boolean darkTheme = KeyValueStore.getValue(40, this) != null;
        ThemeHelper.applyTheme(this, darkTheme, dialog);
        if (darkTheme) {
            dialog.setBackgroundResource(R.drawable.dialog_shape_darktheme);
            minLeftDown.setImageResource(R.drawable.nav_arrow_left_white);
            minRightDown.setImageResource(R.drawable.nav_arrow_right_white);
        }
    }

    /**
     * Presence flags read in onCreate; the toggle listeners change them and then redraw.
     */
    boolean totemEnabled;
    boolean vibrateEnabled;

    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    int checkCount;
    
    /**
     * Redraws both circles from the flags and the theme, rewrites the two time buttons, and
     * attaches a fresh save listener on every call.
     */
    final void refreshCheckmarks() {
        boolean darkTheme = KeyValueStore.getValue(40, this) != null;
        if(totemEnabled) {
            if (darkTheme) {
                totemCheckView.setImageResource(R.drawable.filled_circle_white);
            } else {
                totemCheckView.setImageResource(R.drawable.filled_circle);
            }
        } else {
            if (darkTheme) {
                totemCheckView.setImageResource(R.drawable.empty_circle_white);
            } else {
                totemCheckView.setImageResource(R.drawable.empty_circle);
            }
        }
        if(vibrateEnabled) {
            vibrateCheckView.setImageResource(R.drawable.filled_circle);
            if (darkTheme) {
                vibrateCheckView.setImageResource(R.drawable.filled_circle_white);
            } else {
                vibrateCheckView.setImageResource(R.drawable.filled_circle);
            }
        } else {
            if (darkTheme) {
                vibrateCheckView.setImageResource(R.drawable.empty_circle_white);
            } else {
                vibrateCheckView.setImageResource(R.drawable.empty_circle);
            }
        }
        
        // For example, 7 and 5 are shown as "07:05".
        startTimeButton.setText(twoDigits(startHour) + ":" + twoDigits(startMinute));
        endTimeButton.setText(twoDigits(endHour) + ":" + twoDigits(endMinute));
        
        setupSaveButton();
    }
    
    private void setupSaveButton() {
        saveButton.setOnClickListener(new SaveDayCheckListener(this));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_daychecks_dialog);

        bindViews();
        applyDarkTheme();
        AdLoader.load((AdView) findViewById(R.id.adview), this);

        RepeatButtonHelper.bindRepeatButtons(minText, minLeftDown, minRightDown, null, 10);

        // A stored value of any kind means enabled; absence means disabled.
        totemEnabled = KeyValueStore.getValueOrDefault(25, null, this) != null;
        vibrateEnabled = KeyValueStore.getValueOrDefault(26, null, this) != null;

        // Each of these keys has to hold an integer string; a missing or non-numeric value throws
        // and aborts onCreate.
        startHour = Integer.parseInt(KeyValueStore.getValue(8, this));
        startMinute = Integer.parseInt(KeyValueStore.getValue(11, this));
        endHour = Integer.parseInt(KeyValueStore.getValue(9, this));
        endMinute = Integer.parseInt(KeyValueStore.getValue(10, this));
        checkCount = Integer.parseInt(KeyValueStore.getValue(17, this));

        minText.setText(checkCount + "");

        vibrateButton.setOnClickListener(new VibrateToggleListener(this));
        totemSoundButton.setOnClickListener(new TotemSoundToggleListener(this));

        startTimeButton.setOnClickListener(new DayCheckStartTimeListener(this));
        endTimeButton.setOnClickListener(new DayCheckEndTimeListener(this));

        // The first draw, once every field has been loaded.
        refreshCheckmarks();
    }
}
