/*
 * On click, starts CloudDialogActivity from the entry screen, building the intent on the context
 * that getPermissionRequester returns.
 */
package com.pelrator.pellerex;

import android.content.Intent;
import android.view.View;

import com.pelrator.dreamcloud.CloudDialogActivity;

class CloudClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	CloudClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		
		Intent intent = new Intent(this.activity.getPermissionRequester(), 
				CloudDialogActivity.class);
		activity.startActivity(intent);
		
	}

	
}
