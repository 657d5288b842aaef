/*
 * Clicking this view moves the activity's main pager to page 2, with a smooth-scroll animation.
 */
package com.pelrator.settings;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    final AwokenPagerActivity activity;

    ThirdTabClickListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mainPager.setCurrentItem(2, true);
    }
}
