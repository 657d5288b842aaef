/*
 * Loads journal entries matching a search string once, at construction, and serves them to a list
 * that groups rows under month headers. The constructor queries the content provider newest first,
 * turns each row into a JournalEntryItem and records one header item per month in headersByMonth;
 * getHeaderId and getHeaderView later rebuild that month key from each entry to group and label
 * rows. getView binds an entry to a recycled row through JournalItemHolder, with dark-theme
 * colours chosen once from a stored setting.
 */
package pellerex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.service.ErrorLogger;
import app.miteno.MiteNo;

import com.lucid_dreaming.awoken.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ui.listview.ItemViewAdapter;

public class JournalListAdapter extends BaseAdapter implements ItemViewAdapter {
    private LayoutInflater inflater;
    /**
     * Maps the key "" + year + month (month 0 to 11) to that month's header item; a year Y with
     * month 10 gives key "Y10".
     */
    HashMap<String, JournalEntryItem> headersByMonth;
    ArrayList<JournalEntryItem> entries;
    /**
     * Pattern "E" formats a date as its abbreviated weekday name in the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E");

    Context context;

    boolean darkTheme;

    public JournalListAdapter(Context context, String searchString) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Any stored value under key 40 selects the dark theme; only its absence means light.
        String themeString = KeyValueStore.getValue(40, context);
        if (themeString != null) {
            darkTheme = true;
        } else {
            darkTheme = false;
        }

        Time time = new Time();

        entries = new ArrayList<>();
        headersByMonth = new HashMap<>();

        time.setToNow();

        // The current month's header is registered first, because the loop below adds a header
        // only when an entry falls in an earlier month or year than the last one seen.
        JournalEntryItem header = new JournalEntryItem();
        header.isHeader = true;
        header.id = -1;
        header.month = time.month;
        header.year = time.year;

        headersByMonth.put("" + time.year + time.month, header);

        int textIndex;
        int idIndex;
        int jdayIndex;
        int wasLucidIndex;

        Cursor cursor = null;

        // Matches rows whose flagged_for_deletion is not 1 and whose text contains the search
        // string anywhere, ignoring case, newest Julian day first; an empty search gives "%%",
        // which matches any non-null text.
        try {
            // search journal
            cursor = context.getContentResolver().query(
                    new JournalEntriesTable().getContentUri(),
                    null,
                    "flagged_for_deletion != 1" +
                            " AND " +
                            "text like ? COLLATE NOCASE",
                    new String[]{"%" + searchString + "%"},
                    "joulian_day DESC");
        } catch (Exception e) {
            // If the first query throws, it is retried with the search string URL-encoded as
            // UTF-8.
            try {
                String encodedString = URLEncoder.encode(searchString, "UTF-8");

                cursor = context.getContentResolver().query(
                        new JournalEntriesTable().getContentUri(),
                        null,
                        "flagged_for_deletion != 1" +
                                " AND " +
                                "text like ? COLLATE NOCASE",
                        new String[]{"%" + encodedString + "%"},
                        "joulian_day DESC");
            } catch (Exception e1) {
                // When the encoded retry also fails, the user is told and the search is dropped:
                // the fallback query lists every row not flagged for deletion.
                Toast.makeText(this.context, "Illegal characters in search", Toast.LENGTH_SHORT).show();

                cursor = context.getContentResolver().query(
                        new JournalEntriesTable().getContentUri(),
                        null,
                        "flagged_for_deletion != 1" +
                                " AND " +
                                "text like '%%' COLLATE NOCASE",
                        null,
                        "joulian_day DESC");

                // Both failures are logged, the retry's before the original one.
                ErrorLogger.log("", "", e1);
            }

            ErrorLogger.log("", "", e);
        }

        // With no matching rows the cursor is closed and entries stays empty, while headersByMonth
        // still holds the current month.
        if (cursor.moveToFirst() == false) {
            cursor.close();
            return;
        }

        textIndex = cursor.getColumnIndex("text");
        idIndex = cursor.getColumnIndex("_id");
        jdayIndex = cursor.getColumnIndex("joulian_day");
        wasLucidIndex = cursor.getColumnIndex("was_lucid");

        // add header to data

        int currMonth = time.month;
        int currYear = time.year;

        do {
            time.setJulianDay(cursor.getInt(jdayIndex));

            // A header is added the first time an entry's month drops below currMonth or, for a
            // later month of an earlier year, its year drops below currYear. With currMonth 2 of
            // year Y, an entry in month 11 of Y-1 fails the month test but passes the year test;
            // an entry in month 1 passes the first test, which updates currYear so the second adds
            // nothing more. Entries dated after the current month get no header here.
            if (time.month < currMonth) {
                // add month header
                JournalEntryItem iHeader = new JournalEntryItem();
                iHeader.isHeader = true;
                iHeader.id = -1;
                iHeader.month = time.month;
                iHeader.year = time.year;

                headersByMonth.put("" + time.year + time.month, iHeader);

                currMonth = time.month;
                currYear = time.year;
            }

            if (time.year < currYear) {
                // add month header
                JournalEntryItem iHeader = new JournalEntryItem();
                iHeader.isHeader = true;
                iHeader.id = -1;
                iHeader.month = time.month;
                iHeader.year = time.year;

                headersByMonth.put("" + time.year + time.month, iHeader);

                currMonth = time.month;
                currYear = time.year;
            }

            JournalEntryItem item = new JournalEntryItem();
            item.monthDay = time.monthDay;
            item.month = time.month;
            item.year = time.year;
            // The database _id becomes the item id that getItemId hands to click handlers.
            item.id = cursor.getLong(idIndex);
            item.text = cursor.getString(textIndex);
            item.weekDay = time.weekDay;
            // toMillis(true) ignores the daylight-saving flag; getView formats this value for the
            // weekday label.
            item.millis = time.toMillis(true);
            item.wasLucid = cursor.getInt(wasLucidIndex) == 1;
            // Whether an entry has a sketch is decided once here, not when the row is drawn.
            item.hasSketch = MiteNo.hasSketch(context, item.id);

            entries.add(item);

        } while (cursor.moveToNext());

        cursor.close();
    }

    /**
     * Maps a Time month index 0 to 11 to its localized string resource; any other value returns a
     * fixed placeholder instead of a name.
     */
    private String getMonthName(int month) {
        int monthId = -1;

        switch (month) {
            case 0:
                monthId = R.string.january;
                break;
            case 1:
                monthId = R.string.february;
                break;
            case 2:
                monthId = R.string.march;
                break;
            case 3:
                monthId = R.string.april;
                break;
            case 4:
                monthId = R.string.may;
                break;
            case 5:
                monthId = R.string.june;
                break;
            case 6:
                monthId = R.string.july;
                break;
            case 7:
                monthId = R.string.august;
                break;
            case 8:
                monthId = R.string.septemper;
                break;
            case 9:
                monthId = R.string.october;
                break;
            case 10:
                monthId = R.string.november;
                break;
            case 11:
                monthId = R.string.december;
                break;
        }

        if (monthId == -1) return "W0t";

        return context.getString(monthId);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        MonthHeaderHolder holder = null;

        if (convertView == null) {
            View newView = inflater.inflate(R.layout.listitem_journal_header, parent, false);
            holder = MonthHeaderHolder.create((RelativeLayout) newView);
            newView.setTag(holder);
        } else {
            holder = (MonthHeaderHolder) convertView.getTag();
        }

        // Entries in a month with no registered header, such as ones dated after the current
        // month, get the future header text instead of a month name.
        JournalEntryItem iHeader = headersByMonth.get("" + entries.get(position).year + entries.get(position).month);

        if (iHeader == null) {
            holder.monthHeader.setText(R.string.the_future_header_for_journallist);
        } else {
            holder.monthHeader.setText(getMonthName(iHeader.month) + " " + iHeader.year);
        }

        return holder.layout;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same year and month share an id and so fall under one header; a year Y
        // with month 10 yields the number parsed from "Y10".
        return Long.parseLong("" + entries.get(position).year + entries.get(position).month);
    }

