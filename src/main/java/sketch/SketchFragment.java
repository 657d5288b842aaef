/*
 * Lists the sketches of one journal entry as SketchView rows inside the inflated LinearLayout, and
 * a tap on a row opens SketchActivity for that sketch and entry. setEntryId loads the list for the
 * given entry through MiteNo and redraws it, while onCreateView draws whatever list is held at
 * that moment. The two may run in either order, because showSketches does nothing until the layout
 * exists and the held list is drawn once it does.
 */
package sketch;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lucid_dreaming.awoken.R;
import com.pelrator.sketches.SketchActivity;
import com.pelrator.sketches.models.LocalSketch;
import com.pelrator.sketches.ui_components.SketchView;

import java.util.ArrayList;
import java.util.List;

import app.miteno.MiteNo;

/**
 * Shows the sketches of one journal entry on the entry screen; a tap opens that sketch in
 * SketchActivity. Until setEntryId is called the entry has no sketches.
 */
public class SketchFragment extends Fragment {

	/**
	 * Stays -1 until setEntryId runs; each tap listener reads this field when tapped and sends it
	 * as the "journalEntrySource" extra.
	 */
	private long entryId = -1;
	/**
	 * Starts empty, so getSketchCount returns 0 and onCreateView draws no rows before setEntryId.
	 */
	private List<LocalSketch> sketches = new ArrayList<>();
	private LinearLayout sketchList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sketchList = (LinearLayout) inflater.inflate(R.layout.fragment_sketch, container, false);
		// Draws a list that was loaded before the view existed, for example when setEntryId ran
		// first.
		showSketches();
		return sketchList;
	}

	public int getSketchCount() {
		return sketches.size();
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
		// Replaces the whole list for the new entry rather than adding to it.
		sketches = MiteNo.INSTANCE.getSketchesByJournalEntry(getActivity(), entryId);
		showSketches();
	}

	private void showSketches() {
		// setEntryId can run before onCreateView; the rows are drawn later, from onCreateView.
		if (sketchList == null) {
			return;
		}
		// Without this, a second setEntryId would leave the previous entry's rows in place beside
		// the new ones.
		sketchList.removeAllViews();
		for (LocalSketch sketch : sketches) {
			SketchView sketchView = new SketchView(getActivity());
			sketchView.setSketch(sketch);
			// The lambda captures this loop's sketch for its id.
			sketchView.setOnClickListener(v -> startActivity(new Intent(getActivity(), SketchActivity.class)
					.putExtra("journalEntrySource", entryId)
					.putExtra("currentDreamSketchEntryId", sketch.getDatabaseEntryId())));
			sketchList.addView(sketchView);
		}
	}
}
