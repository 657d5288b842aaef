/*
 * Drops unsaved edits: an entry never saved (id -1) closes the screen, and a stored one returns to
 * read mode, which restores the saved text and lucid flag.
 */
package com.pelrator.pellerex;

import android.view.View;

class DiscardClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	DiscardClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Return to normal view
		
		if(activity.entryId == -1) {
			activity.finish();
		} else {
			activity.viewMode = 1;
			activity.updateMode();
		}
	}
}
