/*
 * Switches the terms answer between null and Boolean.TRUE on each click, because the form uses
 * null for "not accepted". It then redraws the profile options.
 */
package com.pelrator.dreamcloud;

import android.view.View;

class TermsToggleListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    TermsToggleListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.profile.termsAccepted == null) {
            activity.profile.termsAccepted = Boolean.TRUE;
        } else {
            activity.profile.termsAccepted = null;
        }
        activity.showProfileOptions();
    }

}//end TermsToggleListener
