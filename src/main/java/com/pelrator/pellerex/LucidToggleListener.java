/*
 * Flips the entry's working lucid flag on each click and redraws the check icon to match; the flag
 * reaches the database through saveEntry.
 */
package com.pelrator.pellerex;

import android.view.View;

class LucidToggleListener implements View.OnClickListener {

	final NewJournalEntryActivity activity;
	
	LucidToggleListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.lucid = !activity.lucid;
		activity.updateLucidIcon();
	}

}
