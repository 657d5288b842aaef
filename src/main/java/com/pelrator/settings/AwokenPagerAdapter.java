package com.pelrator.settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n0_2;

class AwokenPagerAdapter extends n0_2 {

    final AwokenPagerActivity activity;

    public AwokenPagerAdapter(AwokenPagerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // Number of pages
    @Override
    public int c() {
        // Must match the positions handled in m.
        return 3;
    }

    // Page at the given position
    @Override
    public Fragment m(int i) {
        // Returns the activity's existing fragments; any index other than 0 or 1 gets
        // infosFragment.
        if(i == 0)
            return activity.checksFragment;
        else if(i == 1)
            return activity.journalsFragment;

        return activity.infosFragment;
    }

}
