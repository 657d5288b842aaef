/*
 * Asks for confirmation in a yes/no dialog before any local data is wiped. A single
 * WipeConfirmListener serves both buttons and tells them apart by the which argument.
 */
package com.pelrator.dreamcloud;

import android.app.AlertDialog;
import android.view.View;

import com.lucid_dreaming.awoken.R;

class WipeClickListener implements View.OnClickListener {
	final CloudDialogActivity activity;

	WipeClickListener(final CloudDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		final WipeConfirmListener confirmListener = new WipeConfirmListener(this);
		new AlertDialog.Builder(activity)
				.setMessage(R.string.are_you_absolutly_sure_)
				.setPositiveButton(R.string.yes, confirmListener)
				.setNegativeButton(R.string.no, confirmListener)
				.show();
	}
}//end WipeClickListener
