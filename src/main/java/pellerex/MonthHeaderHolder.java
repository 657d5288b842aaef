/*
 * Caches a month header row and its title TextView; getHeaderView stores it as the row's tag so
 * recycled header views can be relabeled without another lookup.
 */
package pellerex;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

class MonthHeaderHolder {
    public final RelativeLayout layout;
    public final TextView monthHeader;

    private MonthHeaderHolder(RelativeLayout layout, TextView monthHeader) {
        this.layout = layout;
        this.monthHeader = monthHeader;
    }

    public static MonthHeaderHolder create(RelativeLayout header) {
        TextView month = header.findViewById(R.id.journal_month_header);
        return new MonthHeaderHolder(header, month);
    }
}
