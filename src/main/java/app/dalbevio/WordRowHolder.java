/*
 * Caches the root, count and word views of one list row, so WordListAdapter looks them up once per
 * inflated row. The from method performs the lookups, and the constructor only stores them.
 */
package app.dalbevio;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

class WordRowHolder {
    public final RelativeLayout root;

    public final TextView wordCountView;
    public final TextView wordView;

    private WordRowHolder(RelativeLayout root, TextView wordCountView, TextView wordView) {
        this.root = root;
        this.wordCountView = wordCountView;
        this.wordView = wordView;
    }

    public static WordRowHolder from(RelativeLayout root) {
        TextView wordCountView = root.findViewById(R.id.word_count);
        TextView wordView = root.findViewById(R.id.word);
        return new WordRowHolder(root, wordCountView, wordView);
    }
}
