/*
 * Broadcast receiver that keeps a rolling set of daily dream-journal reminders. A boot or
 * package-replaced broadcast rebuilds the schedule, and the receiver's own reminder broadcast
 * posts the notification and then rebuilds the schedule again. Scheduling reads the reminder hour
 * and minute from SettingsStore and deletes the stored rows with notification_type 3 from
 * NotificationProvider. If reminders are enabled, it inserts one future timestamp per day offset,
 * and setAlarms then turns the stored rows into wakeup alarms. Alarms are told apart only by
 * request codes 0 to dayOffsets.length - 1, the same range that setAlarms, cancelAlarms and
 * createAlarmIntent all rely on.
 */
package com.pelrator.settings;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.pelrator.reporting.ErrorReporter;
import com.pelrator.datatables.NotificationProvider;
import com.pelrator.datatables.SettingsStore;
import com.pelrator.pellerex.NewJournalEntryActivity;
import com.flurry.android.FlurryAgent;
import com.lucid_dreaming.awoken.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JournalNotifier extends BroadcastReceiver {

    private static final String TAG = JournalNotifier.class.getSimpleName();

    /**
     * One entry per day scheduled ahead; its length also caps how many alarms setAlarms arms and
     * how many request codes cancelAlarms clears.
     */
    static final int[] dayOffsets = new int[] {0, 1, 2, 3, 4, 5, 6};
    /**
     * Used only to format log output.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("", "action: " + action);

            try {
                if (action == null) {
                    ErrorReporter.reportException(new Exception("Action is null"));
                } else {
                    // AlarmManager alarms are cleared on reboot, so these events rebuild the
                    // schedule from the stored settings.
                    if (action.equals("android.intent.action.BOOT_COMPLETED") ||
                            action.equals("android.intent.action.MY_PACKAGE_REPLACED") ||
                            action.equals("android.intent.action.PACKAGE_REPLACED")) {
                        scheduleJournalNotifications(context);
                    }

                    // The action matches createAlarmIntent, so this is one of our alarms firing;
                    // rescheduling afterwards moves the seven-day window forward.
                    if (action.equals("awoken.journal_notification")) {
                        Log.d("", "journalNotify shoot: " + timeFormat.format(new Date(System.currentTimeMillis())));
                        JournalNotifier.showJournalNotification(context);
                        //Need to schedule more alarms
                        JournalNotifier.scheduleJournalNotifications(context);
                    }
                }
            } catch (Exception e) {
                // Any failure is reported rather than rethrown, so a bad setting cannot crash the
                // receiver.
                ErrorReporter.reportException(e);
            }
        }
    }

    public static void showJournalNotification(final Context context) {
        Intent notificationIntent = new Intent(context, NewJournalEntryActivity.class);
        // Only the presence of setting 33 matters; any non-null value adds the darkMode extra.
        if (SettingsStore.getValue(33, context) != null) {
            notificationIntent.putExtra("darkMode", true);
        }

        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so the
        // extras always reflect the current dark-mode setting.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager nm = NotificationHelper.getNotificationManager(context);

        final Resources res = context.getResources();
        final String ticker = context.getString(R.string.collect_your_dream);
        final String title = context.getString(R.string.open_a_new_dream_journal_entry);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.package_name));

        builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.ic_notification).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.launcher_icon))
                .setTicker(ticker).setAutoCancel(true).setOngoing(false).setContentText(ticker).setContentTitle(title);

        // The fixed id 3 makes a new reminder replace an unread earlier one instead of stacking.
        nm.notify(3, builder.build());
        Log.d("", "JOURNAL NOTIFICATION");
    }

    public static void scheduleJournalNotifications(Context context) {

        // Only the presence of setting 23 enables reminders; when disabled, the code below still
        // deletes the rows and calls setAlarms, which then arms nothing.
        final boolean enabled =
                SettingsStore.getValue(23, context) != null;

        int hour = 0, minute = 0;

        try {
            // 21: reminder hour, 22: reminder minute
            hour =
                    Integer.parseInt(SettingsStore.getValue(21, context));
            // A null or non-numeric stored value makes parseInt throw, which leads to the reset
            // path below.
            minute =
                    Integer.parseInt(SettingsStore.getValue(22, context));
        } catch (Exception e) {
            ErrorReporter.logException("", "", e);

            FlurryAgent.onError("Journal parsin error",
                    "AppKeys.JOURNAL_REMIND_HOUR: " + SettingsStore.getValue(21, context)+
                    " AppKeys.JOURNAL_REMIND_MIN: " + SettingsStore.getValue(22, context), e);
            Toast.makeText(context,
                    "Error on Journal Notification setting ("
                            + SettingsStore.getValue(21, context)+ ":"
                            + SettingsStore.getValue(22, context)
                            + ") - resetting to default.", Toast.LENGTH_SHORT).show();

            try {

                // Resets to 5:00 and reruns the whole scheduling with values that parse.
                SettingsStore.setValue(21, "5", context);
                SettingsStore.setValue(22, "0", context);


                scheduleJournalNotifications(context); //retry once with reset-values
            } catch (Exception e2) {
                //no 2nd try
                ErrorReporter.logException("", "", e2);

                FlurryAgent.onError("Journal parsin error2 2!!!!",
                        "AppKeys.JOURNAL_REMIND_HOUR: " + SettingsStore.getValue(21, context)+
                                " AppKeys.JOURNAL_REMIND_MIN: " + SettingsStore.getValue(22, context), e2);
            }

            // Stops this invocation from scheduling with the zero defaults; the recursive call has
            // already done the work.
            return;
        }

        //Remove previously stored journal notification times
        try {
            // Deleting first keeps repeated rebuilds from piling up duplicate rows for the same
            // reminders.
            context.getContentResolver().delete(new NotificationProvider().getContentUri(),
                    "notification_type = 3", null);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }

        if (enabled) {
            for (int dayOffset : dayOffsets) {

                ContentValues values = new ContentValues();
                values.put("notification_type", 3);

                final Time currentTime = new Time();
                currentTime.setToNow();

                // Shifts now by dayOffset days, so each iteration compares against the current
                // clock time on its target day.
                currentTime.set(currentTime.second, currentTime.minute, currentTime.hour,
                        currentTime.monthDay + dayOffset, currentTime.month, currentTime.year);
                // normalize carries overflowing days into the next month or year, for example
                // January 30 plus 3 days becomes February 2.
                currentTime.normalize(true);

                final Time scheduleTime = new Time();
                scheduleTime.setToNow();

                // The target day at the reminder hour and minute, with seconds set to 0.
                scheduleTime.set(0, minute, hour,
                        scheduleTime.monthDay + dayOffset, scheduleTime.month, scheduleTime.year);
                scheduleTime.normalize(true);

                //if scheduleTime is not after the current time, shift by 1 day
                if (currentTime.toMillis(true) >= scheduleTime.toMillis(true)) {
                    // Example: at 07:30 with a 5:00 reminder, offset 0 gives 05:00 today, which is
                    // not later than now, so it becomes 05:00 tomorrow; offsets 0 to 6 then cover
                    // days +1 to +7, while at 04:00 they cover today to +6.
                    scheduleTime.set(0, minute, hour,
                            scheduleTime.monthDay + 1, scheduleTime.month, scheduleTime.year);
                    scheduleTime.normalize(true);
                }

                //postpone to the stored next possible day, if that is later
                shiftToNextEnabledDay(scheduleTime, context);

                values.put("timestamp", scheduleTime.toMillis(true));
                context.getContentResolver().insert(new NotificationProvider().getContentUri(), values);
            }
        }

        //Clear pending alarms and schedule new ones
        JournalNotifier.setAlarms(context);
    }

    /**
     * @param time time to shift forward to the stored next possible day (a Julian day),
     *             if that day is later than the day of time.
     */
    private static void shiftToNextEnabledDay(final Time time, final Context context) {

        // Setting 12 holds a Julian day number as text; if it is absent, empty or unparsable, the
        // value stays 0 and no shift happens.
        final String nextPossibleDate = SettingsStore.getValueOrDefault(12, null, context);

        int nextPossibleDateInt = 0;
        if (!TextUtils.isEmpty(nextPossibleDate)) {
            try {
                nextPossibleDateInt = Integer.parseInt(nextPossibleDate);
            } catch (Exception e) {}
        }

        Time nextPossibleTime = new Time();
        nextPossibleTime.setJulianDay(nextPossibleDateInt);

        // Example: if time falls on Julian day 2460000 and the stored day is 2460003, the count is
        // 3, so time moves three days ahead, keeping its hour and minute with seconds reset to 0.
        final int shiftDayCount = nextPossibleDateInt - Time.getJulianDay(time.toMillis(true), time.gmtoff);

        if (shiftDayCount > 0) {
            time.set(0, time.minute, time.hour, time.monthDay + shiftDayCount, time.month, time.year);
            time.normalize(true);
        }
    }

    public static void setAlarms(Context context) {
        // Cancelling first removes alarms for rows that the rebuild deleted.
        cancelAlarms(context);

        long now = System.currentTimeMillis();

        // Only rows more than 10 ms in the future get an alarm.
        Cursor cursor = context.getContentResolver().query(new NotificationProvider().getContentUri(), null,
                "notification_type = 3 AND timestamp > " + (now+10) , null, null);

        final int days = JournalNotifier.dayOffsets.length;
        if (cursor.moveToFirst()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Each alarm needs its own request code, because the intents differ only by that code,
            // and reusing one would replace the previous alarm.
            int requestCode = 0;

            do {
                final long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

                am.set(AlarmManager.RTC_WAKEUP,
                        timestamp + 20,
                        createAlarmIntent(context, requestCode));

                Log.d("", "journalNotify: " + timeFormat.format(new Date(timestamp + 20)));
                Log.d("", "now: " + timeFormat.format(new Date(System.currentTimeMillis())));

                ++requestCode;

                // Keeps request codes within 0 to days - 1, the range cancelAlarms clears.
                if (requestCode >= days) {
                    break;
                }

            } while (cursor.moveToNext());

            cursor.close();
        } else {
            // No future rows means no alarms stay armed after the cancel above.
            cursor.close();
            return;
        }
    }

    public static void cancelAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (int requestCode = 0; requestCode < JournalNotifier.dayOffsets.length; ++requestCode) {
            // Rebuilds each PendingIntent by request code; cancel matches it against the alarm
            // that setAlarms armed with the same code.
            am.cancel(createAlarmIntent(context, requestCode));
        }
    }

    public static PendingIntent createAlarmIntent(Context context, int requestCode) {
        Intent intent = new Intent("awoken.journal_notification");

        // The broadcast is identified only by its action; FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent that has the same request code.
        return PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
