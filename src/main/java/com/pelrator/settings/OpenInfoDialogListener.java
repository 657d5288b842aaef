/*
 * On click, starts InfoDialogActivity from the pager activity with an explicit Intent that carries
 * no extras.
 */
package com.pelrator.settings;

import android.content.Intent;
import android.view.View;

import com.pelrator.dalbevio.InfoDialogActivity;

class OpenInfoDialogListener implements View.OnClickListener {

    final AwokenPagerActivity activity;

    OpenInfoDialogListener(AwokenPagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, InfoDialogActivity.class);
        activity.startActivity(i);
    }

}
