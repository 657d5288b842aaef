/*
 * Clicking this view moves the activity's main pager to page 0, with a smooth-scroll animation.
 */
package com.pelrator.settings;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final AwokenPagerActivity activity;

    FirstTabClickListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mainPager.setCurrentItem(0, true);
    }
}
