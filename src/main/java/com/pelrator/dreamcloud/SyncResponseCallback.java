/*
 * Shows the result of a dream sync started from the dialog. Progress and errors go to the status
 * text. A successful response is applied to the local dreams, followed by a toast, a start of the
 * sync service and a return to state 3.
 */
package com.pelrator.dreamcloud;

import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

import app.service.ActivityExtensionsKt;
import app.sync.DreamsSyncResponse;
import garvera.CloudUtils;
import garvera.ResponseCallback;

class SyncResponseCallback implements ResponseCallback {
	final CloudDialogActivity activity;

	SyncResponseCallback(final CloudDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(final String info) {
		activity.statusText.setText(info);
	}

	@Override
	public void onResponse(final DreamsSyncResponse response) {
		if (response == null) {
			activity.statusText.setText(R.string.response_is_null);
			return;
		}

		if (response.getErrorMessage() != null) {
			activity.statusText.setText(response.getErrorMessage());
		} else {
			// applyDreams reports whether applying the response worked, and that result chooses
			// the toast.
			if (CloudUtils.applyDreams(response, activity)) {
				Toast.makeText(activity, R.string.dreams_synced, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.dreams_not_synced_connection_error, Toast.LENGTH_SHORT).show();
			}

			ActivityExtensionsKt.startSyncService(activity);

			activity.state = 3;
			activity.updateView();
		}
	}
}//end SyncResponseCallback
