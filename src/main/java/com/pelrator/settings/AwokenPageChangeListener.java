package com.pelrator.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Only onPageSelected acts: it hides all three selectors, then shows the one for index arg0 (0, 1 or 2).
 */
class AwokenPageChangeListener implements ViewPager.OnPageChangeListener {
    final AwokenPagerActivity activity;

    AwokenPageChangeListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        activity.checksSelector.setVisibility(View.GONE);
        activity.journalsSelector.setVisibility(View.GONE);
        activity.infosSelector.setVisibility(View.GONE);
        if (arg0 == 0)
            activity.checksSelector.setVisibility(View.VISIBLE);
        // Index 1 also resumes adView. Other indexes leave it as it is.
        if (arg0 == 1) {
            activity.journalsSelector.setVisibility(View.VISIBLE);
            activity.adView.resume();
        }
        if (arg0 == 2)
            activity.infosSelector.setVisibility(View.VISIBLE);
    }
}
