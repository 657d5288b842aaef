/*
 * Clicking this view moves the activity's main pager to page 1, with a smooth-scroll animation.
 */
package com.pelrator.settings;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final AwokenPagerActivity activity;

    SecondTabClickListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mainPager.setCurrentItem(1, true);
    }
}
