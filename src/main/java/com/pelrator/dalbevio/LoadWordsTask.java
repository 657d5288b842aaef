/*
 * Fills a WordCountAdapter off the main thread: it loads words and hidden words, removes stop
 * words, and sorts words and hashtags by descending count. Back on the main thread, it points the
 * displayed lists at the sorted ones and notifies the adapter.
 */
package com.pelrator.dalbevio;

import android.os.AsyncTask;

import java.util.Collections;

class LoadWordsTask extends AsyncTask<Void, Void, Void> {
	final WordCountAdapter adapter;

	LoadWordsTask(final WordCountAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		adapter.loadWords();
		adapter.loadHiddenWords();
		adapter.removeStopWords();

		Collections.sort(adapter.words, new WordCountComparator(adapter));
		Collections.sort(adapter.hashtags, new WordCountComparator(adapter));
		return null;
	}

	@Override
	protected void onPostExecute(final Void nothing) {

		adapter.displayedWords = adapter.words;
		adapter.displayedHashtags = adapter.hashtags;
		adapter.notifyDataSetChanged();
	}
}
