/*
 * Opens the help text dialog with type 3 when the info dialog's help control is clicked, started
 * for a result with request code 0.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.help.TextDialogActivity;

class InfoDialogHelpListener implements View.OnClickListener
{
	final InfoDialogActivity activity;

	InfoDialogHelpListener(InfoDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent dialog = new Intent(activity, TextDialogActivity.class);
		dialog.putExtra("type", 3);
		activity.startActivityForResult(dialog, 0);
	}
}
