/*
 * Declares a click callback that receives the view, its position and its id.
 */
package ui.listview;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position, long id);
}
