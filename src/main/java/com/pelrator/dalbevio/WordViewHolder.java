/*
 * Keeps a word row's count and word text views so they are looked up once for each row layout.
 * createHolder finds word_count and word inside the given layout and wraps them together with that
 * layout.
 */
package com.pelrator.dalbevio;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

class WordViewHolder {
	public final RelativeLayout layout;
	public final TextView wordCountText;
	public final TextView wordText;

	private WordViewHolder(final RelativeLayout layout, final TextView wordCountText,
			final TextView wordText) {
		this.layout = layout;
		this.wordCountText = wordCountText;
		this.wordText = wordText;
	}

	public static WordViewHolder createHolder(final RelativeLayout layout) {

		final TextView wordCountText = layout.findViewById(R.id.word_count);
		final TextView wordText = layout.findViewById(R.id.word);

		return new WordViewHolder(layout, wordCountText, wordText);
	}
}
