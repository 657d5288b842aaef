/*
 * Shows a long toast with the swipe-navigation hint, then returns RESULT_OK and closes the dialog.
 * The toast is created with the activity as context before finish and stays on screen after the
 * dialog closes.
 */
package com.pelrator.help;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class ToastFinishClickListener implements View.OnClickListener {
    final TextDialogActivity activity;
    ToastFinishClickListener(TextDialogActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, R.string.swipe_left_or_right_to_navigate, Toast.LENGTH_LONG).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
