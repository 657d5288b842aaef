package pellerex;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lucid_dreaming.awoken.R;

import app.database.KeyValueStore;
import app.platform.ThemeHelper;
import platform.SessionGuard;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The journal tab: the entries under month headers with a search field, or, while the hub reports
 * the session locked, the PIN field instead of them.
 */
public class JournalFragment extends Fragment {

    /** The hub (AwokenPagerActivity), which sets this and answers whether the journal is locked. */
    public SessionGuard hostActivity;

    View rootView;
    EditText searchField;
    String searchText = "";
    JournalListAdapter adapter;
    StickyListHeadersListView listView;
    ImageView clearIcon;
    View pinContainer;
    View contentContainer;
    EditText pinField;
    PinView pinView;
    int pinAttempts = 0;

    JournalReceiver receiver = new JournalReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_journal, container, false);
        searchField = rootView.findViewById(R.id.journal_search_field);
        clearIcon = rootView.findViewById(R.id.journal_clear_icon);
        listView = rootView.findViewById(R.id.journal_list);
        pinContainer = rootView.findViewById(R.id.journal_pin_container);
        contentContainer = rootView.findViewById(R.id.journal_content_container);
        pinField = rootView.findViewById(R.id.journal_pin_field);
        pinView = rootView.findViewById(R.id.journal_pin_view);

        searchField.addTextChangedListener(new SearchTextWatcher(this));
        // PinView first, so the places it draws are those PinTextWatcher leaves after clearing.
        pinField.addTextChangedListener(pinView);
        pinField.addTextChangedListener(new PinTextWatcher(this));
        listView.setOnItemClickListener(new JournalItemClickListener(this));
        // The rows take every touch, so a long press on one is what reaches the export.
        JournalLongClickListener longClickListener = new JournalLongClickListener(this);
        listView.setOnItemLongClickListener((parent, view, position, id) -> longClickListener.onLongClick(view));
        rootView.findViewById(R.id.journal_new_entry_button).setOnClickListener(new NewEntryClickListener(this));
        rootView.findViewById(R.id.journal_cloud_button).setOnClickListener(new NewCloudDialogListener(this));

        refresh();
        return rootView;
    }

    /** Shows the PIN field or the entries, after the lock state of the hub, and reloads them. */
    public void refresh() {
        if (rootView == null) return;
        ThemeHelper.applyBackground(getActivity(), KeyValueStore.getValue(40, getActivity()) != null, rootView);
        boolean locked = hostActivity != null && hostActivity.isSessionLocked();
        pinContainer.setVisibility(locked ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(locked ? View.GONE : View.VISIBLE);
        refreshEntries();
    }

    /** Rebuilds the list for the current search text. */
    public void refreshEntries() {
        if (listView == null || getActivity() == null) return;
        adapter = new JournalListAdapter(getActivity(), searchText);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync can bring entries from the cloud; its end reloads the list.
        ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("STOPPED_DREAM_SYNC_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Entries written or deleted on the entry screen, and a PIN turned off in the settings
        // tab's dialog, show when the hub returns.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }
}
