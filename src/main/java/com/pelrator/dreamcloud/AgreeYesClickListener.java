/*
 * Sets the profile's lucid-dream answer to Boolean.TRUE, which replaces the null "unanswered"
 * value, then redraws the profile options so the selection is visible.
 */
package com.pelrator.dreamcloud;

import android.view.View;

class AgreeYesClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;

    AgreeYesClickListener(final CloudDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.profile.hadLucidDream = Boolean.TRUE;
        activity.showProfileOptions();
    }
}//end AgreeYesClickListener
