/*
 * Caches the subviews of one inflated journal row so a recycled row can be rebound without
 * repeated findViewById lookups; getView stores the holder as the row's tag and reads it back on
 * reuse.
 */
package pellerex;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

class JournalItemHolder {
    public final RelativeLayout layout;
    public final LinearLayout dateContainer;
    public final TextView dayOfMonth;
    public final TextView weekdayView;
    public final TextView textView;
    public final ImageView eyeIcon;
    public final ImageView sketchIcon;

    private JournalItemHolder(RelativeLayout layout, LinearLayout dateContainer, TextView dayOfMonth, TextView weekdayView, TextView textView, ImageView eyeIcon, ImageView sketchIcon)
    {
        this.layout = layout;
        this.dateContainer = dateContainer;
        this.dayOfMonth = dayOfMonth;
        this.weekdayView = weekdayView;
        this.textView = textView;
        this.eyeIcon = eyeIcon;
        this.sketchIcon = sketchIcon;
    }

    /**
     * Looks up each child by id once; the row root itself becomes layout, which getView returns as
     * the row view. Each id must exist in the row layout, since a missing one leaves its field
     * null and fails later when bound.
     */
    public static JournalItemHolder create(RelativeLayout journalItem)
    {
        LinearLayout dateContainer = journalItem.findViewById(R.id.date_container);
        TextView dayOfMonth = journalItem.findViewById(R.id.journal_day_of_month);
        TextView weekdayView = journalItem.findViewById(R.id.journal_weekday);
        TextView textView = journalItem.findViewById(R.id.text_from_journal);
        ImageView eyeIcon = journalItem.findViewById(R.id.lucid_eye);
        ImageView sketchIcon = journalItem.findViewById(R.id.sketchSign);

        return new JournalItemHolder(journalItem, dateContainer, dayOfMonth, weekdayView, textView, eyeIcon, sketchIcon);
    }
}
