/*
 * Lets the user pause until a chosen day, held as a Julian day number stored under key 12.
 * onCreate loads that day and raises it to today if it is missing or past. updatePauseButton turns
 * it into a day count and a label. Both arrows share one Handler, one RepeatState and one
 * RepeatRunnables, so press, repeat and release all act on the same state. A date picker reached
 * through the pause button, and PausingSaveListener on the save button, complete the flow.
 */
package com.pelrator.settings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class PausingDialogActivity extends PermissionActivity {

    public static int repeatDelayMillis = 200;

    /**
     * Prints the weekday abbreviation, a two-digit day, the month abbreviation and the year, in
     * the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy");
    /**
     * Julian day the pause lasts until; equal to today's Julian day when nothing is paused.
     */
    int julianDay = 0;

    private LinearLayout adContainer;
    private AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_pausing_dialog);

        initViews();

        applyTheme();

        AdLoader.load((AdView) this.findViewById(R.id.adview), this);

        // Null when nothing is stored, which means no pause.
        String storedJulianDay = KeyValueStore.getValueOrDefault(12, null, this);

        Time t = new Time();
        t.setToNow();

        // A missing or past day becomes today, so the day count starts at zero or more.
        if (storedJulianDay == null)
            julianDay = Time.getJulianDay(t.toMillis(true), t.gmtoff);
        else {
            julianDay = Integer.parseInt(storedJulianDay);
            if (julianDay < Time.getJulianDay(t.toMillis(true), t.gmtoff))
                julianDay = Time.getJulianDay(t.toMillis(true), t.gmtoff);
        }

        updatePauseButton();

        setupSaveButton();

        // All four runnables and both touch listeners share these three objects; the runnables
        // reach each other through RepeatRunnables.
        final Handler handler = new Handler();

        RepeatState repeatState = new RepeatState();

        RepeatRunnables runnables = new RepeatRunnables();

        // Holding an arrow keeps stepping the day count through the handler
        runnables.incrementRunnable = new PausingIncrementRepeatRunnable(this, repeatState, handler, runnables);
        PausingIncrementReleaseRunnable stopRepeatingIncrementRunnable = new PausingIncrementReleaseRunnable(this, handler, runnables, repeatState);

        runnables.decrementRunnable = new PausingDecrementRepeatRunnable(this, repeatState, handler, runnables);
        PausingDecrementReleaseRunnable stopRepeatingDecrementRunnable = new PausingDecrementReleaseRunnable(this, handler, runnables, repeatState);

        // The right arrow gets the increment runnable pair and the left arrow the decrement pair,
        // each with its own release runnable.
        minRightDown.setOnTouchListener(new PausingIncrementTouchListener(this, handler, runnables, repeatState, stopRepeatingIncrementRunnable));
        minLeftDown.setOnTouchListener(new PausingDecrementTouchListener(this, handler, runnables, repeatState, stopRepeatingDecrementRunnable));
    }

    private Button saveButton;

    private Button pauseButton;

    private RelativeLayout dialogLayout;

    ImageView minLeftDown;
    ImageView minRightDown;

    TextView minText;
    private TextView hoursText;

    private void initViews() {
        adContainer = this.findViewById(R.id.ad_container_linklist);
        adView = this.findViewById(R.id.adview);
        dialogLayout = this.findViewById(R.id.dialog);
        saveButton = this.findViewById(R.id.save_button);
        minText = this.findViewById(R.id.min_text);
        minLeftDown = this.findViewById(R.id.min_left_down);
        minRightDown = this.findViewById(R.id.min_right_down);
        hoursText = this.findViewById(R.id.hours_text_static);
        pauseButton = this.findViewById(R.id.pause_until_button);
    }

    private void applyTheme() {
        boolean darkMode = (KeyValueStore.getValue(40, this) != null);
        ThemeHelper.applyDialogTheme(this, darkMode, dialogLayout);
        if (darkMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_shape_darktheme);

            minLeftDown.setImageResource(R.drawable.nav_arrow_left_white);
            minRightDown.setImageResource(R.drawable.nav_arrow_right_white);
        }
    }

    public void setupSaveButton() {
        saveButton.setOnClickListener(new PausingSaveListener(this));
    }

    /**
     * Turns julianDay back into a Time and subtracts today's Julian day. Tomorrow gives 1 and the
     * "starting again tomorrow" label; three days ahead gives 3 and a label with the formatted
     * date; 0 means not paused. A negative count leaves the previous label as it was.
     */
    public void updatePauseButton() {
        Time t = new Time();
        t.setJulianDay(julianDay);

        Time now = new Time();
        now.setToNow();
        int newDays = Time.getJulianDay(t.toMillis(true), t.gmtoff) - Time.getJulianDay(now.toMillis(true), now.gmtoff);

        minText.setText(newDays + "");

        if (newDays == 0)
            pauseButton.setText(R.string.not_paused);
        if (newDays == 1)
            pauseButton.setText(R.string.starting_again_tomorrow);

        if (newDays > 1) {
            pauseButton.setText(getString(R.string.paused_starts_again_) + dateFormat.format(new Date(t.toMillis(true))));
        }

        // Re-attached on every update; each call replaces the previous click listener.
        pauseButton.setOnClickListener(new PausingDateClickListener(this));
    }

    /**
     * Created together with the activity, before onCreate runs.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new PausingDateSetListener(this);
}
