/*
 * Turns a tapped theme word into a filtered list of journal entries shown in the same list view.
 * The word list's state is kept on the activity, a JournalListAdapter for the word replaces the
 * adapter, and the item click handler is swapped so later taps open entries instead of filtering
 * again.
 */
package com.pelrator.dalbevio;

import android.view.View;
import android.widget.AdapterView;

import pellerex.JournalListAdapter;

class WordClickListener implements AdapterView.OnItemClickListener
{
	final DreamPatternsActivity activity;

	WordClickListener(DreamPatternsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		WordEntry clickedWord = activity.wordAdapter.getItem(position);
		// Filter journal-entries-list according to selected word.
		activity.savedListState = activity.wordList.onSaveInstanceState();
		JournalListAdapter entriesAdapter = new JournalListAdapter(activity.context, clickedWord.word);
		activity.wordList.setAdapter(entriesAdapter);
		// Without this swap, a tap on an entry would still go to this listener and read a row from
		// the word adapter.
		activity.wordList.setOnItemClickListener(new JournalEntryClickListener(this));
	}
}
