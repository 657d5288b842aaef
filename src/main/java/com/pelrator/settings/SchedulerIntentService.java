package com.pelrator.settings;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.service.ErrorLogger;
import com.pelrator.notifications.DayCheckNotifier;
import com.pelrator.notifications.DreamClueNotifier;

/**
 * Runs scheduling on a worker thread. Extra "type" 1 reschedules dream clues, 2 plans day checks,
 * and any other value or a missing extra does nothing.
 */
public class SchedulerIntentService extends IntentService {
    public SchedulerIntentService() {
        super("SchedulerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any failure is logged and reported to the user instead of ending the service with an
        // exception.
        try {
            if (intent.getIntExtra("type", -1) == 1)
                DreamClueNotifier.rescheduleDreamClues(this);

            if (intent.getIntExtra("type", -1) == 2)
                DayCheckNotifier.planReminders(this);
        } catch (Exception e) {
            ErrorLogger.logError("reminder service", "", e);
            Log.d("", "", e);
            Toast.makeText(this, "There was an issue with scheduling reminders, please press OK again.", Toast.LENGTH_SHORT).show();
        }
    }

}
