/*
 * Receives the date chosen in the birthday picker. It stores the date in the owner's shared Time
 * and in the profile as a Julian day, then redraws the profile options.
 */
package com.pelrator.dreamcloud;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    DatePickerListener(final BirthdayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Time.set takes day, month, year in that order; monthOfYear is zero-based, as Time
        // expects.
        owner.birthTime.set(dayOfMonth, monthOfYear, year);
        owner.birthTime.normalize(true);
        owner.activity.profile.birthday = Time.getJulianDay(owner.birthTime.toMillis(true), owner.birthTime.gmtoff);
        owner.activity.showProfileOptions();
    }

	final BirthdayClickListener owner;

}//end DatePickerListener
