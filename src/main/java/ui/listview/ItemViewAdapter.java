/*
 * Re-declares the header view and header id methods of the sticky-headers adapter it extends.
 */
package ui.listview;

import android.view.View;
import android.view.ViewGroup;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public interface ItemViewAdapter extends StickyListHeadersAdapter {

  View getHeaderView(int position, View convertView, ViewGroup parent);

  long getHeaderId(int position);
}
