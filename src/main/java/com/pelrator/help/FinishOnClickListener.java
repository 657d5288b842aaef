/*
 * Closes a TextDialogActivity with RESULT_OK. TextDialogActivity puts it on its OK button by
 * default.
 */
package com.pelrator.help;

import android.app.Activity;
import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final TextDialogActivity activity;
    FinishOnClickListener(TextDialogActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }
}
