/*
 * Saves the entry with animate set, so it toasts and returns to read mode.
 */
package com.pelrator.pellerex;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	SaveClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.saveEntry(true, false);
	}
}
