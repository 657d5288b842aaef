package ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies views and ids through these methods.
 */
public interface ItemViewAdapter extends ListAdapter {

  View getView2(int position, View convertView, ViewGroup parent);

  long getItemId2(int position);
}
