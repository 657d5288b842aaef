package com.pelrator.dreamcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrator.theme.AwokenApplication;

import app.database.KeyValueStore;

/** Listen for changes in connectivity and update the stored connected value. Starts a dream sync
 * when a connection comes up and an account is set. */
public class DreamCloudNetworkReciever extends BroadcastReceiver {

    /**
     * A sync starts only when the state goes from disconnected to connected, an account is stored,
     * and syncState is 1.
     */
    private void updateConnectionState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A connecting network already counts as connected.
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();
            // key 37 holds the last known connection state, key 36 the account name
            String current = KeyValueStore.getValueOrDefault(
                            37, "0", context);
            boolean wasConnected = Integer.parseInt(current) == 1;
            // The new state is stored before the check, so repeated connected broadcasts do not
            // start a second sync.
            KeyValueStore.putValue(37, isConnected ? "1" : "0",
                    context);
            if (AwokenApplication.syncState == 1 && !wasConnected && isConnected
                    && KeyValueStore.getValue(36, context) != null) {
                startSync(context);
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    private void startSync(Context context) {
        Intent intent = new Intent(context, SyncDreamIntentService.class);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            updateConnectionState(context);
        }
    }
}
