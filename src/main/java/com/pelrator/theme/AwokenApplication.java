/*
 * Application class that, on each process start, initialises Firebase, reads a first-start
 * timestamp from KeyValueStore, starts an asynchronous security provider update, and schedules a
 * daily WorkManager job while cancelling three older unique jobs. On the first start it also
 * writes the timestamp, seeds default stored values, schedules the journal, day-check and
 * dream-clue notifications, and inserts a first journal entry. Static fields hold process-wide
 * state, including a shared MediaPlayer that onTerminate releases.
 */
package com.pelrator.theme;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.text.format.Time;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import base.BaseApplication;

import app.database.JournalEntriesTable;
import app.database.KeyValueStore;

import app.service.ErrorLogger;

import com.pelrator.notifications.DayCheckNotifier;
import com.pelrator.notifications.DreamClueNotifier;
import com.pelrator.notifications.JournalNotifier;
import com.pelrator.notifications.PeriodicReschedulerWorker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.lucid_dreaming.awoken.R;

import java.util.concurrent.TimeUnit;

public class AwokenApplication extends BaseApplication implements Configuration.Provider {

    public static long lastPauseTime;
    public static boolean sessionLocked = true;
    /**
     * Created when the class loads and shared by the whole process; only onTerminate releases it.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    public static int syncState = 1;

    /**
     * Schedules recurring work:
     *  - A daily alarm rescheduling worker
     * and cancels the old notification workers.
     */
    private void scheduleRecurringWork() {
        // The repeat interval and the flex window are both one day, so each run may fall anywhere
        // within its daily period.
        PeriodicWorkRequest rescheduleWork =
                new PeriodicWorkRequest.Builder(PeriodicReschedulerWorker.class, 1, TimeUnit.DAYS, 1, TimeUnit.DAYS)
                        .build();

        // KEEP leaves an already enqueued rescheduleAlarms job untouched, so calling this on every
        // start does not reset its schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "rescheduleAlarms",
                ExistingPeriodicWorkPolicy.KEEP,
                rescheduleWork
        );

        // Cancel the old notification workers.
        WorkManager.getInstance(this).cancelUniqueWork("dayCheck");
        // Cancelling a name that has no pending work does nothing, so these calls also run without
        // effect on fresh installs.
        WorkManager.getInstance(this).cancelUniqueWork("dreamClue");
        WorkManager.getInstance(this).cancelUniqueWork("journalCheck");
    }

    private void seedDefaultData() {
        // A single try wraps every step, so one failure skips all the steps after it; if a
        // notifier throws, for example, no first journal entry is inserted and the error is only
        // logged.
        try {
            // Set up default values
            KeyValueStore.putValue(17, "3", this);
            KeyValueStore.putValue(8, "8", this);
            KeyValueStore.putValue(11, "0", this);
            KeyValueStore.putValue(9, "22", this);
            KeyValueStore.putValue(10, "0", this);
            KeyValueStore.putValue(25, "yeah", this);
            KeyValueStore.putValue(26, "yeah", this);
            KeyValueStore.putValue(18, "10", this);
            KeyValueStore.putValue(13, "2", this);
            KeyValueStore.putValue(15, "30", this);
            KeyValueStore.putValue(14, "7", this);
            KeyValueStore.putValue(16, "30", this);
            KeyValueStore.putValue(24, "450", this);
            KeyValueStore.putValue(21, "5", this);
            KeyValueStore.putValue(22, "0", this);
            KeyValueStore.putValue(23, "yeah", this);

            // schedule the notifications
            JournalNotifier.rescheduleJournalNotifications(this);

            DayCheckNotifier.planReminders(this);
            DreamClueNotifier.rescheduleDreamClues(this);

            // add initial journal entry
            Time now = new Time();
            now.setToNow();

            // The current UTC offset is applied so that the Julian day matches the device's local
            // date.
            int julianDay = Time.getJulianDay(now.toMillis(true), now.gmtoff);

            ContentValues values = new ContentValues();
            values.put("joulian_day", julianDay);
            values.put("text", getString(R.string.first_entry));

            getContentResolver().insert(new JournalEntriesTable().getContentUri(), values);
        } catch (Exception e) {
            ErrorLogger.log("", "data setup", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        // on first start store the install time and seed the default data
        String timeSetupString = KeyValueStore.getValue(5, this);
        // With no stored value this is the first start, and the timestamp is written before
        // seeding, so a failed seed is not retried on later starts. Otherwise the stored
        // milliseconds are compared with now: 259200000 is 3 × 24 × 3600 × 1000 ms, and Math.abs
        // means a clock set back by that much also counts.
        if(timeSetupString == null) {
            KeyValueStore.putValue(5, "" + System.currentTimeMillis(), this);
            seedDefaultData();
        } else if(Math.abs(System.currentTimeMillis() - Long.parseLong(timeSetupString)) > 259200000L) {
            // more than 3 days since install
            KeyValueStore.putValue(6, "true", this);
        }

        try {
            // The update runs asynchronously and reports to the callback later, so this catch only
            // covers errors thrown while starting the request.
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstallCallback(this));
        } catch (Exception e) {
            ErrorLogger.log("SECURITY", "", e);
        }

        scheduleRecurringWork();
    }

    /** WorkManager starts on demand from this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            mediaPlayer.release();
        } catch (Exception e) {
            ErrorLogger.log("APPLICATION", "mediaPlayer release?", e);
        }
    }
}
