/*
 * Robolectric tests of the journal tab in the hub and of JournalListAdapter. They check which
 * entries are listed, and that the list runs newest first under month headers. They also check the
 * lucid and sketch signs, case-insensitive search and the clear icon. The long-press export
 * through the FileProvider is tested too. Entries are set up through JournalTestSupport before the
 * tab opens, so the tab's first load already sees them.
 */
package pellerex;

import static org.junit.Assert.*;
import static pellerex.JournalTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.database.DreamSketchesTable;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The journal tab of the hub: browse, search and export, and the rules of its list. */
@RunWith(RobolectricTestRunner.class)
public class JournalTabTest {

    /** The row of the list showing that text, with its header if it has one. */
    private static WrapperView shownRow(Activity hub, String text) {
        // Only the rows laid out on screen are searched, so the method returns null for an entry
        // that is listed but scrolled out of view.
        ListView rows = list(hub).getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is a WrapperView from the sticky-headers library, holding the item view
            // and, when it starts a month, its header.
            WrapperView row = (WrapperView) rows.getChildAt(i);
            TextView shown = row.getItem().findViewById(R.id.text_from_journal);
            if (shown.getText().toString().equals(text)) return row;
        }
        return null;
    }

    /** Whether the icon shows an image (an emptied icon keeps a drawable without a bitmap). */
    private static boolean showsImage(ImageView icon) {
        // An icon that was emptied can still hold a BitmapDrawable whose bitmap is null, so it
        // counts as showing nothing.
        return icon.getDrawable() != null && !(icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap() == null);
    }

    private static String monthHeader(int julianDay) {
        Time t = new Time();
        t.setJulianDay(julianDay);
        String[] names = {"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"};
        // The expected header text is the English month name, a space and the year; Time's month
        // is 0-based, which suits the array.
        return names[t.month] + " " + t.year;
    }

    private static int lastMonth() {
        Time now = new Time();
        now.setToNow();
        // monthDay days back lands on the last day of the previous month, and 10 more days fall
        // well inside it. For example, on the 15th this is 25 days back, 10 days before the end of
        // last month.
        return daysAgo(now.monthDay + 10);
    }

    @Test
    public void browseListsKeptEntriesNewestFirstUnderMonthHeadersWithTheirSigns() {
        long lucid = addEntry("Flying over a lake", daysAgo(0), 1);
        long sketched = addEntry("A red house", lastMonth(), 0);
        long deleted = addEntry("A dream I deleted", daysAgo(1), 0);
        // Deleted through the app's own path, so the test checks how the list treats the app's
        // real deletion marking.
        PelleRex.deleteDream(app(), deleted);
        ContentValues sketch = new ContentValues();
        sketch.put("sketchJsonObject", "{}");
        sketch.put("journal_local_reference", sketched);
        // A sketch row points to its entry through journal_local_reference, and that link is what
        // makes the list show the sketch sign.
        app().getContentResolver().insert(new DreamSketchesTable().getContentUri(), sketch);

        Activity hub = openJournalTab().get();

        List<Long> ids = listedIds(hub);
        assertFalse(ids.contains(deleted));
        // Newest first: the entry from today comes before the one from last month.
        assertTrue(ids.indexOf(lucid) < ids.indexOf(sketched));
        WrapperView lake = shownRow(hub, "Flying over a lake");
        WrapperView house = shownRow(hub, "A red house");
        assertEquals(View.VISIBLE, lake.getItem().findViewById(R.id.lucid_eye).getVisibility());
        assertEquals(View.GONE, lake.getItem().findViewById(R.id.sketchSign).getVisibility());
        assertEquals(View.GONE, house.getItem().findViewById(R.id.lucid_eye).getVisibility());
        assertEquals(View.VISIBLE, house.getItem().findViewById(R.id.sketchSign).getVisibility());
        // The last-month entry starts a new month group, so its row carries a header.
        assertTrue(house.hasHeader());
        assertEquals(monthHeader(lastMonth()), ((TextView) house.getHeader()
                .findViewById(R.id.journal_month_header)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndTheClearIconEmptiesTheField() {
        long lake = addEntry("Flying over a LAKE", daysAgo(2), 0);
        addEntry("A red house", daysAgo(3), 0);
        Activity hub = openJournalTab().get();
        int all = listedIds(hub).size();
        EditText search = hub.findViewById(R.id.journal_search_field);
        ImageView clear = hub.findViewById(R.id.journal_clear_icon);
        assertFalse(showsImage(clear));

        search.setText("lake");
        // "lake" finds "LAKE": the search ignores case.
        assertEquals(Arrays.asList(lake), listedIds(hub));
        assertTrue(showsImage(clear));

        clear.performClick();
        // The clear icon empties the field, and the list returns to its full length.
        assertEquals("", search.getText().toString());
        assertEquals(all, listedIds(hub).size());
        assertFalse(showsImage(clear));
    }

    @Test
    public void longPressExportsTheKeptDreamsNewestFirstThroughTheFileProvider() throws Exception {
        addEntry("Older dream about trains", daysAgo(5), 0);
        addEntry("Newer lucid dream about the moon", daysAgo(1), 1);
        PelleRex.deleteDream(app(), addEntry("Deleted dream", daysAgo(2), 0));
        Activity hub = openJournalTab().get();

        // A finger held on a row: down, the long-press time, up.
        ListView rows = list(hub).getWrappedList();
        // The y coordinate is the middle of the first row, so the touch lands on a row and not
        // between rows.
        float y = rows.getChildAt(0).getBottom() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Idling for twice the long-press timeout lets the long press fire before the finger is
        // lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        // Only one activity is started, the chooser. The long press does not also open the entry,
        // as a click would.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lucid_dreaming.awoken.fileprovider", file.getAuthority());

        // The export file is looked up in the external cache dir by the last path segment of the
        // shared URI.
        String text = new String(Files.readAllBytes(
                new File(app().getExternalCacheDir(), file.getLastPathSegment()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text.startsWith("Dreams from the lucid dreaming tool Awoken"));
        assertTrue(text.contains("Lucidity: Yes\n\nDream: Newer lucid dream about the moon"));
        // In the export, the newer dream comes before the older one.
        assertTrue(text.indexOf("moon") < text.indexOf("trains"));
        assertFalse(text.contains("Deleted dream"));
    }

    @Test
    public void searchFilterIgnoresCaseMatchesInsideWordsAndSkipsDeletedEntries() {
        long red = addEntry("Red house", daysAgo(1), 0);
        long bored = addEntry("A bored cat", daysAgo(2), 0);
        PelleRex.deleteDream(app(), addEntry("red deleted", daysAgo(3), 0));
        addEntry("Blue sea", daysAgo(4), 0);

        // "RED" matches "Red house" and the "red" inside "bored". The deleted "red deleted" is
        // skipped, and "Blue sea" has no match.
        JournalListAdapter adapter = new JournalListAdapter(app(), "RED");
        assertEquals(2, adapter.getCount());
        // Newest first: the one-day-old entry comes before the two-day-old one.
        assertEquals(red, adapter.getItemId(0));
        assertEquals(bored, adapter.getItemId(1));
    }

    @Test
    public void monthHeaderIdsGroupRowsByYearAndMonth() {
        Time now = new Time();
        now.setToNow();
        // monthDay days back is the last day of the previous month, so 20 days before that still
        // lies in the same month.
        int lastDayOfLastMonth = daysAgo(now.monthDay);
        addEntry("this month", daysAgo(0), 0);
        addEntry("last month, late", lastDayOfLastMonth, 0);
        addEntry("last month, early", lastDayOfLastMonth - 20, 0);
        addEntry("next year", daysAgo(-400), 0);

        // The filter "month" keeps three entries, newest first: this month, then last month late,
        // then last month early.
        JournalListAdapter adapter = new JournalListAdapter(app(), "month");
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        // The header id is the year's digits followed by the 0-based month's digits, parsed as a
        // number. For example, month 3 adds one digit to the year and month 11 adds two.
        assertEquals(Long.parseLong("" + now.year + now.month), adapter.getHeaderId(0));
        TextView header = adapter.getHeaderView(1, null, null).findViewById(R.id.journal_month_header);
        assertEquals(monthHeader(lastDayOfLastMonth), header.getText().toString());

        adapter = new JournalListAdapter(app(), "next year");
        header = adapter.getHeaderView(0, null, null).findViewById(R.id.journal_month_header);
        // An entry 400 days ahead gets the header "The future" instead of a month name.
        assertEquals("The future", header.getText().toString());
    }
}
