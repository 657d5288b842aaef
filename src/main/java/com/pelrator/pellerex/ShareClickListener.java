/*
 * Passes the share button's click to the entry screen's shareEntry, which sends a plain-text share
 * intent.
 */
package com.pelrator.pellerex;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	ShareClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.shareEntry();
	}
}
