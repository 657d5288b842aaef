package com.pelrator.dreamcloud;

import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;

class AccountAuthCallback implements garvera.AuthCallback {
	final CloudDialogActivity activity;

	AccountAuthCallback(final CloudDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(final String info) {
		activity.statusText.setText(info);
	}

	@Override
	public void onAuthResult(final boolean registered, final String error, final boolean freshAccount) {
		try {
			// With an error, no account or a freshly picked account fall back to state 1, and any
			// other error keeps state 3.
			if (error != null) {
				Toast.makeText(activity, activity.getString(R.string.error_) + "\n\n" + error, Toast.LENGTH_LONG).show();
				if (activity.accountName == null) {
					activity.state = 1;
				} else if (freshAccount) {
					activity.state = 1;
					Toast.makeText(activity, R.string.could_not_reach_the_server_at_the_present_moment, Toast.LENGTH_SHORT).show();
				} else {
					activity.state = 3;
				}
				activity.updateView();
			} else {
				if (!registered) {
					Toast.makeText(activity, R.string.authenticated_account_is_not_a_user_yet, Toast.LENGTH_SHORT).show();
					activity.state = 2;
					activity.updateView();
				} else {
					// The account name is stored only once the account is known to be registered.
					KeyValueStore.putValue(36, activity.accountName, activity);

					activity.state = 3;

					// A freshly picked account is synced at once instead of just redrawn.
					if (freshAccount) {
						activity.syncDreams();
					} else {
						activity.updateView();
					}
				}
			}
		} catch (Exception ex) {
			// Any exception while handling the result drops back to state 1.
			activity.state = 1;
			activity.updateView();
		}
	}
}//end AccountAuthCallback
