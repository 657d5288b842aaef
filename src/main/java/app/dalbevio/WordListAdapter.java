/*
 * Feeds a list with the theme words from DismissedThemeWordsTable. The constructor reads them once
 * through the content resolver, lowercased and with the newest dismissal first. getView then shows
 * each word with a capitalized first letter in a recycled row. The list is never reloaded, so
 * words dismissed later appear only in a new adapter.
 */
package app.dalbevio;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lucid_dreaming.awoken.R;

import app.database.DismissedThemeWordsTable;
import app.database.KeyValueStore;

import java.util.ArrayList;

public class WordListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<String> words = new ArrayList<>();
    boolean darkTheme;

    public WordListAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // Read once; a stored value under key 40 means dark styling for every row this adapter
        // builds.
        darkTheme = (KeyValueStore.getValue(40, context) != null);

        DismissedThemeWordsTable dismissedWordsTable = new DismissedThemeWordsTable();
        Cursor wordsCursor = context.getContentResolver().query(
                dismissedWordsTable.getContentUri(),
                null, null, null,
                "banish_timestamp DESC");
        // An empty result makes moveToFirst return false, leaving the list empty so getCount is 0.
        if(wordsCursor.moveToFirst()) {
            do {
                String word = wordsCursor.getString(wordsCursor.getColumnIndex("theme_word"));
                // Lowercased here so capitalize changes just the first letter: a stored "FLYING"
                // is shown as "Flying".
                this.words.add(word.toLowerCase());
            } while(wordsCursor.moveToNext());
        }
        wordsCursor.close();
    }

    private CharSequence capitalize(String s) {
        if(s.length() == 0) return s;
        if(s.length() == 1) return "" + Character.toUpperCase(s.charAt(0));
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public String getItem(int position) {
        return words.get(position);
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordRowHolder holder;
        // A recycled row already carries its holder in the tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_wordcount,
                    parent, false);
            holder = WordRowHolder.from((RelativeLayout)convertView);

            convertView.setTag(holder);
        } else {
            holder = (WordRowHolder) convertView.getTag();
        }

        String word = getItem(position);
        // The count field of the shared row layout is cleared because this list shows words only.
        holder.wordCountView.setText("");
        holder.wordView.setText(capitalize(word));

        // Only the dark branch sets colors; otherwise rows keep the layout defaults. Recycled rows
        // stay consistent because darkTheme is fixed for the adapter's lifetime.
        if(darkTheme) {
            holder.wordView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.root.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
        }

        return holder.root;
    }
}
