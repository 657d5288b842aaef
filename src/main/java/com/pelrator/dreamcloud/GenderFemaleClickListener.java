/*
 * Stores Boolean.FALSE as the gender answer on the activity's registration form, replacing the
 * null "unset" value, then redraws the profile options.
 */
package com.pelrator.dreamcloud;

import android.view.View;

class GenderFemaleClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    GenderFemaleClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.profile.gender = Boolean.FALSE;
        activity.showProfileOptions();
    }

}//end GenderFemaleClickListener
