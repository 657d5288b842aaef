package com.pelrator.pellerex;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the entry field into the entry text; a text that differs from it marks the entry
 * modified, so setting the field to the stored text does not.
 */
class EntryTextWatcher implements TextWatcher {
	final NewJournalEntryActivity activity;

	EntryTextWatcher(NewJournalEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!s.toString().equals(activity.text)) {
			activity.modified = true;
		}
		activity.text = s.toString();
	}
}
