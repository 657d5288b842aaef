/*
 * Handles the rating dialog's later button. It stores the current time in milliseconds, as a
 * decimal string, under key 35. It then returns RESULT_OK and closes the dialog.
 */
package com.pelrator.dalbevio;

import android.app.Activity;
import android.view.View;

import app.database.KeyValueStore;

class RemindLaterClickListener implements View.OnClickListener {
	final AskForRatingDialogActivity activity;

	RemindLaterClickListener(final AskForRatingDialogActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		KeyValueStore.putValue(35,""+System.currentTimeMillis(),activity);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
