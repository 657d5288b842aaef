/*
 * Handles the buttons of an exit confirmation dialog: the positive button shows a short toast and
 * finishes the pager activity, the negative button only dismisses the dialog, and any other button
 * does nothing.
 */
package com.pelrator.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final AwokenPagerActivity activity;

    ExitConfirmListener(AwokenPagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        switch(i) {
            case DialogInterface.BUTTON_POSITIVE:
                Toast.makeText(activity, R.string.there_is_no_spoon, Toast.LENGTH_SHORT).show();
                activity.finish();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

}
