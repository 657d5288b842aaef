/*
 * Handles the two sync-finished broadcasts that the entry screen registers in onResume, shows an
 * error toast or a completion toast by action, and then refreshes the screen's last-synced text.
 */
package com.pelrator.pellerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lucid_dreaming.awoken.R;

public class SyncStatusReceiver extends BroadcastReceiver 
{
	final NewJournalEntryActivity activity;
	
	public SyncStatusReceiver(NewJournalEntryActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	if(intent.getAction().equals("STOPPED_DREAM_SYNC_ERROR_ACTION")) {
    		Toast.makeText(context, R.string.error_syncing_try_again_later_and_or_check_your_connection, Toast.LENGTH_SHORT).show();
    	} else if(intent.getAction().equals("STOPPED_DREAM_SYNC_ACTION")) {
    		Toast.makeText(context, R.string.sync_complete, Toast.LENGTH_SHORT).show();
    	} 
    	
    	// Runs for any action, so the status text refreshes even after a failed sync.
    	activity.updateSyncText();
    }
}
