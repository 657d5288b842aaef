/*
 * Answers the back-press save prompt: yes clicks the accept button, which edit mode wires to save;
 * no drops the edits, closing a new entry or returning a stored one to read mode.
 */
package com.pelrator.pellerex;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener {

	final NewJournalEntryActivity activity;

	SaveDialogListener(NewJournalEntryActivity newJournalEntryActivity) {
		this.activity = newJournalEntryActivity;
	}

	public void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.acceptButton.performClick();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			if (activity.entryId == -1) {
				activity.finish();
			} else {
				activity.viewMode = 1;
				activity.updateMode();
			}
			break;
		}
	}
}
