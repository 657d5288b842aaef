/*
 * Takes the date picked in the dialog, writes it into the entry's working time, marks the entry
 * modified so that going back asks to save, and redraws edit mode.
 */
package com.pelrator.pellerex;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateClickListener dateClickListener;
	DateSetListener(DateClickListener dateClickListener) {
		this.dateClickListener = dateClickListener;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		dateClickListener.activity.entryTime.set(day, month, year);
		dateClickListener.activity.entryTime.normalize(true);
		dateClickListener.activity.modified = true;
		dateClickListener.activity.showEditMode();
	}
}
