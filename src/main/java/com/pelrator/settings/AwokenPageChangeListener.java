package com.pelrator.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Only onPageSelected acts: it hides all three selectors, then shows the one for index position (0, 1 or 2).
 */
class AwokenPageChangeListener implements ViewPager.OnPageChangeListener {
    final AwokenPagerActivity activity;

    AwokenPageChangeListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.checksSelector.setVisibility(View.GONE);
        activity.journalsSelector.setVisibility(View.GONE);
        activity.infosSelector.setVisibility(View.GONE);
        if (position == 0)
            activity.checksSelector.setVisibility(View.VISIBLE);
        // Index 1 also resumes adView. Other indexes leave it as it is.
        if (position == 1) {
            activity.journalsSelector.setVisibility(View.VISIBLE);
            activity.adView.resume();
        }
        if (position == 2)
            activity.infosSelector.setVisibility(View.VISIBLE);
    }
}
