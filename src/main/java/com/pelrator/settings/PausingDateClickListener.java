/*
 * On click, converts the pausing activity's stored Julian day into a year, month and day with
 * Time.setJulianDay, and opens a DatePickerDialog preset to that date whose result goes to the
 * activity's dateSetListener.
 */
package com.pelrator.settings;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;

class PausingDateClickListener implements View.OnClickListener {

    final PausingDialogActivity activity;

    PausingDateClickListener(PausingDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Time time = new Time();
        time.setJulianDay(activity.julianDay);
        new DatePickerDialog(activity, activity.dateSetListener, time.year, time.month,
                time.monthDay).show();
    }

}
