/*
 * Opens the sketch editor for this entry after saving it, so an entry that was never saved gets
 * the id passed as journalEntrySource. When one sketch exists and a stored key is unset, a toast
 * shows instead.
 */
package com.pelrator.pellerex;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelrator.sketches.SketchActivity;
import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;

class SketchClickListener implements View.OnClickListener {
	final NewJournalEntryActivity activity;

	SketchClickListener(NewJournalEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		if(activity.sketchFragment.getSketchCount() == 1 && KeyValueStore.getValue(4, activity.getPermissionRequester()) == null) {
			// Upgrade
			Toast.makeText(activity.getPermissionRequester(), R.string.sketch_upgrade, Toast.LENGTH_LONG).show();
			return;
		}

		// A save without animate stays in edit mode and gives a new entry its id.
		activity.saveEntry(false, false);
		
		activity.startActivity(new Intent(activity, SketchActivity.class).putExtra("journalEntrySource", activity.entryId));
		
	}
}
