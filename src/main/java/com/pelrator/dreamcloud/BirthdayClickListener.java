/*
 * Opens a date picker whose starting date comes from the shared birthTime. The chosen date is
 * handled by DatePickerListener, which writes back into this same Time object.
 */
package com.pelrator.dreamcloud;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

import com.lucid_dreaming.awoken.R;

class BirthdayClickListener implements View.OnClickListener {
    final CloudDialogActivity activity;
    final Time birthTime;

    BirthdayClickListener(final CloudDialogActivity activity, final Time birthTime) {
        this.activity = activity;
        this.birthTime = birthTime;
    }

    @Override
    public void onClick(final View view) {
        // Because birthTime is the same object that DatePickerListener updates, reopening the
        // picker starts on the last date chosen.
        DatePickerDialog picker = new DatePickerDialog(view.getContext(), new DatePickerListener(this), birthTime.year, birthTime.month, birthTime.monthDay);
        picker.setMessage(activity.getString(R.string.birthday_));
        picker.show();
    }

}//end BirthdayClickListener
