/*
 * On click, releases the entry screen's resources and then finishes it, closing the screen.
 */
package com.pelrator.pellerex;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	CloseClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
    public void onClick(View v) {
    	activity.releaseResources();
    	activity.finish();
	}		
}
