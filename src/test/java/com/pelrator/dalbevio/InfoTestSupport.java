/*
 * Shared steps of the info tests. They build the hub through Robolectric, drain the main looper,
 * select the info tab and insert journal rows through the provider. Started screens are read from
 * the activity's queue of started intents: started() drains that queue and keeps the last match,
 * and click() drains it before clicking, so the result belongs to that click alone. Each helper
 * that changes the UI calls idle(), so posted work has run before the caller asserts.
 */
package com.pelrator.dalbevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lucid_dreaming.awoken.R;
import com.pelrator.settings.AwokenPagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.database.JournalEntriesTable;

/** Shared steps of the info tests: the hub, its info tab, started screens, journal rows. */
final class InfoTestSupport {
    /**
     * One day in milliseconds, 86,400,000; the tests shift stored start times by whole days.
     */
    static final long DAY = 24L * 3600 * 1000;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work finishes before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AwokenPagerActivity openHub() {
        // setup() takes the hub through create, start and resume.
        AwokenPagerActivity hub = Robolectric.buildActivity(AwokenPagerActivity.class).setup().get();
        idle();
        return hub;
    }

    /** The hub with its third tab selected, as the user taps it. */
    static AwokenPagerActivity openInfoTab() {
        AwokenPagerActivity hub = openHub();
        hub.findViewById(R.id.infos_button).performClick();
        idle();
        // Discards the screens started so far, such as the welcome dialog, so later lookups see
        // only new starts.
        started(hub, Object.class);
        return hub;
    }

    /** Drains the screens started so far; returns the last one of the given class, or null. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        Intent next;
        // Consumes the whole queue; a later match replaces an earlier one. Passing Object.class
        // matches nothing and only drains.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component name are skipped.
            if (next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    static Intent click(Activity activity, int viewId, Class<?> screen) {
        // Drains earlier starts so only this click's screens are searched.
        started(activity, Object.class);
        activity.findViewById(viewId).performClick();
        idle();
        return started(activity, screen);
    }

    static long addEntry(String text, int lucid, int flaggedForDeletion) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("was_lucid", lucid);
        values.put("joulian_day", 2460000);
        // Set explicitly, so tests can add rows that should count and rows flagged deleted.
        values.put("flagged_for_deletion", flaggedForDeletion);
        // The new row id is the last path segment of the URI that insert returns.
        return Long.parseLong(app().getContentResolver()
                .insert(new JournalEntriesTable().getContentUri(), values).getLastPathSegment());
    }
}
