/*
 * Plans dream-clue cues inside a daily window and plays a sound when each one is due.
 * scheduleReminders reads window settings and a count, prunes NotificationProvider rows of
 * notification_type 2, and inserts random timestamps for three successive windows.
 * scheduleNextAlarm then arms a single broadcast for the earliest upcoming row. On that broadcast,
 * onReceive plays the totem sound, bumps a counter and starts SchedulerIntentService; no
 * notification is posted. Boot and package updates rebuild the schedule.
 */
package com.pelrator.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.text.format.Time;
import android.util.Log;

import com.pelrator.audio.SoundPlayer;
import com.pelrator.audio.SoundType;
import com.pelrator.datatables.NotificationProvider;
import com.pelrator.datatables.SettingsStore;
import com.pelrator.logging.ErrorReporter;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DreamClueNotifier extends BroadcastReceiver {

    private static final String logTag = DreamClueNotifier.class.getSimpleName();

    /**
     * Does nothing unless setting 7 holds a sound path.
     */
    public static void playTotemSound(Context context) {
        String totemPath = SettingsStore.getValue(7, context);
        Log.d("", "totem sound trying");
        if (totemPath != null) {
            try {
                // Raises the music stream to its maximum for the whole device; a failure is
                // reported and playback still goes ahead.
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            } catch (Exception e) {
                ErrorReporter.report(logTag, "", e);
            }

            // map the stored volume setting onto a logarithmic scale
            int limitedVolume = Integer.parseInt(SettingsStore.getValue(24, context));
            // Worked values for this mapping: 0 gives 1 − ln1000/ln1000 = 0, 900 gives 1 −
            // ln100/ln1000 ≈ 0.333, 990 gives ≈ 0.667, and 999 gives 1.
            float leftVolume = (float) (1 - (Math.log(1000 - limitedVolume) / Math.log(1000)));
            SoundPlayer.play(context, totemPath, SoundType.MEDIA, leftVolume);
        }
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        Log.d("", "action: " + action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)
                || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            try {
                // Rebuild errors, including unparsable settings, are reported and not rethrown.
                DreamClueNotifier.scheduleReminders(c);
            } catch (Exception e) {
                ErrorReporter.report(logTag, "", e);
                FlurryAgent.onError("dream clues boot", "", e);
            }
        }

        // This path plays sound only, and hands the service type 1 where DayCheckNotifier passes
        // 2.
        if (action.equals("awoken.dreamclue_notification")) {
            Log.d("", "dream clue Notify shoot: " + timeFormat.format(new Date(System.currentTimeMillis())));
            playTotemSound(c);
            incrementShownCount(c);
            Intent service = new Intent(c, SchedulerIntentService.class);
            service.putExtra("type", 1);
            c.startService(service);
        }
    }

    /**
     * The counter under setting 31 works the same way: null starts it at "1", and an unparsable
     * value is reported and left unchanged.
     */
    private void incrementShownCount(Context context) {

        String shownValue = SettingsStore.getValue(31, context);
        if (shownValue == null)
            SettingsStore.setValue(31, "1", context);
        else {
            try {
                int count = Integer.parseInt(shownValue);
                SettingsStore.setValue(31, "" + (count + 1), context);
            } catch (Exception e) {
                ErrorReporter.report("", "", e);
            }
        }
    }

    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");

    public static void scheduleReminders(Context context) {

        int fromHor, fromMin, toHor, toMin, fromInt, toInt;

        // The window comes from settings 13/15 (start) and 14/16 (end), packed as HHMM in the same
        // way, so 22:00 to 07:00 gives 2200 > 700 and the window ends tomorrow.
        fromHor = Integer.parseInt(SettingsStore.getValue(13, context));
        fromMin = Integer.parseInt(SettingsStore.getValue(15, context));
        fromInt = Integer.parseInt(twoDigits(fromHor) + twoDigits(fromMin));
        toHor = Integer.parseInt(SettingsStore.getValue(14, context));
        toMin = Integer.parseInt(SettingsStore.getValue(16, context));
        toInt = Integer.parseInt(twoDigits(toHor) + twoDigits(toMin));

        Time now = new Time();
        now.setToNow();

        long lastScheduledMillis = getLastScheduled(context);

        Time from = new Time();
        Time to = new Time();
        if (fromInt < toInt) {
            from.set(0, fromMin, fromHor, now.monthDay, now.month, now.year);
            from.normalize(true);
            to.set(0, toMin, toHor, now.monthDay, now.month, now.year);
            to.normalize(true);
        } else {
            // the window wraps past midnight, so it ends on the next day
            from.set(0, fromMin, fromHor, now.monthDay, now.month, now.year);
            from.normalize(true);
            to.set(0, toMin, toHor, now.monthDay + 1, now.month, now.year);
            to.normalize(true);
        }

        long scheduleAfter;
        // && binds tighter than ||, so this reads as: now is after the window end, or rows are
        // pending and now lies inside the window.
        if (now.toMillis(true) > to.toMillis(true) || lastScheduledMillis != 0
                && (now.toMillis(true) >= from.toMillis(true) && now.toMillis(true) <= to.toMillis(true))) {
            scheduleAfter = to.toMillis(true);
        } else {
            scheduleAfter = from.toMillis(true);
        }

        long scheduleAfterCurate = adjustForStoredDay(scheduleAfter, context);
        ContentResolver cr = context.getContentResolver();
        // Keeps type-2 rows between now and scheduleAfterCurate, deleting later and past ones.
        cr.delete(new NotificationProvider().getContentUri(), "(timestamp > " + scheduleAfterCurate + " OR timestamp < " + System.currentTimeMillis() + ")"
                + " AND notification_type = 2", null);

        // The count from setting 18 is capped at 30, and zero or less clears all type-2 rows.
        int shootCount = Integer.parseInt(SettingsStore.getValue(18, context));
        if (shootCount > 30) {
            shootCount = 30;
        }
        if (shootCount > 0) {
            Random r = new Random();
            boolean successfullyScheduled = false;
            int failed = 1;
            // As in DayCheckNotifier, the flag is set only on the third pass, so three windows are
            // filled in turn.
            while (successfullyScheduled == false) {
                if (failed > 2) {
                    successfullyScheduled = true;
                }
                failed++;

                // Advances to the first window starting at or after the previous window's end.
                while (from.toMillis(true) < scheduleAfterCurate) {
                    from.set(0, from.minute, from.hour, from.monthDay + 1, from.month, from.year);
                    from.normalize(true);

                    to.set(0, to.minute, to.hour, to.monthDay + 1, to.month, to.year);
                    to.normalize(true);
                }

                scheduleAfterCurate = to.toMillis(true);

                // There is no spacing check here, so two cues can land arbitrarily close together,
                // and each row is inserted on its own.
                for (int i = 0; i < shootCount; i++) {
                    Time dciShootTime = new Time();
                    long wholeSpan = to.toMillis(true) - from.toMillis(true);
                    // Draws a uniform instant in [from, to).
                    dciShootTime.set(from.toMillis(true) + (long) (wholeSpan * r.nextDouble()));

                    ContentValues values = new ContentValues();
                    values.put("notification_type", 2);
                    values.put("timestamp", dciShootTime.toMillis(true));

                    ContentResolver resolver = context.getContentResolver();
                    NotificationProvider p = new NotificationProvider();
                    resolver.insert(p.getContentUri(), values);
                    Log.d("", "scheduled daycheck: " + timeFormat.format(new Date(dciShootTime.toMillis(true))));
                }
            }
        } else {
            ContentResolver resolver = context.getContentResolver();
            NotificationProvider p = new NotificationProvider();
            resolver.delete(p.getContentUri(), "notification_type = 2", null);
        }
        scheduleNextAlarm(context);
    }

    /**
     * Same rule as the day-check version, but clears type-2 rows when the stored Julian day lies
     * ahead.
     */
    private static long adjustForStoredDay(long time, Context context) {
        String storedValue = SettingsStore.getStoredValue(12, null, context);
        int next = (storedValue == null ? 0 : Integer.parseInt(storedValue));
        Time t = new Time();
        t.setJulianDay(next);

        // if stored day is in future, drop all scheduled dream clues and start from that day
        Time now = new Time();
        now.setToNow();
        int julianDiff = next - Time.getJulianDay(now.toMillis(true), now.gmtoff);
        if (julianDiff > 0) {
            ContentResolver resolver = context.getContentResolver();
            NotificationProvider p = new NotificationProvider();
            resolver.delete(p.getContentUri(), "notification_type = 2", null);

            time = t.toMillis(true);
        }
        return time;
    }

    private static long getLastScheduled(Context context) {
        long lastMillis = 0;
        ContentResolver contentResolver = context.getContentResolver();
        NotificationProvider p = new NotificationProvider();
        // Descending order makes the first row the latest pending cue; 0 means none is pending.
        Cursor c = contentResolver.query(p.getContentUri(), null, "notification_type = 2 AND timestamp > " + (System.currentTimeMillis() + 10), null, "timestamp DESC");
        if (!c.moveToFirst()) {
            c.close();
            Log.d("", "No scheduled notification");
        } else {
            lastMillis = c.getLong(c.getColumnIndex("timestamp"));
            Log.d("", "last scheduled notification is: " + timeFormat.format(new Date(lastMillis)));
            c.close();
        }
        return lastMillis;
    }

    public static void scheduleNextAlarm(Context context) {
        // Cancelling first keeps at most one pending dream-clue alarm.
        cancelAlarm(context);

        ContentResolver contentResolver = context.getContentResolver();
        NotificationProvider p = new NotificationProvider();
        Cursor c = contentResolver.query(p.getContentUri(), null, "notification_type = 2 AND timestamp > " + (System.currentTimeMillis() + 10), null, "timestamp ASC");
        if (!c.moveToFirst()) {
            c.close();
        } else {
            long firstTimeMillis = c.getLong(c.getColumnIndex("timestamp"));
            c.close();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent activateIntent = new Intent("awoken.dreamclue_notification");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, activateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Firing 20 ms late pushes the row past the 10 ms query margin, so the next lookup
            // skips it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstTimeMillis + 20, sender);
            Log.d("", "next Dream clue: " + timeFormat.format(new Date(firstTimeMillis + 20)));
            Log.d("", "now: " + timeFormat.format(new Date(System.currentTimeMillis())));
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent activateIntent = new Intent("awoken.dreamclue_notification");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, activateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Matches the PendingIntent by action and request code 0.
        alarmManager.cancel(sender);
    }

    public static String twoDigits(int value) {
        // Pads to two digits: 5 gives "05".
        return value < 10 ? "0" + value : "" + value;
    }
}
