package com.pelrator.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class AwokenPagerAdapter extends FragmentPagerAdapter {

    final AwokenPagerActivity activity;

    public AwokenPagerAdapter(AwokenPagerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // Number of pages
    @Override
    public int getCount() {
        // Must match the positions handled in getItem.
        return 3;
    }

    // Page at the given position
    @Override
    public Fragment getItem(int i) {
        // Returns the activity's existing fragments; any index other than 0 or 1 gets
        // dalbeVioFragment.
        if(i == 0)
            return activity.settingsFragment;
        else if(i == 1)
            return activity.journalFragment;

        return activity.dalbeVioFragment;
    }

}
