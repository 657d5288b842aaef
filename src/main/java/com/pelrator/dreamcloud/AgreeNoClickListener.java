/*
 * Sets the profile's lucid-dream answer to Boolean.FALSE, which replaces the null "unanswered"
 * value, then redraws the profile options to show the choice.
 */
package com.pelrator.dreamcloud;

import android.view.View;

class AgreeNoClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    AgreeNoClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.profile.hadLucidDream = Boolean.FALSE;
        activity.showProfileOptions();
    }
}//end AgreeNoClickListener
