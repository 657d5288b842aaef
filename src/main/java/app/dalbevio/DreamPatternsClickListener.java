/*
 * Opens the dream patterns screen. A click starts DreamPatternsActivity from the fragment's host
 * activity, with no extras. The fragment attaches it whichever headline text it shows.
 */
package app.dalbevio;

import android.content.Intent;
import android.view.View;

import com.pelrator.dalbevio.DreamPatternsActivity;

class DreamPatternsClickListener implements View.OnClickListener {
    final DalbeVioFragment fragment;

    DreamPatternsClickListener(DalbeVioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), DreamPatternsActivity.class);
        fragment.startActivity(intent);
    }
}
