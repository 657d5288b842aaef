/*
 * Shares dreams through DreamExporter on a long press of the view it is attached to.
 */
package pellerex;

import android.view.View;

import garvera.DreamExporter;

class JournalLongClickListener implements View.OnLongClickListener {
    final JournalFragment fragment;

    JournalLongClickListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        DreamExporter exporter = new DreamExporter(view.getContext());
        exporter.share(view.getContext());
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }
}
