/*
 * Handles the reply to the permission request made by ChooseAccountClickListener, either reporting
 * a failure or retrying the account choice.
 */
package com.pelrator.dreamcloud;

import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

import app.platform.PermissionUtils;
import ui.permission.PermissionCallback;

class PermissionResultCallback extends PermissionCallback {
    final ChooseAccountClickListener owner;

    PermissionResultCallback(final ChooseAccountClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionsResult(String[] granted) {
        owner.activity.logger.debug("AskForPermissionsResponse");
        // The granted array is ignored and every permission is checked again against the context,
        // so a partial grant still shows the error toast.
        if (!PermissionUtils.allGranted(CloudDialogActivity.permissions, owner.activity.context)) {
            owner.activity.logger.debug("NOT allPermissionsGranted");
            Toast.makeText(owner.activity.context, R.string.permissions_error, Toast.LENGTH_LONG).show();
        } else {
            // Clicking the account button again repeats its permission check, which now passes, so
            // the account chooser opens.
            owner.activity.chooseAccountButton.performClick();
        }
    }
}
