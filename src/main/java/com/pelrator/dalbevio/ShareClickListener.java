/*
 * Fills an ACTION_SEND intent with the app name as subject and a web store link built from the
 * running package name as text, then wraps it in a chooser so the user picks the receiving app
 * each time.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.view.View;

import com.lucid_dreaming.awoken.R;

/**
 * Shares a link to the app's store page as plain text.
 */
class ShareClickListener implements View.OnClickListener
{
	final InfoDialogActivity activity;

	ShareClickListener(InfoDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(share, null));
	}
}