    @Override
    public JournalEntryItem getItem(int position) {
        return entries.get(position);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JournalItemHolder holder = null;

        if (convertView == null) {
            View newView = inflater.inflate(R.layout.listitem_journal, parent, false);

            newView.setBackgroundResource(R.drawable.clickable_transp2grey);

            holder = JournalItemHolder.create((RelativeLayout) newView);
            newView.setTag(holder);
        } else {
            holder = (JournalItemHolder) convertView.getTag();
        }

        JournalEntryItem item = getItem(position);

        Date date = new Date(item.millis);

        holder.dayOfMonth.setText("" + item.monthDay);
        holder.weekdayView.setText(dateFormat.format(date));
        holder.textView.setText(item.text);

        if (item.wasLucid) {
            holder.eyeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.eyeIcon.setVisibility(View.GONE);
        }

        if (item.hasSketch) {
            holder.sketchIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sketchIcon.setVisibility(View.GONE);
        }

        // The background is reset on every bind, then replaced below when the dark theme is on.
        holder.layout.setBackgroundResource(R.drawable.clickable_transp2grey);

        // Dark theme overrides text colour, icons and background; darkTheme is fixed for the
        // adapter's lifetime.
        if (darkTheme) {
            holder.dayOfMonth.setTextColor(Color.parseColor("#FFFFFF"));
            holder.weekdayView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
            holder.eyeIcon.setImageResource(R.drawable.eye_white);
            holder.sketchIcon.setImageResource(R.drawable.sketch_icon_white);
            holder.layout.setBackgroundResource(R.drawable.clickable_transp2grey_darktheme);
        }

        return holder.layout;
    }
}
