/*
 * Reloads the fragment's journal list on every broadcast it receives; the intent's action and
 * extras are ignored.
 */
package pellerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JournalReceiver extends BroadcastReceiver {
    final JournalFragment fragment;

    public JournalReceiver(JournalFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshEntries();
    }
}
