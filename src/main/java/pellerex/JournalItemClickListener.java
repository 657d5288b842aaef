/*
 * Opens the entry editor for a tapped journal row.
 */
package pellerex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelrator.pellerex.NewJournalEntryActivity;

class JournalItemClickListener implements AdapterView.OnItemClickListener {
    final JournalFragment fragment;

    JournalItemClickListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), NewJournalEntryActivity.class);
        // With JournalListAdapter the id argument is its getItemId, the entry's database _id, sent
        // as the "entryId" extra; request code 1 is shared with NewEntryClickListener.
        intent.putExtra("entryId", id);

        fragment.startActivityForResult(intent, 1);
    }
}
