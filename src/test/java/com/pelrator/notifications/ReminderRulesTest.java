/*
 * Checks how the reminder planners fill the notifications table. Day checks (type 1) and dream
 * clues (type 2) spread inside their time windows with a minimum gap. A pause moves the first plan
 * of each type, journal reminders (type 5) included, to the day it ends. Boot, an app update or
 * the daily worker plan all three again. Each test starts from an empty table and no alarms, sets
 * settings through KeyValueStore, calls a planner, receiver or worker directly, and reads the
 * planned timestamps back through rows, earliest first.
 */
package com.pelrator.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.format.Time;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.database.KeyValueStore;
import app.database.NotificationsTable;

/** The planning rules behind the reminders: spread and gap, the pause shift, boot and the daily worker. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {
    static final long HOUR = 3600_000L;

    Context app;

    @Before
    public void clearPlans() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Time's clock, see SettingsJobsTest
        app = RuntimeEnvironment.getApplication();
        // Removing every plan and resetting the alarms keeps an earlier test's plans out of the
        // counts.
        app.getContentResolver().delete(new NotificationsTable().getContentUri(), null, null);
        ShadowAlarmManager.reset();
    }

    /** The planned times of one notification type, earliest first (SettingsJobsTest uses it too). */
    public static List<Long> rows(Context app, int type) {
        List<Long> times = new ArrayList<>();
        Cursor c = app.getContentResolver().query(new NotificationsTable().getContentUri(), null,
                "notification_type = ?", new String[] {"" + type}, "timestamp ASC");
        while (c.moveToNext()) times.add(c.getLong(c.getColumnIndex("timestamp")));
        c.close();
        return times;
    }

    Set<String> alarmedReceivers() {
        Set<String> receivers = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm is identified by the receiver class its PendingIntent targets, so the set
            // shows which planners armed an alarm, not how many alarms they armed.
            receivers.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        return receivers;
    }

    static int today() {
        Time now = new Time();
        now.setToNow();
        // Passing the zone offset makes the Julian day change at local midnight.
        return Time.getJulianDay(now.toMillis(true), now.gmtoff);
    }

    static long dayStart(int julianDay) {
        Time t = new Time();
        t.setJulianDay(julianDay);
        // A Time that holds only a Julian day converts to that day's local midnight, which serves
        // as the day's boundary in the checks.
        return t.toMillis(true);
    }

    @Test
    public void dayChecksSpreadOverThreeWindowsKeepingTheMinimumGap() {
        // The values set give three day checks inside a window from 9:00 to 21:00, as the hour
        // check below confirms.
        KeyValueStore.putValue(17, "3", app);
        KeyValueStore.putValue(8, "9", app);
        KeyValueStore.putValue(11, "0", app);
        KeyValueStore.putValue(9, "21", app);
        KeyValueStore.putValue(10, "0", app);
        DayCheckNotifier.planReminders(app);

        List<Long> planned = rows(app, 1);
        // Three reminders a day over three days make nine rows.
        assertEquals(9, planned.size());
        // 12 h window / 3 reminders * 0.3 = 72 minutes apart at least, three a day on three days.
        long gap = 12 * HOUR / 3 * 3 / 10;
        for (int i = 0; i < 9; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(planned.get(i));
            int hour = c.get(Calendar.HOUR_OF_DAY);
            assertTrue(hour >= 9 && hour < 21);
            // The gap is checked only within a day (i % 3 > 0), since a day's first reminder
            // follows the previous day's last one across the night.
            if (i % 3 > 0) assertTrue(planned.get(i) - planned.get(i - 1) >= gap);
        }
        Time first = new Time();
        first.set(planned.get(0));
        int firstDay = Time.getJulianDay(planned.get(0), first.gmtoff);
        for (int i = 0; i < 9; i++) {
            Time t = new Time();
            t.set(planned.get(i));
            // i / 3 is the day index: rows 0 to 2 fall on the first day, 3 to 5 on the next, and 6
            // to 8 on the third.
            assertEquals(firstDay + i / 3, Time.getJulianDay(planned.get(i), t.gmtoff));
        }

        // Night clues cross midnight: 23:00 to 05:00.
        KeyValueStore.putValue(18, "5", app);
        KeyValueStore.putValue(13, "23", app);
        KeyValueStore.putValue(15, "0", app);
        KeyValueStore.putValue(14, "5", app);
        KeyValueStore.putValue(16, "0", app);
        DreamClueNotifier.rescheduleDreamClues(app);
        // Fifteen rows are expected, and the hour check accepts both sides of midnight: 23, or 0
        // to 4.
        assertEquals(15, rows(app, 2).size());
        for (long t : rows(app, 2)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            assertTrue(c.get(Calendar.HOUR_OF_DAY) >= 23 || c.get(Calendar.HOUR_OF_DAY) < 5);
        }
    }

    @Test
    public void aPauseShiftsEveryPlanToItsEndDayAndAnExpiredOneDoesNot() {
        // The pause ends four days ahead, so each type's first plan must fall between that day's
        // midnight and the next.
        int resumeDay = today() + 4;
        KeyValueStore.putValue(12, "" + resumeDay, app);
        DayCheckNotifier.planReminders(app);
        DreamClueNotifier.rescheduleDreamClues(app);
        JournalNotifier.rescheduleJournalNotifications(app);
        for (int type : new int[] {1, 2, 5}) {
            List<Long> planned = rows(app, type);
            assertTrue(planned.get(0) >= dayStart(resumeDay));
            assertTrue(planned.get(0) < dayStart(resumeDay + 1));
        }

        // A pause that ended two days ago must not move anything: the first journal reminder then
        // comes before the day after tomorrow.
        KeyValueStore.putValue(12, "" + (today() - 2), app);
        JournalNotifier.rescheduleJournalNotifications(app);
        assertTrue(rows(app, 5).get(0) < dayStart(today() + 2));
    }

    @Test
    public void bootAndAppUpdateRePlanAllThreeWithTheirAlarms() {
        // Two receivers get the boot broadcast and the third gets a package update; each must
        // rebuild its rows and arm its own alarm.
        new DayCheckNotifier().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new DreamClueNotifier().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new JournalNotifier().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        // These are the same counts as in the worker test below, 9, 30 and 7, so both paths plan
        // alike.
        assertEquals(9, rows(app, 1).size());
        assertEquals(30, rows(app, 2).size());
        assertEquals(7, rows(app, 5).size());
        assertEquals(new HashSet<>(java.util.Arrays.asList(DayCheckNotifier.class.getName(),
                DreamClueNotifier.class.getName(), JournalNotifier.class.getName())), alarmedReceivers());
    }

    @Test
    public void dailyWorkerRePlansAllThreeAndSucceeds() throws Exception {
        // A direct executor runs the work on the calling thread, so the worker finishes inside
        // startWork and get() returns at once.
        Executor now = Runnable::run;
        // Built by hand so that the worker can be created without a WorkManager instance.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0, now,
                new WorkManagerTaskExecutor(now), WorkerFactory.getDefaultWorkerFactory(), null, null);

        ListenableWorker.Result result = new PeriodicReschedulerWorker(app, params).startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(9, rows(app, 1).size());
        assertEquals(30, rows(app, 2).size());
        assertEquals(7, rows(app, 5).size());
    }
}
