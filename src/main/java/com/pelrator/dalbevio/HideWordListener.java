/*
 * Records a long-pressed theme word as dismissed and rebuilds the word list so the change shows.
 * Hashtag rows are refused with a toast instead. The dismissed word goes to the
 * dismissed-theme-words table with the current time, then a new WordCountAdapter replaces the old
 * one while the list's scroll state is carried across.
 */
package com.pelrator.dalbevio;

import android.content.ContentValues;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.database.DismissedThemeWordsTable;

import com.lucid_dreaming.awoken.R;

class HideWordListener implements AdapterView.OnItemLongClickListener
{
	final DreamPatternsActivity activity;

	HideWordListener(DreamPatternsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id)
	{
		// The adapter puts hashtag rows before plain words, so positions below the hashtag count
		// are taken as hashtags; returning true consumes the long press so no click follows.
		if (pos < activity.wordAdapter.hashtags.size()) {
			// Long-clicking active hashtag-themes not wanted.
			
			Toast.makeText(activity.context, "Can't hide hash-themes. Delete them from your journal if you find them irrelevant.",
							Toast.LENGTH_SHORT).show();
			
			return true;
		}
			
		ContentValues values = new ContentValues();
		
		WordEntry clickedWord = activity.wordAdapter.getItem(pos);
		
		// Insert dismissed word into database.
		values.put("banish_timestamp", System.currentTimeMillis());
		values.put("theme_word", clickedWord.word);
		
		// The insert must finish before the adapter is rebuilt below, so that the new adapter's
		// load can see the word as dismissed.
		activity.getContentResolver().insert(new DismissedThemeWordsTable().getContentUri(), values);
		
		// Re-create adapter.
		// Keep position.
		Parcelable state = activity.wordList.onSaveInstanceState();
		// A new adapter starts its own load rather than editing the old lists in place.
		activity.wordAdapter = new WordCountAdapter(activity.context);
		activity.wordList.setAdapter(activity.wordAdapter);
		activity.wordList.onRestoreInstanceState(state);
		
		Toast.makeText(activity.context, R.string.word_hidden_now, Toast.LENGTH_SHORT).show();
		
		return true;
	}
}
