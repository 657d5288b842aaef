/*
 * Hosts the three-tab main screen: a ViewPager with an adapter and page-change listener built from
 * this activity, tab buttons with click and long-press handlers, and a banner ad. On creation it
 * may open a first-run welcome dialog and a rating prompt. A session lock works across the
 * lifecycle: onPause records the pause time while unlocked, onResume sets
 * AwokenApplication.sessionLocked when key 19 is present and more than 10 s have passed, and
 * isSessionLocked needs both the key and that static flag.
 */
package com.pelrator.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.pelrator.help.TextDialogActivity;
import com.pelrator.dalbevio.AskForRatingDialogActivity;
import com.pelrator.theme.AwokenApplication;
import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.dalbevio.DalbeVioFragment;
import app.monetization.AdLoader;
import app.platform.ActivityResultHandler;
import platform.SessionGuard;
import app.platform.SettingsFragment;
import app.service.ErrorLogger;

import pellerex.JournalFragment;

import ui.permission.PermissionActivity;

public class AwokenPagerActivity extends PermissionActivity implements SessionGuard {

    ViewPager mainPager;
    AdView adView;
    AwokenPagerAdapter adapter;
    SettingsFragment settingsFragment;

    JournalFragment journalFragment;
    DalbeVioFragment dalbeVioFragment;

    private RelativeLayout topBar;

    private ImageView mainButton;
    private TextView headline;

    View checksSelector;
    View journalsSelector;
    View infosSelector;
    
    private ImageView checksButton;
    private ImageView journalsButton;
    private ImageView infosButton;
    
    private LinearLayout innerContent;
    
    /**
     * Key 5 holds a base timestamp, key 35 the last request time and key 34 marks that a rating
     * was given. The 3-day gap is measured from key 35 when it exists, otherwise from key 5. For
     * example, 4 days gives 345,600,000 ms, which is more than 259,200,000 ms, so the prompt
     * opens. Math.abs also lets a timestamp in the future count, and any parse error skips the
     * prompt silently.
     */
    private void showRatingPromptIfDue() {
        try {
            String ratingTimeString = KeyValueStore.getValue(5, this);
            if (ratingTimeString == null) {
                Log.d("", "what the devil, no timestamp");
            } else {
                long daysMillis = 259200000; // 3 days in milliseconds
                Long ratingTime = Long.parseLong(ratingTimeString);
                long difference = Math.abs(System.currentTimeMillis() - ratingTime);

                String wasRated = KeyValueStore.getValue(34, this);
                String ratingRequeststring = KeyValueStore.getValue(35, this);
                if (ratingRequeststring != null) {
                    Long ratingRequestTime = Long.parseLong(ratingRequeststring);
                    long differenceSinceLastRatingRequest = Math.abs(
                            System.currentTimeMillis() - ratingRequestTime);
                    if (differenceSinceLastRatingRequest > daysMillis &&
                            wasRated == null) {
                        startActivity(new Intent(this, AskForRatingDialogActivity.class));

                    }
                } else {
                    if (difference > daysMillis &&
                            wasRated == null) {
                        startActivity(new Intent(this, AskForRatingDialogActivity.class));
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Opens the welcome text (type 1) until key 32 is set; its result comes back to
     * onActivityResult under 2003.
     */
    private void showTextDialogIfNeeded() {
        String welcome_shown = KeyValueStore.getValue(32, this);
        if (welcome_shown == null) {
            Intent i = new Intent(this, TextDialogActivity.class);
            i.putExtra("type", 1);
            startActivityForResult(i, 2003);
        }
    }

    private void bindViews() {
        topBar = findViewById(R.id.topBar);
        mainButton = findViewById(R.id.mainButton);
        headline = findViewById(R.id.headline);
        infosButton = findViewById(R.id.infos_button);
        journalsButton = findViewById(R.id.journals_button);
        checksButton = findViewById(R.id.checks_button);
        checksSelector = findViewById(R.id.checks_selector);
        journalsSelector = findViewById(R.id.journals_selector);
        infosSelector = findViewById(R.id.infos_selector);
        innerContent = findViewById(R.id.inner_content);
        mainPager = findViewById(R.id.main_pager);
    }

    @Override
    public boolean isSessionLocked() {
        boolean lockedFlag = KeyValueStore.getValue(19, this) != null;
        return lockedFlag && AwokenApplication.sessionLocked;
    }

    @Override
    public void clearSessionFlag() {
        AwokenApplication.sessionLocked = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepting stores key 32, so the welcome does not show again; any other result for 2003
        // closes this activity.
        if (requestCode == 2003 && resultCode == RESULT_OK) {
            KeyValueStore.putValue(32, "true", this);
        } else if (requestCode == 2003) {
            finish();
        } else if (resultCode == RESULT_OK) {
            try {

                // Other OK results go to ActivityResultHandler, which stores and reschedules, and
                // refreshes the settings tab when it exists. Failures show a toast instead of
                // propagating.
                ActivityResultHandler.Companion.getInstance().onActivityResult(requestCode,
                        resultCode, data, this, settingsFragment);

            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                ErrorLogger.logError("","", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // One listener handles both the yes and no buttons.
        ExitConfirmListener ecl = new ExitConfirmListener(this);
        new AlertDialog.Builder(this).setMessage(R.string.exit_hub_)
                .setPositiveButton(R.string.yes, ecl).setNegativeButton(R.string.no, ecl).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_main_pager);
        bindViews();

        adView = findViewById(R.id.adview);
        AdLoader.load(adView, this);

        showTextDialogIfNeeded();
        showRatingPromptIfDue();

        settingsFragment = new SettingsFragment();
        journalFragment = new JournalFragment();
        // The host reference is set again in onResume, so the fragment points at this activity
        // after each resume.
        journalFragment.hostActivity = this;
        dalbeVioFragment = new DalbeVioFragment();

        adapter = new AwokenPagerAdapter(this, getSupportFragmentManager());
        mainPager.setAdapter(adapter);

        mainPager.addOnPageChangeListener(new AwokenPageChangeListener(this));

        checksButton.setOnClickListener(new FirstTabClickListener(this));
        journalsButton.setOnClickListener(new SecondTabClickListener(this));
        infosButton.setOnClickListener(new ThirdTabClickListener(this));
        
        // Only the first tab's selector is shown at start, matching the pager's initial page 0.
        checksSelector.setVisibility(View.VISIBLE);

        checksButton.setOnLongClickListener(new SettingsLongClickListener(this));
        journalsButton.setOnLongClickListener(new PelleRexLongClickListener(this));
        infosButton.setOnLongClickListener(new InfoLongClickListener(this));

        mainButton.setOnClickListener(new OpenInfoDialogListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();

        // While locked the time is not overwritten, so the next resume keeps measuring from the
        // pause before the lock.
        if(!AwokenApplication.sessionLocked) {
            AwokenApplication.lastPauseTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        journalFragment.hostActivity = this;

        boolean lockedFlag = KeyValueStore.getValue(19, this) != null;
        // For example, paused at t and resumed at t + 12,000 ms: 12,000 > 10,000, so the session
        // locks and the journal view refreshes to reflect it.
        if(lockedFlag && (System.currentTimeMillis() - AwokenApplication.lastPauseTime) > 10000) {
            AwokenApplication.sessionLocked = true;
            journalFragment.refresh();
        }
    }
}
