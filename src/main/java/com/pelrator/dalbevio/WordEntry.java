/*
 * Holds one word and its count; the count is 1 when an entry is created.
 */
package com.pelrator.dalbevio;

public class WordEntry {
	final WordCountAdapter adapter;
	String word;
	Integer count;

	public WordEntry(final WordCountAdapter adapter) {
		this.adapter = adapter;
		count = 1;
	}

}
