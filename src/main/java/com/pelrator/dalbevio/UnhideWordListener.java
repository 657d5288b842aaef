/*
 * Removes a long-pressed word from the dismissed-theme-words table and rebuilds the settings list
 * of hidden words. The list's scroll state is saved before the new WordListAdapter is set and
 * restored after.
 */
package com.pelrator.dalbevio;

import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.database.DismissedThemeWordsTable;
import app.dalbevio.WordListAdapter;

class UnhideWordListener implements AdapterView.OnItemLongClickListener
{
	final DreamPatternsActivity activity;

	UnhideWordListener(DreamPatternsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id)
	{
		final String word = activity.settingsAdapter.getItem(pos);
		
		// Deletes every row whose theme_word matches, so if the word was hidden more than once,
		// all copies go at once.
		activity.getContentResolver().delete(new DismissedThemeWordsTable().getContentUri(), "theme_word = ?", new String[] {word});
		
		// Re-create adapter.
		// Keep position.
		Parcelable state = activity.wordList.onSaveInstanceState();
		activity.settingsAdapter = new WordListAdapter(activity.context);
		activity.wordList.setAdapter(activity.settingsAdapter);
		activity.wordList.onRestoreInstanceState(state);
		
		Toast.makeText(activity.context, "Word unhidden", Toast.LENGTH_SHORT).show();
		
		return true;
	}
}
