/*
 * Opens the settings pager from the reality dialog and closes the dialog, so going back from
 * settings does not return to it.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.settings.AwokenPagerActivity;

class RealitySettingsListener implements View.OnClickListener
{
	final RealityDialogActivity activity;

	RealitySettingsListener(RealityDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent dreamReminderSettings = new Intent(activity, AwokenPagerActivity.class);
		activity.startActivity(dreamReminderSettings);
		activity.finish();
	}
}
