/*
 * Reads a daily time window from store keys 13–16, a check count from key 18 (capped at 30) and an
 * optional start day from key 12, then fills three consecutive windows with randomly timed type-2
 * rows in the notifications provider. Each run first drops type-2 rows that are past or beyond the
 * planning cutoff, inserts the new ones, and then arms the single alarm for the earliest remaining
 * row. The receiver reruns this whole pass after boot, after a package update, and when its own
 * alarm fires; on its own alarm it also plays the totem sound and bumps its counter first.
 */
package com.pelrator.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import app.database.KeyValueStore;
import app.database.NotificationsTable;

import app.notify.TotemPlayer;

import app.service.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Schedules random dream clues, stored as notification_type 2 rows, inside a daily start–end
 * window. It drives a single exact alarm for the earliest pending row, and each firing plays the
 * totem sound and reschedules.
 */
public class DreamClueNotifier extends BroadcastReceiver {

    /**
     * Used only to format times in debug log lines.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");

    /**
     * The PendingIntent built here has the same receiver, action and request code 0 as the one
     * scheduleNextAlarm arms, so AlarmManager treats them as the same alarm and cancels it.
     */
    public static void cancelDreamClueAlarm(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = createDreamPendingIntent(ctx);
        alarmManager.cancel(sender);
    }

    /**
     * Returns baseline unchanged unless the Julian day stored under key 12 lies after today. In that
     * case it deletes every type-2 row and returns local midnight of that day. A missing key gives
     * day 0, which is never ahead.
     */
    private static long clampToStartDate(long baseline, Context ctx) {

        String startdateJulian = KeyValueStore.getValueOrDefault(12, null, ctx);
        boolean hasStartdate = startdateJulian != null;
        int startJulian = hasStartdate ? Integer.parseInt(startdateJulian) : 0;
        Time startDate = new Time();
        // setJulianDay puts the time at local midnight of that day, so a start day in the future
        // yields the very start of that day.
        startDate.setJulianDay(startJulian);

        Time now = new Time();
        now.setToNow();
        // The offset from UTC is passed in so today's day number is counted in local time, the
        // same way the stored day is.
        int nowJulian = Time.getJulianDay(now.toMillis(true), now.gmtoff);

        if (startJulian - nowJulian > 0) {

            ContentResolver cr = ctx.getContentResolver();
            NotificationsTable nt = new NotificationsTable();
            Uri uri = nt.getContentUri();
            // Without this step, rows between now and the start day would survive the later
            // delete, which only removes rows after the cutoff or in the past.
            cr.delete(uri, "notification_type = 2", null);

            return startDate.toMillis(true);
        }
        return baseline;
    }

    /**
     * Returns the latest type-2 timestamp more than 10 ms ahead, or 0 when there is none;
     * rescheduleDreamClues reads 0 as nothing pending.
     */
    private static long getLastScheduledTime(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        NotificationsTable nt = new NotificationsTable();
        Uri uri = nt.getContentUri();
        Cursor cur = cr.query(uri, null, "notification_type = 2 AND timestamp > "
                + (System.currentTimeMillis() + 10), null, "timestamp DESC");
        if(!cur.moveToFirst()) {
            cur.close();
            Log.d("", "No scheduled notification");
            return 0;
        }
        long lastTime = cur.getLong(cur.getColumnIndex("timestamp"));
        Log.d("", "last scheduled notification is: " + dateFormat.format(new Date(lastTime)));
        cur.close();
        return lastTime;
    }

    /**
     * The fixed action is what onReceive matches to tell a dream-clue firing apart from boot and
     * update broadcasts.
     */
    private static Intent createDreamIntent(Context ctx) {
        return new Intent(ctx, DreamClueNotifier.class).setAction("awoken.dreamclue_notification");
    }

