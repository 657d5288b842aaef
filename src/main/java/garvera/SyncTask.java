/*
 * Runs the server's user check off the main thread: onPreExecute posts a status line,
 * doInBackground calls askIfUser through the dreams resource, and onPostExecute hands the outcome
 * to AuthCallback on the main thread together with the freshAccount flag passed in.
 */
package garvera;

import android.content.Context;
import android.os.AsyncTask;

import com.lucid_dreaming.awoken.R;

import app.dreams.api.ApiService;
import app.service.ErrorLogger;
import app.sync.UserStatusResponse;

/**
 * Asks the server in the background whether the signed-in account is a user, and hands the
 * answer to the callback.
 */
public class SyncTask extends AsyncTask<Void, String, UserStatusResponse> {

    final ApiService service;
    final Context context;
    final AuthCallback callback;
    final boolean freshAccount;

    public SyncTask(final ApiService service, final Context context, final AuthCallback callback, final boolean freshAccount) {
        this.service = service;
        this.context = context;
        this.callback = callback;
        this.freshAccount = freshAccount;
    }

    @Override
    protected void onPreExecute() {
        callback.onStatus(context.getString(R.string.expanding_mindspace));
    }

    @Override
    protected UserStatusResponse doInBackground(final Void... params) {
        try {
            return service.getDreamsResource().askIfUser().execute();
        } catch (Exception ex) {
            ErrorLogger.logError("", "", ex);
            // A failure becomes an answer carrying the connection error.
            return new UserStatusResponse().setErrorMessage(
                    context.getString(R.string.connection_error_please_ensure_that_the_internet_is_available));
        }
    }

    @Override
    protected void onPostExecute(final UserStatusResponse result) {
        // A null isUser counts as not registered; after a failure the error message is set and
        // registered is false, so callers tell the two cases apart by the error.
        callback.onAuthResult(Boolean.TRUE.equals(result.getIsUser()), result.getErrorMessage(), freshAccount);
    }
}
