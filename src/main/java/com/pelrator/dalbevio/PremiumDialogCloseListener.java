/*
 * Closes the premium dialog activity when its close control is clicked.
 */
package com.pelrator.dalbevio;

import android.view.View;

class PremiumDialogCloseListener implements View.OnClickListener
{
	final DreamPatternPremiumDialogActivity activity;

	PremiumDialogCloseListener(DreamPatternPremiumDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
