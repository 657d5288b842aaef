package com.pelrator.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import app.database.KeyValueStore;
import app.database.NotificationsTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import app.notify.RealityCheckNotifier;

import app.service.ErrorLogger;

/**
 * Daily notifications: Notifications that are checked to show up at a random
 * moment between a configurable timeframe.
 * Scheduler.
 */
public class DayCheckNotifier extends BroadcastReceiver {
	
	private static final String logTag = "DayCheckNotifier";
	
	public static void cancelAlarm(Context context) {
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(buildPendingIntent(context));
	}
	
	/**
	 * Returns time unchanged unless the day stored under key 12 lies in the future. In that case
	 * every day-check row is deleted and planning starts at the beginning of that day. With no
	 * stored day, jdTime is 0, which is always past.
	 */
	private static long resolveStartTime(long time, Context context) {
		String _suspensionDay = KeyValueStore.getValueOrDefault(12, null, context);
		int jdTime = (_suspensionDay == null ? 0 : Integer.parseInt(_suspensionDay));
		Time jdSuspension = new Time();
		jdSuspension.setJulianDay(jdTime);
		Time nowTime = new Time();
		nowTime.setToNow();
		int jdNow = Time.getJulianDay(nowTime.toMillis(true), nowTime.gmtoff);
		
		// A difference of zero or less means the suspension day is today or already over.
		if (jdTime - jdNow <= 0)
			return time; // Suspension expired.
		
		// Delete all scheduled day-check instances.
		context.getContentResolver().delete(new NotificationsTable().getContentUri(),
				"notification_type = 1",
				null);
		
		return jdSuspension.toMillis(true);
	}
	
	// Returns the date/time of the last scheduled day-check notification, or 0 if there is none.
	private static long lastScheduledTime(Context context) {
		Cursor entries = context.getContentResolver().query(new NotificationsTable().getContentUri(), null,
				"notification_type = 1 AND timestamp > " + (System.currentTimeMillis() + 10),
				null, "timestamp DESC");

		if (entries.moveToFirst()) {
			long time = entries.getLong(entries.getColumnIndex("timestamp"));
			Log.d("", "last scheduled notification is: " + timeFormat.format(new Date(time)));
			entries.close();
			return time;
		} else {
			entries.close();
			Log.d("", "No scheduled notification");
			return 0;
		}
	}
	
	private static Intent buildIntent(Context context) {
		return new Intent(context, DayCheckNotifier.class).setAction("awoken.daycheck_notification");
	}
	
