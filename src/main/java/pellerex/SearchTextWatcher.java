/*
 * Reruns the journal search on every edit of the watched text and toggles a clear icon whose click
 * empties the field.
 */
package pellerex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lucid_dreaming.awoken.R;

class SearchTextWatcher implements TextWatcher {
    final JournalFragment fragment;
    View.OnClickListener clearListener;

    SearchTextWatcher(JournalFragment fragment) {
        this.fragment = fragment;
        this.clearListener = new ClearTextListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.searchText = s.toString();

        // Each change builds a new adapter, whose constructor runs the provider query inside this
        // text callback, and swaps it in.
        fragment.adapter = new JournalListAdapter(fragment.getActivity(), fragment.searchText);

        fragment.listView.setAdapter(fragment.adapter);

        // An empty search hides the icon and removes its click listener, so there is nothing left
        // to clear.
        if (fragment.searchText.equals("")) {
            fragment.clearIcon.setImageBitmap(null);
            fragment.clearIcon.setOnClickListener(null);
        } else {
            fragment.clearIcon.setImageResource(R.drawable.ic_cancel_dark1);
            fragment.clearIcon.setOnClickListener(clearListener);
        }
    }
}
