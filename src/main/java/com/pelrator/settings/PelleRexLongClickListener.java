/*
 * On a long press, shows a short toast with the dream journal string near the top of the screen,
 * 100 pixels down, and returns true so that the long press counts as handled.
 */
package com.pelrator.settings;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class PelleRexLongClickListener implements View.OnLongClickListener {

    final AwokenPagerActivity activity;

    PelleRexLongClickListener(AwokenPagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast toast = Toast.makeText(v.getContext(), R.string.dream_journal, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();
        return true;
    }

}
