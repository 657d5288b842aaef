/*
 * Stores Boolean.TRUE as the gender answer on the activity's registration form, replacing the null
 * "unset" value, then redraws the profile options.
 */
package com.pelrator.dreamcloud;

import android.view.View;

class GenderMaleClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    GenderMaleClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.profile.gender = Boolean.TRUE;
        activity.showProfileOptions();
    }

}//end GenderMaleClickListener
