/*
 * Keeps a week of daily journal reminders as type-5 rows in the notifications provider, at the
 * hour and minute stored under keys 21 and 22, and only while key 23 is present. Each rebuild
 * deletes all type-5 rows, inserts one per day offset, moves them toward the start day from key
 * 12, and then arms one exact alarm per future row under request codes 0–6. The receiver rebuilds
 * after boot, after a package update, and each time a reminder fires, showing the notification
 * first.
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
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import app.database.KeyValueStore;
import app.database.NotificationsTable;

import app.notify.PelleRexNotifier;

import app.service.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JournalNotifier extends BroadcastReceiver {

    /**
     * Its seven entries serve both as day offsets and as the number of request codes in use, so
     * its length bounds how many alarms can be pending.
     */
    static final int[] dayOffsets = {0, 1, 2, 3, 4, 5, 6};

    static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");

    // moves the time forward to the stored start day if that day is still ahead
    private static void advanceByJulianOffset(Time t, Context ctx) {
        String jd = KeyValueStore.getValueOrDefault(12, null, ctx);
        int jdDecoded = 0;
        if(!TextUtils.isEmpty(jd)) {
            // An empty or unparsable value leaves day 0, which is never ahead of t.
            try { jdDecoded = Integer.parseInt(jd); } catch (Exception ignored) {}
        }
        Time startDate = new Time();
        startDate.setJulianDay(jdDecoded);
        // The shift is measured from t's own day, not from today. A row already on or after the
        // start day stays put, so earlier rows can end up on the same day as a later one; for
        // example, with the start 3 days ahead, offsets 0–3 all land on that day.
        int daysOffset = jdDecoded - Time.getJulianDay(t.toMillis(true), t.gmtoff);
        if (daysOffset > 0) {
            t.set(0, t.minute, t.hour, t.monthDay + daysOffset, t.month, t.year);
            t.normalize(true);
        }
    }

    /**
     * Covers the same request codes 0–6 that scheduleNextJournalAlarm can use.
     */
    public static void cancelAllJournalAlarms(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        for (int requestCode = 0; requestCode < dayOffsets.length; requestCode++) {
            PendingIntent alarmIntent = createJournalPendingIntent(ctx, requestCode);
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * The request code tells apart intents that are otherwise equal, which lets up to seven alarms
     * be pending at once.
     */
    public static PendingIntent createJournalPendingIntent(Context ctx, int requestCode) {
        Intent intent = new Intent(ctx, JournalNotifier.class).setAction("awoken.journal_notification");
        return PendingIntent.getBroadcast(ctx, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleNextJournalAlarm(Context context) {
        cancelAllJournalAlarms(context);

        ContentResolver cr = context.getContentResolver();
        NotificationsTable nt = new NotificationsTable();
        Uri uri = nt.getContentUri();
        // No sort order is given, so row i in provider order gets request code i.
        Cursor cur = cr.query(uri, null, "notification_type = 5 AND timestamp > "
                + (System.currentTimeMillis() + 10), null, null);
        if (!cur.moveToFirst()) {
            cur.close();
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int requestCode = 0;
        do {
            long time = cur.getLong(cur.getColumnIndex("timestamp"));

            PendingIntent sender = createJournalPendingIntent(context, requestCode);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time + 20, sender);
            Log.d("", "journalNotify: " + dateFormat.format(new Date(time + 20)));
            Log.d("", "now: " + dateFormat.format(new Date(System.currentTimeMillis())));
            requestCode++;
        } while (requestCode < dayOffsets.length && cur.moveToNext());
        cur.close();
    }

    public static void rescheduleJournalNotifications(Context ctx) {

        String enabledValue = KeyValueStore.getValue(23, ctx);
        // Any stored value, whatever it says, counts as enabled.
        boolean journalEnabled = (enabledValue != null);
        int incomingHour, incomingMin;
        try {
            incomingHour = Integer.parseInt(KeyValueStore.getValue(21, ctx));
            incomingMin = Integer.parseInt(KeyValueStore.getValue(22, ctx));
        } catch (Exception e1) {
            ErrorLogger.logError("", "", e1);
            Toast.makeText(ctx, "Error on Journal Notification setting (" + KeyValueStore.getValue(21, ctx) + ":" + KeyValueStore.getValue(22, ctx) + ") - resetting to default.", Toast.LENGTH_SHORT).show();
            try {
                KeyValueStore.putValue(21, "5", ctx);
                KeyValueStore.putValue(22, "0", ctx);
                rescheduleJournalNotifications(ctx);
            } catch (Exception e2) {
                ErrorLogger.logError("", "", e2);
            }
            return;
        }

        try {
            // delete all existing journal notifications
            ContentResolver cr = ctx.getContentResolver();
            NotificationsTable nt = new NotificationsTable();
            Uri uri = nt.getContentUri();
            // The delete runs even when reminders are disabled, so none are left and
            // scheduleNextJournalAlarm only cancels.
            cr.delete(uri, "notification_type = 5", null);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }

        if (journalEnabled) {
            for (int dayOffset : dayOffsets) {
                ContentValues values = new ContentValues();
                values.put("notification_type", 5);
                Time now = new Time();
                now.setToNow();
                // Moving "now" by the same offset makes the check below compare today's clock time
                // with the reminder time. For example, at 10:00 with a 05:00 reminder, every row
                // moves one more day, giving days 1–7 instead of 0–6.
                now.set(now.second, now.minute, now.hour, now.monthDay + dayOffset, now.month, now.year);
                now.normalize(true);

                Time sched = new Time();
                sched.setToNow();
                sched.set(0, incomingMin, incomingHour, sched.monthDay + dayOffset, sched.month, sched.year);
                sched.normalize(true);
                if (now.toMillis(true) >= sched.toMillis(true)) {
                    sched.set(0, incomingMin, incomingHour, sched.monthDay + 1, sched.month, sched.year);
                    sched.normalize(true);
                }
                // Pushes the row to the stored start day while that day is still ahead.
                advanceByJulianOffset(sched, ctx);
                values.put("timestamp", sched.toMillis(true));

                ContentResolver cr = ctx.getContentResolver();
                cr.insert(new NotificationsTable().getContentUri(), values);
            }
        }
        scheduleNextJournalAlarm(ctx);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.d("", "action: " + action);
        try {
            if (action == null) {
                ErrorLogger.reportException(new Exception("Action is null"));
            } else {
                if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                    action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) ||
                    action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                        rescheduleJournalNotifications(ctx);
                }
                // Shows the reminder, then rebuilds, which drops the fired row from the alarm set.
                if (action.equals("awoken.journal_notification")) {
                    PelleRexNotifier.INSTANCE.show(ctx);
                    rescheduleJournalNotifications(ctx);
                }
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
    }
}
