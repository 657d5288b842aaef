/*
 * Acts on the wipe confirmation dialog. Yes wipes local data through CloudUtils, shows a toast,
 * dismisses the dialog and finishes the activity; no only dismisses the dialog.
 */
package com.pelrator.dreamcloud;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

import garvera.CloudUtils;

class WipeConfirmListener implements DialogInterface.OnClickListener {
	final WipeClickListener owner;

	WipeConfirmListener(final WipeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Any other button value, such as a neutral button, matches no case and does nothing.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				CloudUtils.wipeLocalData(owner.activity);
				Toast.makeText(owner.activity, R.string.journal_entries_and_cloud_account_details_wiped_from_local_device, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				owner.activity.finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
		}
	}
}//end WipeConfirmListener
