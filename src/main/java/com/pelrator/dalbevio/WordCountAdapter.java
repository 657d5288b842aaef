/*
 * Counts how often each word and hashtag occurs across journal entries and shows them as a list,
 * hashtags first. Construction reads the theme setting and starts LoadWordsTask. loadWords splits
 * each entry's text into segments and tallies plain words and "#"-prefixed hashtags.
 * loadHiddenWords reads the dismissed words, and removeStopWords drops those and punctuation from
 * the plain words. getItem and getCount read only the displayed lists, so rows appear once those
 * are filled.
 */
package com.pelrator.dalbevio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.database.DismissedThemeWordsTable;
import app.database.JournalEntriesTable;
import app.database.KeyValueStore;

import com.lucid_dreaming.awoken.R;

import java.text.BreakIterator;
import java.util.ArrayList;

public class WordCountAdapter extends BaseAdapter {

	/**
	 * Kept for the content resolver queries and for building views.
	 */
	Context context;
	boolean darkTheme;
	/**
	 * Dismissed words, lowercased and trimmed so they match the form in which loadWords stores
	 * plain words.
	 */
	ArrayList<String> hiddenWords = new ArrayList<String>();
	
	ArrayList<WordEntry> words = new ArrayList<WordEntry>();
	/**
	 * Filled by loadWords; getView and the long-click handler compare positions against this
	 * list's size.
	 */
	ArrayList<WordEntry> hashtags = new ArrayList<WordEntry>();
	/**
	 * The lists the adapter actually serves; until they are filled, getCount returns 0.
	 */
	ArrayList<WordEntry> displayedWords = new ArrayList<WordEntry>();
	ArrayList<WordEntry> displayedHashtags = new ArrayList<WordEntry>();
	
	private LayoutInflater inflater;

	public WordCountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Any stored value under key 40, whatever its content, turns the dark theme on.
		darkTheme = (KeyValueStore.getValue(40, context) != null);
		new LoadWordsTask(this).execute();
	}

	/**
	 * Linear search: a repeated hashtag bumps the existing entry's count, and a new one is
	 * appended, so the list keeps first-seen order.
	 */
	private void addHashtag(String hashword)
	{
		boolean found = false;
		for (int w = 0, wn = hashtags.size(); w < wn; w++) {
			if (hashword.equals(hashtags.get(w).word)) {
				hashtags.get(w).count++;
				found = true;
				break;
			}
		}
		if (!found) {
			WordEntry entry = new WordEntry(this);
			entry.word = hashword;
			hashtags.add(entry);
		}
	}
	
	final void loadHiddenWords()
	{
		Cursor cursor = context.getContentResolver().query(new DismissedThemeWordsTable().getContentUri(), null, null, null, null);
		
		hiddenWords = new ArrayList<String>();
		
		// Read all entries.
		if (cursor.moveToFirst()) {
			int wordIndex = cursor.getColumnIndex("theme_word");
			
			do {
				// Stored lowercased and trimmed so that " Sky" in the table still hides "sky".
				hiddenWords.add(cursor.getString(wordIndex).toLowerCase().trim());
			} while (cursor.moveToNext());
		}
		cursor.close();
	}	
	
	final void loadWords()
	{
		// Get all dream entries.
		Cursor cursor = context.getContentResolver().query(new JournalEntriesTable().getContentUri(), null,
															"flagged_for_deletion <> 1", null, null);
		
		// Fresh lists on each call, so loading again recounts from scratch instead of adding to
		// old totals.
		words = new ArrayList<WordEntry>();
		hashtags = new ArrayList<WordEntry>();
		
		BreakIterator boundary = BreakIterator.getWordInstance();
		
		// Read all entries.
		if (cursor.moveToFirst()) {
			int textIndex = cursor.getColumnIndex("text");
			// Reset for each entry, so a "#" at the end of one entry does not mark the first
			// segment of the next entry as a hashtag.
			boolean nextIsHashtag = false;
			do {
				String text = cursor.getString(textIndex);
				// Empty or blank entries are skipped; in a do-while, continue still runs
				// moveToNext.
				if (text == null || text.trim().equals(""))
					continue;
				
				boundary.setText(text);
				nextIsHashtag = false;
				
				int start = boundary.first();
			    // Walks consecutive boundaries; for "Fly #sky" the segments are "Fly", " ", "#"
			    // and "sky".
			    for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
					String word = text.substring(start, end);
					// The segment right after "#" becomes the hashtag, whatever it is: "#sky"
					// gives "#sky", but "# sky" gives "# " because the space is the next segment.
					if (nextIsHashtag) {
						addHashtag("#" + word.toLowerCase());
						nextIsHashtag = false;
						continue;
					}
					
					// Hash-tag?
					if (word.equals("#")) {
						nextIsHashtag = true;
						continue;
					}
					
					// Spaces trim to "", so whitespace segments collapse into one "" entry that
					// removeStopWords later drops.
					word = word.toLowerCase().trim();
					
					boolean found = false;
					// Same linear tally as addHashtag, so loading time grows with distinct words
					// times total words.
					for (int w = 0, wn = words.size(); w < wn; w++) {
						if (word.equals(words.get(w).word)) {
							words.get(w).count++;
							found = true;
							break;
						}
					}
					
					if (!found) {
						WordEntry entry = new WordEntry(this);
						entry.word = word;
						words.add(entry);
					}
			    }
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Uppercases only the first character: "dream" becomes "Dream", "a" becomes "A", and "" comes
	 * back unchanged.
	 */
	private CharSequence capitalize(String str)
	{
		if (str.length() == 0)
			return str;
		else if (str.length() == 1)
			return "" + Character.toUpperCase(str.charAt(0));
		else
			return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}
	
	final void removeStopWords()
	{
		// Remove unwanted words.
		for (int i=words.size()-1; i >= 0; i--) {
			String word = words.get(i).word;
			if (hiddenWords.contains(word)
				|| word.equals("") || word.equals(".") || word.equals("\n") || word.equals(",") || word.equals(":") || word.equals("!") || word.equals(";")
				|| word.equals("-") || word.equals(" ") || word.equals("_") || word.equals("?") || word.equals("=") || word.equals("'") || word.equals("\"")) {
				words.remove(i);
			}
		}
	}
	
	@Override
	public int getCount() {
		return displayedHashtags.size() + displayedWords.size();
	}

	@Override
	public WordEntry getItem(int position) {
		// Hashtags take the first positions: with 2 displayed hashtags, position 3 maps to
		// displayedWords index 1.
		if (position < displayedHashtags.size())
			return displayedHashtags.get(position);
		else
			return displayedWords.get(position - displayedHashtags.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WordViewHolder holder;

		// Rows are recycled; a new row is inflated only when there is none to reuse, and its
		// holder is kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_wordcount, parent, false);
			holder = WordViewHolder.createHolder((RelativeLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (WordViewHolder) convertView.getTag();
		}

		WordEntry word = getItem(position);		
		
		// Set holder content from word entry.
		holder.wordCountText.setText("(" + word.count + ")");
		holder.wordText.setText(capitalize(word.word));
		
		if (darkTheme) {
			holder.wordText.setTextColor(Color.parseColor("#FFFFFF"));
			holder.layout.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
		}
		
		// Hashtag rows get bold text at 27dip and plain words normal text at 19dip; both branches
		// set the style because a recycled row may carry the other one.
		if (position < hashtags.size()) {
			holder.wordText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
		} else {
			holder.wordText.setTypeface(Typeface.DEFAULT);
			holder.wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		}
		
		return holder.layout;
	}
}
