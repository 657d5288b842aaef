/*
 * Opens a market: link built from the running package name, so the store page follows whichever
 * package id the app is installed under.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page.
 */
class RateAppClickListener implements View.OnClickListener
{
	final InfoDialogActivity activity;

	RateAppClickListener(InfoDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