    /**
     * Request code 0 and the fixed intent give every call the same identity, so scheduling and
     * cancelling always target one shared alarm.
     */
    private static PendingIntent createDreamPendingIntent(Context ctx) {
        return PendingIntent.getBroadcast(ctx,
                0,
                createDreamIntent(ctx),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Pads to two characters, for example 7 gives "07" and 12 gives "12".
     */
    public static String twoDigits(int num) {
        return (num < 10) ? "0" + num : "" + num;
    }

    /**
     * Cancelling first keeps at most one dream-clue alarm pending.
     */
    public static void scheduleNextAlarm(Context ctx) {
        cancelDreamClueAlarm(ctx);

        ContentResolver cr = ctx.getContentResolver();
        NotificationsTable nt = new NotificationsTable();
        Uri uri = nt.getContentUri();
        // Ascending order puts the earliest future row first, and only that row is armed.
        Cursor cur = cr.query(uri, null, "notification_type = 2 AND timestamp > "
                + (System.currentTimeMillis() + 10), null, "timestamp ASC");
        // With no future row, the alarm cancelled above stays cancelled.
        if (!cur.moveToFirst()) {
            cur.close();
            return;
        }

        long time = cur.getLong(cur.getColumnIndex("timestamp"));
        cur.close();

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = createDreamPendingIntent(ctx);

        // The alarm fires 20 ms after the row's time, so on the rescheduling pass that row already
        // lies in the past: the delete removes it, and the "timestamp > now + 10" filter skips it.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time + 20, sender);
        Log.d("", "next Dream clue: " + dateFormat.format(new Date(time + 20)));
        Log.d("", "now: " + dateFormat.format(new Date(System.currentTimeMillis())));
    }

    /**
     * Keys 13/15 hold the start hour and minute and 14/16 the end; a missing or non-numeric value
     * makes Integer.parseInt throw, and onReceive catches and reports it.
     */
    public static void rescheduleDreamClues(Context ctx) {

        int startHour = Integer.parseInt(KeyValueStore.getValue(13, ctx));
        int startMin = Integer.parseInt(KeyValueStore.getValue(15, ctx));
        // Packs the clock into one comparable number, for example 22:30 gives 2230 and 07:15 gives
        // 715.
        int startClock = Integer.parseInt(twoDigits(startHour) + twoDigits(startMin));

        int endHour = Integer.parseInt(KeyValueStore.getValue(14, ctx));
        int endMin = Integer.parseInt(KeyValueStore.getValue(16, ctx));
        int endClock = Integer.parseInt(twoDigits(endHour) + twoDigits(endMin));

        Time now = new Time();
        now.setToNow();

        long lastTime = getLastScheduledTime(ctx);

        Time startTime = new Time();
        Time endTime = new Time();
        // When start is not before end, the window crosses midnight and ends on the next day. For
        // example, 22:00–06:00 compares 2200 with 600, so the end is tomorrow at 06:00. Equal
        // clocks also take this branch and give a 24-hour window.
        if (startClock < endClock) {
            startTime.set(0, startMin, startHour, now.monthDay, now.month, now.year);
            startTime.normalize(true);
            endTime.set(0, endMin, endHour, now.monthDay, now.month, now.year);
            endTime.normalize(true);
        } else {
            startTime.set(0, startMin, startHour, now.monthDay, now.month, now.year);
            startTime.normalize(true);
            endTime.set(0, endMin, endHour, now.monthDay + 1, now.month, now.year);
            endTime.normalize(true);
        }
        long baseline;
        // With nothing pending, or before today's window, planning starts at today's window start.
        // Inside the window with checks pending, today's remaining checks are kept and planning
        // starts at the window end; after today's window it starts there too, at the next day's.
        if (now.toMillis(true) <= endTime.toMillis(true) && (lastTime == 0
            || now.toMillis(true) < startTime.toMillis(true))) {
          baseline = startTime.toMillis(true);
        } else {
          baseline = endTime.toMillis(true);
        }
        // The cutoff is the baseline, unless the stored start day is still ahead, in which case it
        // is midnight of that day.
        long cutoff = clampToStartDate(baseline, ctx);

        // delete dream clue notifications after the cutoff or in the past
        ContentResolver cr = ctx.getContentResolver();
        NotificationsTable nt = new NotificationsTable();
        Uri uri = nt.getContentUri();
        cr.delete(uri, "(timestamp > " + cutoff
                + " OR timestamp < " + System.currentTimeMillis() + ")"
                + " AND notification_type = 2", null);

        // schedule new dream clues
        int numChecks = Integer.parseInt(KeyValueStore.getValue(18, ctx));

        // hard limit of 30
        numChecks = numChecks > 30 ? 30 : numChecks;

        if (numChecks > 0) {
            Random rand = new Random();

            boolean done = false;
            // The outer loop runs exactly three passes: the counter reads 1, 2 and 3, and only the
            // third pass sets done, after which that pass still finishes.
            int infiniteLoopProtection = 1;
            while (!done) {
                if (infiniteLoopProtection > 2) {
                    done = true;
                }
                infiniteLoopProtection++;
                // Moves the window forward whole days until it starts at or after the cutoff. For
                // example, with a cutoff at today's 21:00 end, a 09:00 start moves to tomorrow at
                // 09:00, so each pass lands on a day not yet filled.
                while (startTime.toMillis(true) < cutoff) {
                    startTime.set(0, startTime.minute, startTime.hour, startTime.monthDay + 1, startTime.month, startTime.year);
                    startTime.normalize(true);
                    endTime.set(0, endTime.minute, endTime.hour, endTime.monthDay + 1, endTime.month, endTime.year);
                    endTime.normalize(true);
                }
                // Setting the cutoff to this window's end forces the next pass onto the following
                // day.
                cutoff = endTime.toMillis(true);

                for (int i = 0; i < numChecks; i++) {
                    Time sched = new Time();
                    long difference = endTime.toMillis(true) - startTime.toMillis(true);
                    // Each offset is drawn independently and uniformly in [0, window length), so
                    // checks can cluster and are not ordered.
                    long offset = (long) (difference * rand.nextDouble());
                    sched.set(startTime.toMillis(true) + offset);

                    ContentValues values = new ContentValues();
                    values.put("notification_type", 2);
                    values.put("timestamp", sched.toMillis(true));
                    // Inserts numChecks rows per window, so at most 90 rows over the three passes.
                    cr.insert(nt.getContentUri(), values);
                    Log.d("", "scheduled daycheck: " + dateFormat.format(new Date(sched.toMillis(true))));
                }
            }
        } else {
            // A count of zero or less removes every dream clue, so scheduleNextAlarm finds none and
            // leaves the alarm cancelled.
            cr.delete(uri, "notification_type = 2", null);
        }

        // Arms the alarm for the earliest surviving row, whether kept from before or just
        // inserted.
        scheduleNextAlarm(ctx);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("", "action: " + action);

        // Alarms do not survive a reboot, so these broadcasts rebuild the rows and the alarm from
        // the stored settings.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
           action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) ||
           action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            try {
                rescheduleDreamClues(context);
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
        // The sound and counter come first; the reschedule that follows drops the row that just
        // fired and arms the next one.
        if (action.equals("awoken.dreamclue_notification")) {
            Log.d("", "dream clue Notify shoot: " + dateFormat.format(new Date(System.currentTimeMillis())));

            TotemPlayer.INSTANCE.playTotemSound(context);
            TotemPlayer.INSTANCE.incrementCounter(context);

            try {
                rescheduleDreamClues(context);
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
    }
}
