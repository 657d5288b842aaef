/*
 * Handles the rating dialog's never button: it stores "never" under key 34, returns RESULT_OK to
 * the caller and closes the dialog.
 */
package com.pelrator.dalbevio;

import android.app.Activity;
import android.view.View;

import app.database.KeyValueStore;

class NeverRateClickListener implements View.OnClickListener {
	final AskForRatingDialogActivity activity;

	NeverRateClickListener(final AskForRatingDialogActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		KeyValueStore.putValue(34,"never",activity);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
