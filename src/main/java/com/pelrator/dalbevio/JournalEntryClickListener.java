/*
 * Opens the journal entry editor for a row tapped in the filtered entry list that
 * WordClickListener installs.
 */
package com.pelrator.dalbevio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelrator.pellerex.NewJournalEntryActivity;

class JournalEntryClickListener implements AdapterView.OnItemClickListener
{
	final WordClickListener owner;

	JournalEntryClickListener(WordClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Show edit dialog for chosen dream entry.
		Intent dialog = new Intent(owner.activity.context, NewJournalEntryActivity.class);
		// The id comes from the list's adapter, so it is the journal adapter's row id, which the
		// editor receives as entryId.
		dialog.putExtra("entryId", id);
		owner.activity.startActivity(dialog);
	}
}
