/*
 * Confirms the reality dialog by returning RESULT_OK to the caller and closing it.
 */
package com.pelrator.dalbevio;

import android.app.Activity;
import android.view.View;

class RealityConfirmListener implements View.OnClickListener
{
	final RealityDialogActivity activity;

	RealityConfirmListener(RealityDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
