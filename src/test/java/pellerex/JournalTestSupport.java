package pellerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.Time;
import android.widget.ListView;

import com.lucid_dreaming.awoken.R;
import com.pelrator.settings.AwokenPagerActivity;
import com.pelrator.theme.AwokenApplication;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.database.JournalEntriesTable;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Shared steps of the journal tests: the hub's journal tab, started screens, journal rows. */
public final class JournalTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's Julian day, as the app's clock sees it, minus the given days. */
    public static int daysAgo(int days) {
        Time now = new Time();
        now.setToNow();
        return Time.getJulianDay(now.toMillis(true), now.gmtoff) - days;
    }

    public static long addEntry(String text, int julianDay, int lucid) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("joulian_day", julianDay);
        values.put("was_lucid", lucid);
        return Long.parseLong(app().getContentResolver()
                .insert(new JournalEntriesTable().getContentUri(), values).getLastPathSegment());
    }

    /** The row with that id, moved to its first row. */
    public static Cursor row(long id) {
        Cursor c = app().getContentResolver().query(new JournalEntriesTable().getContentUri(),
                null, "_id = " + id, null, null);
        c.moveToFirst();
        return c;
    }

    public static String column(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    /** The hub, as the launcher starts it in a new process, with its journal tab tapped. */
    public static ActivityController<AwokenPagerActivity> openJournalTab() {
        AwokenApplication.sessionLocked = true;
        AwokenApplication.lastPauseTime = 0;
        ActivityController<AwokenPagerActivity> hub =
                Robolectric.buildActivity(AwokenPagerActivity.class).setup();
        idle();
        hub.get().findViewById(R.id.journals_button).performClick();
        idle();
        started(hub.get(), Object.class);
        return hub;
    }

    public static StickyListHeadersListView list(Activity hub) {
        return hub.findViewById(R.id.journal_list);
    }

    /** The ids of the listed rows, top to bottom. */
    public static List<Long> listedIds(Activity hub) {
        StickyListHeadersListView list = list(hub);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    /** Taps the listed row of that entry and returns the screen it asked for. */
    public static Intent tapRow(Activity hub, long id) {
        ListView rows = list(hub).getWrappedList();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == id) {
                rows.performItemClick(rows.getChildAt(i), i, id);
                return started(hub, Object.class);
            }
        }
        return null;
    }

    /** Drains the screens started so far; returns the last one of the given class, or null. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen == Object.class || next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }
}
