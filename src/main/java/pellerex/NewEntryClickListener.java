/*
 * Opens an empty entry editor: unlike a row tap, no "entryId" extra is sent, though both use
 * request code 1.
 */
package pellerex;

import android.content.Intent;
import android.view.View;

import com.pelrator.pellerex.NewJournalEntryActivity;

class NewEntryClickListener implements View.OnClickListener {
    final JournalFragment fragment;

    NewEntryClickListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), NewJournalEntryActivity.class);
        fragment.startActivityForResult(intent, 1);
    }
}
