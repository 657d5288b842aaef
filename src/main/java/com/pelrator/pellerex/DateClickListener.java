/*
 * Opens a date picker that starts on the entry's current year, month and day, and hands the chosen
 * date to a DateSetListener that writes it back.
 */
package com.pelrator.pellerex;

import android.app.DatePickerDialog;
import android.view.View;

class DateClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;
	
	DateClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) { 
    	DatePickerDialog dlg = new DatePickerDialog(v.getContext(), new DateSetListener(this), activity.entryTime.year, activity.entryTime.month, activity.entryTime.monthDay);
		dlg.setMessage("What Day?");		
		dlg.show();
	}

}
