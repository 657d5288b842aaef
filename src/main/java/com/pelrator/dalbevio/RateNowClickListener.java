/*
 * Handles the rating prompt's accept button by recording the answer under key 34, opening the
 * market: link for the running package, and closing the prompt with RESULT_OK for whatever screen
 * started it for a result.
 */
package com.pelrator.dalbevio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.database.KeyValueStore;

class RateNowClickListener implements View.OnClickListener {
	final AskForRatingDialogActivity activity;

	RateNowClickListener(final AskForRatingDialogActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		// Key 34 set means the prompt never shows again; then the store page opens.
		KeyValueStore.putValue(34,"rated",activity);
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
