/*
 * Lets the user pick a Google account for cloud sync. If any of CloudDialogActivity.permissions is
 * missing, it requests them, and PermissionResultCallback clicks the button again once they are
 * granted. Otherwise it builds an audience-based credential and launches the account chooser with
 * request code 2, so the result comes back to the activity's onActivityResult.
 */
package com.pelrator.dreamcloud;

import android.view.View;
import android.widget.Toast;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.lucid_dreaming.awoken.R;

import app.platform.PermissionUtils;
import app.service.ErrorLogger;

class ChooseAccountClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    ChooseAccountClickListener(final CloudDialogActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View view) {
        activity.logger.debug("chooseAccountButton clicked");
        String[] permissions = CloudDialogActivity.permissions;
        if (!PermissionUtils.allGranted(permissions, activity.context)) {
            activity.logger.debug("chooseAccountButton asks for permission");
            activity.requestPermissionsArray(permissions, new PermissionResultCallback(this));
        } else {
            try {
                GoogleAccountCredential googleAccountCredential = GoogleAccountCredential.usingAudience(activity, "server:client_id:" + CloudDialogActivity.serverClientId);
                activity.startActivityForResult(googleAccountCredential.newChooseAccountIntent(), 2);
	        } catch (Throwable problem) {
		        // Any Throwable from building the credential or the chooser intent is logged and
		        // shown as the no-Google-account toast instead of escaping the click handler.
		        ErrorLogger.logError(problem);
		        Toast.makeText(view.getContext(), R.string.no_google_account, Toast.LENGTH_SHORT).show();
	        }
        }
    }
}
