/*
 * Turns the date picked in the pausing dialog into a Julian day and stores it on the activity.
 * Past dates are refused: a day before today is replaced by today, and a toast says the pausing
 * was cancelled. In either case the pause button is then refreshed.
 */
package com.pelrator.settings;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

class PausingDateSetListener implements DatePickerDialog.OnDateSetListener {

    final PausingDialogActivity activity;

    PausingDateSetListener(PausingDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Time t = new Time();
        t.set(day, month, year);
        t.normalize(true);
        Time now = new Time();
        now.setToNow();

        // Example: picking yesterday gives a difference of -1, so the today branch runs; picking
        // today gives 0, and the date is kept.
        if(Time.getJulianDay(t.toMillis(true), t.gmtoff)
                - Time.getJulianDay(now.toMillis(true), now.gmtoff) < 0) {
            activity.julianDay = Time.getJulianDay(now.toMillis(true), now.gmtoff);
            Toast.makeText(activity, R.string.cannot_pause_into_the_past_the_pausing_has_been_cancelled,
                    Toast.LENGTH_SHORT).show();
        } else
            activity.julianDay = Time.getJulianDay(t.toMillis(true), t.gmtoff);

        activity.updatePauseButton();
    }

}
