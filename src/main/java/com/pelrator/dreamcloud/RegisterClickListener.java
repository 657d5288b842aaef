/*
 * Checks the registration form. When nothing is missing, it switches the activity to state 4 and
 * starts RegistrationTask, and RegistrationCallback handles the outcome.
 */
package com.pelrator.dreamcloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class RegisterClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    RegisterClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final String missingFieldsMessage = RegistrationTask.buildMissingFieldsMessage(activity.profile, view.getContext());

        // An empty message means all four fields are set. Otherwise the message names each missing
        // field, and it is shown as a toast without changing the state.
        if (TextUtils.isEmpty(missingFieldsMessage)) {
            activity.state = 4;
            activity.updateView();
            new RegistrationTask(activity.profile, activity.cloudService, activity, new RegistrationCallback(this)).execute();
        } else {
            Toast.makeText(activity, missingFieldsMessage, Toast.LENGTH_SHORT).show();
        }
    }
}//end RegisterClickListener
