/*
 * Acts on the delete dialog's answer: yes dismisses it, deletes the entry, shows a toast and
 * closes the screen; no only dismisses it and leaves the entry as it was.
 */
package com.pelrator.pellerex;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final DeleteClickListener clickListener;
	DeleteDialogListener(DeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onClick(DialogInterface dialog, int which) {

		// Any other button code does nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			clickListener.activity.deleteEntry();
			Toast.makeText(clickListener.activity, R.string.dream_deleted, Toast.LENGTH_SHORT).show();
			clickListener.activity.finish();
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}

	}

}
