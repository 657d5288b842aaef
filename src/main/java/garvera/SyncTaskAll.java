/*
 * Runs one dream sync off the main thread: the payload is built from the stored sync time and the
 * changed entries, sent through syncDreams, and the reply goes to ResponseCallback on the main
 * thread.
 */
package garvera;

import android.content.Context;
import android.os.AsyncTask;

import com.lucid_dreaming.awoken.R;

import app.dreams.api.ApiService;
import app.service.ErrorLogger;
import app.sync.DreamsListPayload;
import app.sync.DreamsSyncResponse;

/**
 * Sends the unsynced dreams with the last sync time in the background and hands the server's
 * answer (null when none came) to the callback.
 */
public class SyncTaskAll extends AsyncTask<Void, String, DreamsSyncResponse> {

    final ApiService service;
    final Context context;
    final ResponseCallback callback;

    public SyncTaskAll(final ApiService service, final Context context, final ResponseCallback callback) {
        this.service = service;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStatus(context.getString(R.string.expanding_mindspace));
    }

    @Override
    protected DreamsSyncResponse doInBackground(final Void... params) {
        try {
            DreamsListPayload content = new DreamsListPayload();
            content.setTimestampLastUpdated(CloudUtils.readLastUpdate(context));
            // collectDreams also deletes entries removed before they ever reached the server, so
            // this step changes local data even if the request then fails.
            content.setDreamsList(CloudUtils.collectDreams(context));
            return service.getDreamsResource().syncDreams(content).execute();
        } catch (Exception ex) {
            ErrorLogger.logError("", "", ex);
            // Any failure, from reading local data or from the network, yields null, which the
            // callback gets in place of a response.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final DreamsSyncResponse response) {
        callback.onResponse(response);
    }
}
