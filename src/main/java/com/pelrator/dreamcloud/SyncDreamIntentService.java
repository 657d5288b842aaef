/*
 * Runs one full dream sync for each intent it receives. It reads the account saved under key 36
 * and stops if there is none or sync is unavailable. Otherwise it builds an audience credential
 * and API client, sends the last-update timestamp with the local dreams, applies the server's
 * reply, then runs GarveRa.runSync, whose result chooses the sketches toast.
 * AwokenApplication.syncState and a broadcast report the outcome: STOPPED_DREAM_SYNC_ACTION for a
 * normal finish or early stop, and STOPPED_DREAM_SYNC_ERROR_ACTION for any failure.
 */
package com.pelrator.dreamcloud;

import android.accounts.Account;
import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.pelrator.theme.AwokenApplication;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.dreams.api.ApiService;
import app.dreams.api.DreamsClientBuilder;
import app.service.ErrorLogger;
import app.sync.DreamsListPayload;
import app.sync.DreamsSyncResponse;
import garvera.CloudUtils;
import garvera.GarveRa;

public class SyncDreamIntentService extends IntentService {
	ApiService apiService;
	String accountName;

    public SyncDreamIntentService() {
        super("SyncDreamIntentService");
    }

	@Override
	protected void onHandleIntent(Intent workIntent) {
		try {
			accountName = KeyValueStore.getValue(36, this);

			// Having no account, or no sync available, is a normal stop rather than an error, so
			// the plain stop action is broadcast.
			if (accountName == null || !CloudUtils.isSyncAvailable(this)) {
				AwokenApplication.syncState = 1;
				sendBroadcast(new Intent().setAction("STOPPED_DREAM_SYNC_ACTION"));
				return;
			}

			// syncState stays 2 while a sync runs, and each way out below sets it back to 1.
			AwokenApplication.syncState = 2;

			credential = GoogleAccountCredential.usingAudience(this,
			        "server:client_id:" + clientId);
			credential.setSelectedAccount(new Account(accountName, "com.google"));

			apiService = new DreamsClientBuilder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
							 .setApplicationName(getString(R.string.app_name)).build();

			DreamsSyncResponse response = null;

			try {
				// This setting turns off HTTP keep-alive for the whole process, not just this
				// request.
				System.setProperty("http.keepAlive", "false");
				DreamsListPayload content = new DreamsListPayload();
				content.setTimestampLastUpdated(CloudUtils.readLastUpdate(this));
				content.setDreamsList(CloudUtils.collectDreams(this));
				response = apiService.getDreamsResource().syncDreams(content).execute();
			} catch (Exception ex) {
				ErrorLogger.logError("", "", ex);
			}

			// A null response means the request threw; that exception has already been logged
			// above.
			if (response == null) {
				AwokenApplication.syncState = 1;
				sendBroadcast(new Intent().setAction("STOPPED_DREAM_SYNC_ERROR_ACTION"));
				return;
			}

			if (response.getErrorMessage() != null) {
				AwokenApplication.syncState = 1;
				sendBroadcast(new Intent().setAction("STOPPED_DREAM_SYNC_ERROR_ACTION"));
				return;
			}

			CloudUtils.applyDreams(response, this);

			if (GarveRa.runSync(apiService, this)) {
				Toast.makeText(getApplication(), R.string.sketches_synced, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplication(), R.string.sketches_not_synced, Toast.LENGTH_SHORT).show();
			}

			AwokenApplication.syncState = 1;
			sendBroadcast(new Intent().setAction("STOPPED_DREAM_SYNC_ACTION"));

		} catch (Exception ex) {
			ErrorLogger.logError("", "", ex);
			AwokenApplication.syncState = 1;
			sendBroadcast(new Intent().setAction("STOPPED_DREAM_SYNC_ERROR_ACTION"));
		}
    }

    /**
     * Client id used as the credential audience, in the form server:client_id: followed by this
     * value.
     */
    public static String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    GoogleAccountCredential credential;
}
