/*
 * Plans and delivers random reality-check reminders inside a daily time window. scheduleReminders
 * reads the window and a count from SettingsStore. It prunes stored rows of notification_type 1 in
 * NotificationProvider, draws random, spaced-out timestamps for three successive windows, and then
 * calls scheduleNextAlarm. scheduleNextAlarm arms a single AlarmManager broadcast for the earliest
 * upcoming row. When that broadcast arrives, onReceive posts the notification, bumps a shown
 * counter and starts SchedulerIntentService. Boot and package-update broadcasts rebuild the
 * schedule from scratch.
 */
package com.pelrator.settings;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import com.pelrator.audio.SoundPlayer;
import com.pelrator.audio.SoundType;
import com.pelrator.datatables.NotificationProvider;
import com.pelrator.datatables.SettingsStore;
import com.pelrator.dalbevio.RealityDialogActivity;
import com.pelrator.logging.ErrorReporter;
import com.flurry.android.FlurryAgent;
import com.lucid_dreaming.awoken.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DayCheckNotifier extends BroadcastReceiver {

    private static final String LOG_TAG = DayCheckNotifier.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two action checks are independent ifs, so a broadcast that matches neither one does
        // nothing.
        String action = intent.getAction();
        Log.d("", "action: "+action);
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
            || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)
            || action.equals(Intent.ACTION_PACKAGE_REPLACED))
        {
            // A missing or non-numeric setting makes Integer.parseInt throw inside
            // scheduleReminders; the error is reported to both channels and swallowed, so the
            // receiver still returns normally.
            try {
                DayCheckNotifier.scheduleReminders(context);
            } catch (Exception e) {
                ErrorReporter.report("", "", e);
                FlurryAgent.onError("reality clues boot", "", e);
            }
        }
        if (action.equals("awoken.daycheck_notification")) {
            Log.d(LOG_TAG, "daycheck shoot: "+timeFormat.format(new Date(System.currentTimeMillis())));
            showNotification(context);
            incrementShownCount(context);

            // The service gets type 2 here, while DreamClueNotifier passes 1 for its own alarm.
            Intent service = new Intent(context, SchedulerIntentService.class);
            service.putExtra("type", 2);
            context.startService(service);
        }
    }

    /**
     * The counter under setting 30 is kept as a decimal string: null starts it at "1" and "4"
     * becomes "5". A value that does not parse is reported and left unchanged.
     */
    private void incrementShownCount(Context context) {
        String countStr = SettingsStore.getValue(30, context);
        if (countStr == null)
            SettingsStore.setValue(30, "1", context);
        else {
            try {
                int count = Integer.parseInt(countStr);
                SettingsStore.setValue(30, ""+(count+1), context);
            }
            catch (Exception e) {
                ErrorReporter.report("", "", e);
            }
        }
    }

    /**
     * This is a shared formatter used only to build log text.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");

    public static void showNotification(Context context) {

        Intent showDciDialog = new Intent(context, RealityDialogActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context, and NO_HISTORY
        // keeps the dialog off the back stack once it is left.
        showDciDialog.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this same intent and request
        // code 0, so only the newest notification's tap target stays valid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showDciDialog, PendingIntent.FLAG_CANCEL_CURRENT);

        Resources r = context.getResources();

        NotificationManager mgr = NotificationHelper.getNotificationManager(context);

        // The notification channel id is taken from the package_name string resource.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.package_name));
        String text = pickMessage(context);
        String title = context.getString(R.string.do_a_reality_check);
        builder.setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker(text)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(r, R.drawable.launcher_icon))
                        .setOngoing(false)
                        .setContentText(text)
                        .setContentTitle(title);

        // The sound is played directly through SoundPlayer at posting time rather than attached to
        // the notification, and only when setting 7 holds a path.
        String path = SettingsStore.getValue(7, context);
        if (path != null) {
            SoundPlayer.play(context, path, SoundType.NOTIFCIATION );
        }

        // Any non-null value in setting 26 turns vibration on. The pattern waits 1500 ms, vibrates
        // for 1000 ms, then pauses for 1500 ms.
        String vibrate = SettingsStore.getValue(26, context);
        if (vibrate != null) {
            try {
                builder.setVibrate(new long[]{1500, 1000, 1500});
            }
            catch (Exception e) {
                ErrorReporter.report("", "vibrate error");
            }
        }
        // The fixed id 1 means a new reminder replaces one that is still showing instead of
        // stacking.
        mgr.notify(1, builder.build());
        Log.d("", "DACYCHECK NOTIFICATION");
    }

    /**
     * Picks a message from one uniform float in [0,1). A value up to 0.02 gives look_around (about
     * 2%), a value above 0.05 and up to 0.06 gives are_you_really_awake_ (about 1%), and
     * everything else, 0.04 for example, gives the default question.
     */
    private static String pickMessage(Context context) {
        Random r = new Random();
        float randomFloat = r.nextFloat();
        if (randomFloat <= 0.02f)
            return context.getString(R.string.look_around);
        else if (randomFloat > 0.05f && randomFloat <= 0.06f)
            return context.getString(R.string.are_you_really_awake_);
        else
            return context.getString(R.string.are_you_dreaming_right_now_);
    }

    public static void scheduleReminders(Context context) {

        int fromHor, fromMin, toHor, toMin, fromInt, toInt;

        fromHor = Integer.parseInt(SettingsStore.getValue(8, context));
        fromMin = Integer.parseInt(SettingsStore.getValue(11, context));
        // Packs hour and minute into HHMM for comparison: 9:05 gives "09"+"05", so 905, and 21:30
        // gives 2130. Since 905 < 2130, both ends fall on today; equal values take the else branch
        // and span a full 24 h.
        fromInt = Integer.parseInt(twoDigits(fromHor) + twoDigits(fromMin));
        toHor = Integer.parseInt(SettingsStore.getValue(9, context));
        toMin = Integer.parseInt(SettingsStore.getValue(10, context));
        toInt = Integer.parseInt(twoDigits(toHor) + twoDigits(toMin));

        Time now = new Time();
        now.setToNow();

        // This is the latest pending type-1 timestamp, or 0 when none is pending.
        long lastScheduledMillis = getLastScheduled(context);

        Time from = new Time();
        Time to = new Time();
        if (fromInt < toInt) {
            from.set(0, fromMin, fromHor, now.monthDay, now.month, now.year);
            // normalize(true) rolls an overflowing monthDay into the next month or year, for
            // example 31 January + 1 becomes 1 February.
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
        // If reminders are already pending and now falls inside today's window, today's are kept
        // and new ones start after the window ends, as they do once today's window is over.
        if (now.toMillis(true) > to.toMillis(true) || lastScheduledMillis != 0
                && (now.toMillis(true) >= from.toMillis(true) && now.toMillis(true) <= to.toMillis(true))) {
            scheduleAfter = to.toMillis(true);
        } else {
            // When now is inside the window and nothing is pending, the draw covers the whole of
            // today's window, so it can yield past timestamps; scheduleNextAlarm never picks
            // those, and the next run's delete removes them.
            scheduleAfter = from.toMillis(true);
        }

        // Returns the start of the stored day instead when that day lies in the future.
        long scheduleAfterCurate = adjustForStoredDay(scheduleAfter, context);
        ContentResolver cr = context.getContentResolver();
        // Keeps the type-1 rows between now and scheduleAfterCurate and drops later and past ones.
        // For a 09:00–21:00 window at 12:00 with reminders pending, today's 12:00–21:00 rows
        // survive and tomorrow's are redrawn.
        cr.delete(new NotificationProvider().getContentUri(), "(timestamp > " + scheduleAfterCurate + " OR timestamp < " + System.currentTimeMillis()+")"
                + " AND notification_type = 1", null);

        // A count above 30 is capped, and zero or less clears every type-1 row instead.
        int shootCount = Integer.parseInt(SettingsStore.getValue(17, context));
        if (shootCount > 30) {
            shootCount = 30;
        }
        Log.d(LOG_TAG, "Planning " + shootCount + "reminders ");
        if (shootCount > 0) {
            Random r = new Random();
            double minPercentage = 0.3;

            // Trace of the flag: failed goes from 1 to 2, then from 2 to 3, and on the third pass
            // 3 > 2 sets the flag, so the body runs three times, filling one window each time.
            int failed = 1;
            boolean successfullyScheduled = false;
            while (successfullyScheduled == false) {
                if (failed > 2) {
                    successfullyScheduled = true;
                }
                failed++;

                // Moves both ends forward a day at a time until the window starts at or after
                // scheduleAfterCurate. From the second pass that value is the previous window's
                // end, so each pass takes the following day.
                while (from.toMillis(true) < scheduleAfterCurate) {
                    from.set(0, from.minute, from.hour, from.monthDay + 1, from.month, from.year);
                    from.normalize(true);

                    to.set(0, to.minute, to.hour, to.monthDay + 1, to.month, to.year);
                    to.normalize(true);
                }

                scheduleAfterCurate = to.toMillis(true);

                long wholeSpan = to.toMillis(true) - from.toMillis(true);
                // minGap is 30% of an even share of the window. For a 12 h window and 10
                // reminders: 43,200,000 / 10 = 4,320,000, and × 0.3 gives 1,296,000 ms, about 21.6
                // min.
                long minGap = (long) ((wholeSpan / shootCount) * minPercentage);


                ContentValues[] notificationsToSchedule = new ContentValues[shootCount];
                for (int i = 0; i < shootCount; i++) {
                    long rT = from.toMillis(true) + (long) (wholeSpan * r.nextDouble());
                    // retry a few times to keep reminders apart from each other
                    for (int j = 0; j < 10; j++) {
                        boolean tooClose = false;
                        // The scan stops at the first empty slot, so it compares only against
                        // reminders drawn earlier in this pass, not against kept rows or other
                        // passes.
                        for (int k = 1; k <= notificationsToSchedule.length && notificationsToSchedule[k - 1] != null; k++) {
                            if (Math.abs(notificationsToSchedule[k - 1].getAsLong("timestamp") - rT) < minGap) {
                                tooClose = true;
                            }
                        }
                        if (!tooClose) {
                            break;
                        } else {
                            rT = from.toMillis(true) + (long) (wholeSpan * r.nextDouble());
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("notification_type", 1);
                    values.put("timestamp", rT);

                    notificationsToSchedule[i] = values;
                    Log.d("", "scheduled daycheck: " + timeFormat.format(new Date(rT)));
                }
                ContentResolver contentResolver = context.getContentResolver();
                NotificationProvider p = new NotificationProvider();
                // Every slot is filled by this point, so the whole pass is stored in one batch.
                contentResolver.bulkInsert(p.getContentUri(), notificationsToSchedule);
            }
        }
        else {
            ContentResolver contentResolver = context.getContentResolver();
            NotificationProvider p = new NotificationProvider();
            contentResolver.delete(p.getContentUri(), "notification_type = 1", null);
        }
        // The alarm is re-armed on every path, including when all rows were cleared.
        scheduleNextAlarm(context);
    }

    /**
     * Setting 12 is read as a Julian day number, and null becomes 0, a day long past. If that day
     * is later than today, all type-1 rows are deleted and the start of that day is returned;
     * otherwise time comes back unchanged.
     */
    private static long adjustForStoredDay(long time, Context context) {
        String storedValue = SettingsStore.getStoredValue(12, null, context);
        int next = (storedValue == null ? 0 : Integer.parseInt(storedValue));
        Time t = new Time();
        t.setJulianDay(next);

        // if stored day is in future, drop all scheduled day checks and start from that day
        Time now = new Time();
        now.setToNow();
        int julianDiff = next - Time.getJulianDay(now.toMillis(true), now.gmtoff);
        if (julianDiff > 0) {
            ContentResolver resolver = context.getContentResolver();
            NotificationProvider p = new NotificationProvider();
            resolver.delete(p.getContentUri(), "notification_type = 1", null);

            time = t.toMillis(true);
        }
        return time;
    }

    private static long getLastScheduled(Context context) {
        long lastMillis = 0;
        ContentResolver contentResolver = context.getContentResolver();
        NotificationProvider p = new NotificationProvider();
        // The 10 ms margin skips rows due right now, and descending order puts the latest pending
        // row first.
        Cursor c = contentResolver.query(p.getContentUri(), null, "notification_type = 1 AND timestamp > " + (System.currentTimeMillis() + 10), null, "timestamp DESC");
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
        // Cancelling first and matching cancelAlarm's action and request code 0 keeps at most one
        // pending day-check alarm.
        cancelAlarm(context);

        ContentResolver contentResolver = context.getContentResolver();
        NotificationProvider p = new NotificationProvider();
        // Ascending order makes the first row the earliest upcoming reminder.
        Cursor c = contentResolver.query(p.getContentUri(), null, "notification_type = 1 AND timestamp > " + (System.currentTimeMillis() + 10), null, "timestamp ASC");
        if (!c.moveToFirst()) {
            c.close();
        } else {
            long firstTimeMillis = c.getLong(c.getColumnIndex("timestamp"));
            c.close();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent activateIntent = new Intent("awoken.daycheck_notification");
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, activateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The alarm fires 20 ms after the stored time. By then now ≥ t+20, so that row fails
            // the query's timestamp > now+10 filter and is no longer treated as upcoming.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstTimeMillis + 20, sender);
            Log.d("", "next DayCheck: " + timeFormat.format(new Date(firstTimeMillis + 20)));
            Log.d("", "now: " + timeFormat.format(new Date(System.currentTimeMillis())));
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent activateIntent = new Intent("awoken.daycheck_notification");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, activateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The match is by action and request code, so this cancels the alarm set in
        // scheduleNextAlarm.
        alarmManager.cancel(sender);
    }

    public static String twoDigits(int value) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return value < 10 ? "0" + value : ""+value;
    }
}
