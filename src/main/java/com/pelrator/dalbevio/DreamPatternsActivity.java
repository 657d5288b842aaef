/*
 * Shows a word-count list from the dream journal in patterns mode and a WordListAdapter list in
 * settings mode. viewMode holds the mode and showCurrentMode applies it. onCreate first checks two
 * conditions. Without a value under key 4 it opens the premium dialog and finishes once that
 * returns. With a value under key 19 while the session is locked, it shows a toast and finishes.
 * The back button moves from settings to patterns before leaving the activity.
 */
package com.pelrator.dalbevio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrator.theme.AwokenApplication;
import com.lucid_dreaming.awoken.R;

import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.dalbevio.DalbeVioTab;
import app.dalbevio.WordListAdapter;
import app.platform.ThemeHelper;
import ui.permission.PermissionActivity;

public class DreamPatternsActivity extends PermissionActivity {

	public final Context context = this;
	View optionsButton;
	View background;
	ListView wordList;
	/**
	 * Starts in PATTERNS; onBackPressed sets it back to PATTERNS when it is SETTINGS.
	 */
	DalbeVioTab viewMode = DalbeVioTab.PATTERNS;

	TextView explainingText;

	/**
	 * When non-null, back reloads the current mode and clears this, before any mode switch or
	 * exit.
	 */
	Parcelable savedListState = null;

	/**
	 * Builds a new WordCountAdapter on every call, so returning to patterns mode starts from a new
	 * adapter and not the previous one.
	 */
	private void loadPatterns() {
		explainingText.setVisibility(View.GONE);

		wordAdapter = new WordCountAdapter(this);

		Cursor cursor = getContentResolver().query(new JournalEntriesTable().getContentUri(), null, "flagged_for_deletion <> 1", null, null);
		int entries = cursor.getCount();
		cursor.close();

		// The count of non-flagged entries only chooses a toast. Above 50, for example 51, it
		// warns of a slow load; exactly 0 says there are no patterns yet; 1 to 50 shows nothing.
		if (entries > 50)
			Toast.makeText(this,this.getString(R.string._s_dreams_detected_this_may_take_a_little_while_, ""+entries),Toast.LENGTH_LONG).show();
		else if (entries == 0)
			Toast.makeText(this,"No patterns, start making journal entries to reveal patterns.",Toast.LENGTH_SHORT).show();

		wordList.setAdapter(wordAdapter); 			  
		wordList.setOnItemLongClickListener( new HideWordListener(this));
		wordList.setOnItemClickListener( new WordClickListener(this));
		// The options button's background marks which mode is active.
		optionsButton.setBackgroundResource(R.drawable.clickable_transp2grey);
	}

	WordCountAdapter wordAdapter;

	/**
	 * Settings mode shows the explaining text and sets only a long-click listener
	 * (UnhideWordListener).
	 */
	private void loadSettings() {
		explainingText.setVisibility(View.VISIBLE);
		optionsButton.setBackgroundResource(R.drawable.black_transp);
		settingsAdapter = new WordListAdapter(this);
		wordList.setAdapter(settingsAdapter);
		wordList.setOnItemLongClickListener( new UnhideWordListener(this));
	}

	WordListAdapter settingsAdapter;


	/**
	 * Both loaders replace the adapter and listeners on the shared wordList, so calling this again
	 * redraws the list.
	 */
	final void showCurrentMode(){
		if(viewMode == DalbeVioTab.PATTERNS)
			loadPatterns();
		else
			loadSettings();
	}

	/**
	 * Request code 1 is the premium dialog started in onCreate. This activity finishes when it
	 * returns, whatever the result code.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1)
			this.finish();
	}

	/**
	 * Checked in order: a saved list state first, then settings mode, and only otherwise the
	 * default back action.
	 */
	@Override
	public void onBackPressed(){
		if (savedListState != null){
			showCurrentMode();
			savedListState = null;
		}
		else if(viewMode == DalbeVioTab.SETTINGS){
			viewMode = DalbeVioTab.PATTERNS;
			showCurrentMode();
		}
		else
			super.onBackPressed();

	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dream_analyzer);

		background = findViewById(R.id.background);

		boolean darktheme = false;
		if (KeyValueStore.getValue(40,this) != null )
			darktheme = true;

		// Only the dark theme changes anything here. The light theme keeps the layout's background
		// and skips ThemeHelper.
		if (darktheme) {
			background.setBackgroundColor(Color.parseColor("#000000"));
            ThemeHelper.apply(this, darktheme,background);
		}


		// Without premium the premium dialog is shown; this activity finishes when it returns
		if (KeyValueStore.getValueOrDefault(4,null,this) == null) {
			// The return leaves the list views unbound, so nothing below runs until
			// onActivityResult finishes the activity.
			startActivityForResult(new Intent(this, DreamPatternPremiumDialogActivity.class),1);
			return;
		}

		// The PIN toast blocks the screen only when key 19 holds a value and sessionLocked
		// is true.
		if ((KeyValueStore.getValue(19,this)!= null)&&(AwokenApplication.sessionLocked)){
			Toast.makeText(this,R.string.pin_unlock_your_dream_journal_to_see_dream_patterns,Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}

		// Views are bound only after both checks pass, because a finishing activity never shows
		// the list.
		explainingText = findViewById(R.id.explaining_banned_words);
		optionsButton = findViewById(R.id.options_button);

		wordList = findViewById(R.id.word_list);

		optionsButton.setOnClickListener(new PatternsToggleListener(this));

		showCurrentMode();
	}
}
