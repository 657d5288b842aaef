/*
 * Empties the search field of the fragment owned by the given watcher when clicked.
 */
package pellerex;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final SearchTextWatcher owner;

    ClearTextListener(SearchTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.searchField.setText("");
    }
}