	private static PendingIntent buildPendingIntent(Context context) {
		// Same request code, intent and action each time, so cancelAlarm matches the alarm set in
		// scheduleNextAlarm.
		return PendingIntent.getBroadcast(context, 0, buildIntent(context), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Pads so that hour and minute concatenate into a comparable HHMM number; 7 and 5 give "0705",
	 * which parses to 705.
	 */
	public static String twoDigits(int n) {
		if (n< 10) return "0" + n;
		else return "" + n;
		}
	
	public static void scheduleNextAlarm(Context context) {
		// Only one alarm is armed, for the earliest future row. Each fire replans and re-arms.
		cancelAlarm(context);
		
		Cursor entries = context.getContentResolver().query(new NotificationsTable().getContentUri(), null,
				"notification_type = 1 AND timestamp > " + (System.currentTimeMillis() + 10),
				null, "timestamp ASC");

		if (!entries.moveToFirst()) {
			entries.close();
			return;
		}
		
		long next = entries.getLong(entries.getColumnIndex("timestamp"));
		entries.close();
		
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = buildPendingIntent(context);
		// The +20 ms puts the fire just past the stored timestamp, so the next query (timestamp >
		// now+10) no longer returns that row.
		mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next+20, pi);
		Log.d("", "next DayCheck: " + timeFormat.format(new Date(next+20)));
		Log.d("", "now: " + timeFormat.format(new Date(System.currentTimeMillis())));
	}

	// For logging purpose.
	static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm - E, dd MMM yyyy");
	
	public static void planReminders(Context context) {
		// First day earliest time.
		String _fdStartHour = KeyValueStore.getValue(8, context);
		String _fdStartMinutes = KeyValueStore.getValue(11, context);

		// 22:30 gives 2230 and 06:15 gives 615. A start not below the end means the window crosses
		// midnight; equal values give a 24-hour window.
		int fdEarliestClock = Integer.parseInt(twoDigits(Integer.parseInt(_fdStartHour)) + twoDigits(Integer.parseInt(_fdStartMinutes)));
		
		// First day latest time.
		String _fdEndHour = KeyValueStore.getValue(9, context);
		String _fdEndMinutes = KeyValueStore.getValue(10, context);
		
		int fdLatestClock = Integer.parseInt(twoDigits(Integer.parseInt(_fdEndHour)) + twoDigits(Integer.parseInt(_fdEndMinutes)));
		
		Time now = new Time();
		now.setToNow();
		
		long lastScheduledTime = lastScheduledTime(context);
		
		// Generate absolute datestamps for first and last day-check potential and return time in milliseconds.
		Time nextEarliest = new Time();
		Time nextLatest = new Time();
		
		if (fdEarliestClock < fdLatestClock) {
			// Start time and end time are on the same day.
			
			nextEarliest.set(0, Integer.parseInt(_fdStartMinutes), Integer.parseInt(_fdStartHour), now.monthDay, now.month, now.year);
			nextEarliest.normalize(true);
			
			nextLatest.set(0, Integer.parseInt(_fdEndMinutes), Integer.parseInt(_fdEndHour), now.monthDay, now.month, now.year);
			nextLatest.normalize(true);
		} else {
			nextEarliest.set(0, Integer.parseInt(_fdStartMinutes), Integer.parseInt(_fdStartHour), now.monthDay, now.month, now.year);
			nextEarliest.normalize(true);

			// Day-carry over for end date.
			nextLatest.set(0, Integer.parseInt(_fdEndMinutes), Integer.parseInt(_fdEndHour), now.monthDay+1, now.month, now.year);
			nextLatest.normalize(true);
		}
		
		// nextEarliest and nextLatest currently reflect today's timeframe.
		// If now is past it, or within it and a notification is still scheduled, start after today's
		// timeframe; otherwise start with today's timeframe.
		long resolveStart = resolveStartTime(now.toMillis(true) > nextLatest.toMillis(true)
				|| lastScheduledTime != 0 && now.toMillis(true) >= nextEarliest.toMillis(true) && now.toMillis(true) <= nextLatest.toMillis(true)
				? nextLatest.toMillis(true) : nextEarliest.toMillis(true), context);
		
		// Remove past ones and those after the start time. (they'll be set up again)
		context.getContentResolver().delete(new NotificationsTable().getContentUri(),
				"(timestamp > " + resolveStart + " OR timestamp < " + System.currentTimeMillis() + ") AND notification_type = 1",
				null);
		
		
		// Plan three consecutive timeframes.
		long nextStart = resolveStart;
		
		int dcNumber = Integer.parseInt(KeyValueStore.getValue(17, context));
		// At most 30 reminders per window.
		if (dcNumber > 30) dcNumber = 30;
		Log.d(logTag, "Planning " + dcNumber + "reminders ");
		if (dcNumber > 0) {
			Random rnd = new Random();
			int round = 1;
			// round goes 1, 2, 3 and lastRound is set on the third pass, so exactly three windows
			// are planned.
			for (boolean lastRound = false; !lastRound;) {
				if (round > 2) lastRound = true;
				round++;
				
				// Offset nextEarliest/nextLatest to nextStart's (probably moved) date (typically +1 from what it was before).
				while (nextEarliest.toMillis(true) < nextStart) {
					nextEarliest.set(0, nextEarliest.minute, nextEarliest.hour, nextEarliest.monthDay+1, nextEarliest.month, nextEarliest.year);
					nextEarliest.normalize(true);
					nextLatest.set(0, nextLatest.minute, nextLatest.hour, nextLatest.monthDay+1, nextLatest.month, nextLatest.year);
					nextLatest.normalize(true);
				}
				// The next round begins after this window ends.
				nextStart = nextLatest.toMillis(true);
				
				long windowMillis = nextLatest.toMillis(true) - nextEarliest.toMillis(true);
				double fuzzyExclusionFactor = 0.3;
				// Integer division happens before the factor. A 10 h window (36,000,000 ms) with 5
				// reminders gives 7,200,000 × 0.3 = 2,160,000 ms, which is 36 minutes.
				long exclusionMsec = (long)(windowMillis / dcNumber * fuzzyExclusionFactor); // Keep notifications 30% of the average spacing apart
				ContentValues[] scheduledNotifications = new ContentValues[dcNumber];
				
				for (int scheduled = 0; scheduled < dcNumber; scheduled++) {
					long suggestedTime = nextEarliest.toMillis(true) + (long)(windowMillis * rnd.nextDouble());
					// If a suggestion is within exclusionMsec of another notification, re-shuffle,
					// but at most 10 times.
					check_intersection_nearest:
					for (int nearest_tries = 0; nearest_tries < 10; nearest_tries++) {
						boolean acceptTimestamp = true;
						
						// Does a time-slot scheduled before us interlace with the current suggestion?
						for (int previous = 1; previous <= dcNumber; previous++) {
							// Check intersection with all previously scheduled notifications.
							if (scheduledNotifications[previous-1] == null) break;
							if (Math.abs(scheduledNotifications[previous-1].getAsLong("timestamp") - suggestedTime) < exclusionMsec)
								acceptTimestamp = false;
						}
						
						if (acceptTimestamp)
							break check_intersection_nearest; // ok, we found a non-intersecting notification-time.
						
						// Find a new random value.
						suggestedTime = nextEarliest.toMillis(true) + (long)(windowMillis * rnd.nextDouble());
					}
					
					ContentValues values = new ContentValues();
					values.put("notification_type", 1);
					values.put("timestamp", suggestedTime);
					scheduledNotifications[scheduled] = values;
					Log.d("", "scheduled daycheck: " + timeFormat.format(new Date(suggestedTime)));
				}

				// Bulk insert.
				context.getContentResolver().bulkInsert(new NotificationsTable().getContentUri(), scheduledNotifications);
			}
		} else {
			// A count of zero or less clears all day-check rows.
			context.getContentResolver().delete(new NotificationsTable().getContentUri(), "notification_type = 1", null);
		}

		scheduleNextAlarm(context);
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("", "action: " + action);

		// Alarms do not survive a reboot or app update, so planning is redone here. Exceptions are
		// logged to keep the receiver from crashing.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			try {
				planReminders(context);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		
		if (action.equals("awoken.daycheck_notification")) {
			Log.d(logTag, "daycheck shoot: " + timeFormat.format(new Date(System.currentTimeMillis())));
			RealityCheckNotifier notifier = RealityCheckNotifier.INSTANCE;
			// Notifies first, then replans, which also arms the alarm for the next remaining row.
			notifier.show(context);
			notifier.incrementCounter(context);
			
			try {
				planReminders(context);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}
}
