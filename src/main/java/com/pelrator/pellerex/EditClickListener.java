/*
 * Switches the entry screen to edit mode by setting viewMode to 2 and redrawing through
 * updateMode.
 */
package com.pelrator.pellerex;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	EditClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.viewMode = 2;
		activity.updateMode();
	}
}
