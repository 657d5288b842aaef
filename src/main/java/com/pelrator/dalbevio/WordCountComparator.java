/*
 * Comparing b's count with a's puts larger counts first, so 3 and 7 sort as 7 then 3. Equal counts
 * give 0, so Collections.sort keeps their order.
 */
package com.pelrator.dalbevio;

import java.util.Comparator;

// Sorts by descending count
public class WordCountComparator implements Comparator<WordEntry>
{
	final WordCountAdapter adapter;

	public WordCountComparator(final WordCountAdapter adapter ){
		this.adapter = adapter;
	}
	@Override
	public int compare(final WordEntry a, final WordEntry b) {
		return b.count.compareTo(a.count);
	}
}
