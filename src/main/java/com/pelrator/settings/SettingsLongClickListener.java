/*
 * A long press shows a short "settings" toast at the top of the screen, 100 pixels down. Returning
 * true consumes the long press, so no click follows it.
 */
package com.pelrator.settings;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class SettingsLongClickListener implements View.OnLongClickListener {
    final AwokenPagerActivity activity;

    SettingsLongClickListener(AwokenPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast toast = Toast.makeText(view.getContext(), R.string.settings, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 100);
        toast.show();

        return true;
    }
}
