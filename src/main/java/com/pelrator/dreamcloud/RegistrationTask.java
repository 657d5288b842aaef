/*
 * Sends the completed registration form to the dreams API off the main thread and reports back
 * through a StatusCallback. onPreExecute posts a status string. doInBackground calls createUser
 * and turns any exception into an unsuccessful response with a connection-error message.
 * onPostExecute forwards success and error to onResult.
 */
package com.pelrator.dreamcloud;

import android.content.Context;
import android.os.AsyncTask;

import com.lucid_dreaming.awoken.R;

import app.dreams.api.ApiService;
import app.dreams.api.DreamsResource;
import app.service.ErrorLogger;
import app.sync.StatusResponse;
import garvera.StatusCallback;

public class RegistrationTask extends AsyncTask<Void, String, StatusResponse> {

	RegistrationForm form;
	StatusCallback callback;
	Context context;
	ApiService service;

	public RegistrationTask(final RegistrationForm form, final ApiService service, final Context context, final StatusCallback callback) {
		this.service = service;
        this.context = context;
        this.callback = callback;
        this.form = form;
	}

	@Override
	protected void onPreExecute() {
		callback.onStatus(context.getString(R.string.expanding_mindspace));
	}

	@Override
	protected StatusResponse doInBackground(final Void... params) {
		StatusResponse response;

		try {
	        final DreamsResource userResource = service.getDreamsResource();
	        // The birthday is unboxed here, so it must be non-null. RegisterClickListener makes
	        // sure of this by starting the task only when buildMissingFieldsMessage returns an
	        // empty string.
	        response = userResource.createUser(form.gender, (long) form.birthday.intValue(), form.hadLucidDream).execute();
		} catch (Exception ex) {
            ErrorLogger.logError("", "", ex);
			response = new StatusResponse();
			response.setWasSuccessful(Boolean.FALSE);
			response.setErrorMessage(context.getString(R.string.connection_error_please_ensure_that_the_internet_is_available));
		}

		return response;
	}

	@Override
    protected void onProgressUpdate(final String... messages) {
    	for (String message : messages) {
			callback.onStatus(message);
        }
	}

    @Override
    protected void onPostExecute(final StatusResponse result) {
		callback.onResult(result.getWasSuccessful(), result.getErrorMessage());
    }

    /**
     * Appends one line for each unset field, each followed by a blank line except the terms line.
     * It returns an empty string when all four fields are set. For example, if only gender is
     * missing, the result is the set-your-gender text plus two newlines.
     */
    public static String buildMissingFieldsMessage(final RegistrationForm form, final Context context) {
		String message = "";

		if (form.hadLucidDream == null) {
			message = context.getString(R.string.have_you_ever_had_a_lucid_dream_before_) + "\n\n";
		}

		if (form.gender == null) {
			message += context.getString(R.string.set_your_gender) + "\n\n";
		}

		if (form.birthday == null) {
			message += context.getString(R.string.set_your_birthday) + "\n\n";
		}

		if (form.termsAccepted == null) {
			message += context.getString(R.string.you_must_agree_to_the_terms_of_service);
		}

		return message;
	}
}//end RegistrationTask
