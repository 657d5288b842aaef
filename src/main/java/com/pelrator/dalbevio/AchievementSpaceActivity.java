/*
 * Shows the user's progress screen with four counts. onCreate inflates the layout, binds the
 * views, applies the theme and loads an ad, then fills the four text views. Journal entries and
 * lucid dreams are counted by querying the journal content provider and taking the cursor's row
 * count. Reality checks and dream clues are read as numbers stored in the key-value store.
 * initViews must run before applyTheme and the counting code, because both use the bound fields.
 * An exception during theming or counting is logged and skips the rest of that step.
 */
package com.pelrator.dalbevio;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;

import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.monetization.AdLoader;
import app.platform.ThemeHelper;
import app.service.ErrorLogger;
import ui.permission.PermissionActivity;

public class AchievementSpaceActivity extends PermissionActivity {

	/**
	 * Root of the layout: applyTheme passes it to ThemeHelper and then paints its background.
	 */
	View rootView;
	private RelativeLayout topBar;
	private ImageView logoImage;
	private ImageView mainButton;
	private TextView headline;

	private ScrollView innerContent;

	private TextView journalEntriesText;
	private TextView realityChecksText;
	private TextView dreamCluesText;
	private TextView lucidDreamsText;

	/**
	 * Binds each field to its view in activity_achievements. It has to run after setContentView,
	 * because findViewById finds nothing before a layout is set.
	 */
	private void initViews(){
		rootView = findViewById(R.id.rootView);
		topBar = findViewById(R.id.topBar);
		logoImage = findViewById(R.id.logo);
		mainButton = findViewById(R.id.mainButton);
		headline = findViewById(R.id.headline);

		innerContent = findViewById(R.id.inner_content);
		journalEntriesText = findViewById(R.id.journal_entries);
		realityChecksText = findViewById(R.id.reaily_checks);
		dreamCluesText = findViewById(R.id.dream_clues);
		lucidDreamsText = findViewById(R.id.lucid_dreams);
	}


	/**
	 * Any non-null value under key 40 selects the dark theme, whatever string it holds. Dark gives
	 * a black background and the white logo; light gives a light grey background and the black
	 * logo.
	 */
	private void applyTheme(){
		try{
			boolean darktheme = false;
			if (KeyValueStore.getValue(40,this) != null )
				darktheme = true;

			// The helper gets the flag and the root view first, so the background and logo set
			// below are applied after it.
			ThemeHelper.apply(this, darktheme,rootView);


			if (darktheme){
				rootView.setBackgroundColor(Color.parseColor("#000000"));
				logoImage.setImageResource(R.drawable.logo_white);
			}
			else{
				rootView.setBackgroundColor(Color.parseColor("#EBEBEB"));
				logoImage.setImageResource(R.drawable.logo_black);
			}


			if (darktheme) {
				headline.setTextColor(Color.parseColor("#FFFFFF"));
			}
			else {
				headline.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		catch(Exception e){
			ErrorLogger.logError("", "", e);
		}
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_achievements);
        initViews();
        applyTheme();

		// The ad is requested before the counts are read, so a later failure in the counting block
		// still leaves the ad loading.
		AdView adview = findViewById(R.id.adview);
		AdLoader.load(adview, this );

        try {
            // Entries flagged for deletion are left out, as in the journal list.
            Cursor cursor = getContentResolver().query(new JournalEntriesTable().getContentUri(), null, "flagged_for_deletion != 1", null, null);
            // getCount gives the number of matching rows without reading them, and the cursor is
            // closed right after so it is not held open.
            int journalEntries = cursor.getCount();
            cursor.close();

            // Counts only rows whose was_lucid column equals 1, flagged ones left out.
            cursor = getContentResolver().query(new JournalEntriesTable().getContentUri(), null, "was_lucid = 1 AND flagged_for_deletion != 1", null, null);
            int lucidDreams = cursor.getCount();
            cursor.close();

            // Key 30 holds the count as a decimal string, and a missing value counts as 0. A
            // non-numeric value throws NumberFormatException, which the catch below logs before
            // any of the four texts is set.
            String value = KeyValueStore.getValue(30,this );
            int realityChecks = 0;
            if (value!=null) {
                realityChecks = Integer.parseInt(value);
            }

            // Key 31 follows the same rule as key 30: missing means 0, for example, and "4" gives
            // 4.
            value = KeyValueStore.getValue(31,this );
            int dreamClues = 0;
            if (value!=null) {
                dreamClues = Integer.parseInt(value);
            }

            // Each string resource takes the count as a text argument, so a count of 12 is passed
            // as "12".
            journalEntriesText.setText(getString(R.string.journal_entries_ach, ""+journalEntries));
            realityChecksText.setText(getString(R.string.reality_checks_ach, ""+realityChecks));
            dreamCluesText.setText(getString(R.string.dream_clues_ach, ""+dreamClues));
            lucidDreamsText.setText(getString(R.string.lucid_dreams_ach, ""+lucidDreams));

        }
        catch(Exception e){
            ErrorLogger.logError("","" ,e);
        }
	}

}
