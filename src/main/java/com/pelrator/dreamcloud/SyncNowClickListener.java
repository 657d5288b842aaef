package com.pelrator.dreamcloud;

import android.view.View;

class SyncNowClickListener implements View.OnClickListener {
	final CloudDialogActivity activity;

	SyncNowClickListener(final CloudDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// Sync now goes through syncDreams, the same path used after registration.
		activity.syncDreams();
	}
}//end SyncNowClickListener
