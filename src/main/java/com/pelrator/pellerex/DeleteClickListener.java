/*
 * Handles the delete button. An entry with no text and no sketches is deleted and closed at once;
 * otherwise a yes/no dialog asks first and DeleteDialogListener acts on the answer.
 */
package com.pelrator.pellerex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lucid_dreaming.awoken.R;

class DeleteClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	DeleteClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Show dialog
		if(activity.isTextEmpty() && activity.sketchFragment.getSketchCount() == 0) {
			// Not required to ask
			activity.deleteEntry();
			activity.finish();
			return;
		}
		
		// One listener serves both buttons and tells them apart by the button code it receives.
		DialogInterface.OnClickListener dialogClickListener = new DeleteDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.delete_journal_entry)
				.setPositiveButton(R.string.yes, dialogClickListener)
				.setNegativeButton(R.string.no, dialogClickListener).show();
	}

}
