/*
 * Receives RegistrationTask's progress and result for the dialog. Status strings go to the status
 * text. A failure returns to state 2 and shows the error as a toast. Success stores the account
 * name, announces that dreams will sync and starts the dream sync.
 */
package com.pelrator.dreamcloud;

import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import garvera.StatusCallback;

class RegistrationCallback implements StatusCallback {
    final RegisterClickListener owner;

    RegistrationCallback(final RegisterClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void onStatus(final String status) {
        owner.activity.statusText.setText(status);
    }

    @Override
    public void onResult(final boolean registered, final String error) {
        if (!registered) {
            owner.activity.state = 2;
            owner.activity.updateView();
            // On a connection failure, the error is the connection-error string that
            // RegistrationTask.doInBackground placed in its StatusResponse.
            Toast.makeText(owner.activity, error, Toast.LENGTH_SHORT).show();
        } else {
            // Saved under key 36, which SyncDreamIntentService reads, before the dreams are synced.
            KeyValueStore.putValue(36, owner.activity.accountName, owner.activity);
            Toast.makeText(owner.activity, R.string.user_created_dreams_will_now_synchronize_with_the_cloud, Toast.LENGTH_LONG).show();
            owner.activity.syncDreams();
        }
    }
}//end RegistrationCallback
