/*
 * Drives each settings job the way a user does: a tap on the hub's settings tab, the dialog it
 * starts for a result, the picker or arrow input, and a save, then checks the stored values, the
 * tab's text, the planned reminder rows and the alarm that follows. The helpers form a chain.
 * `tap` returns the hub's request, `open` builds the dialog from that request's intent, and `save`
 * hands the dialog's result back to the hub and then runs every scheduler service that the result
 * started. Each test depends on `openHub` having emptied the hub's queue of started activities and
 * services first, so the next item `tap` or `save` pulls off that queue belongs to the step under
 * test.
 */
package com.pelrator.settings;

import static com.pelrator.notifications.ReminderRulesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;
import com.pelrator.dalbevio.RealityDialogActivity;
import com.pelrator.notifications.DayCheckNotifier;
import com.pelrator.notifications.DreamClueNotifier;
import com.pelrator.notifications.JournalNotifier;
import com.pelrator.pellerex.NewJournalEntryActivity;
import com.pelrator.theme.AwokenApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import app.database.KeyValueStore;
import app.database.NotificationsTable;

/** The settings tab's jobs, driven from the hub's tab through the dialogs, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Media URI used as the totem sound; its last path segment, "7", is what the totem tab shows.
     */
    static final String SOUND = "content://media/internal/audio/media/7";

    /**
     * Shared application context used for the key-value store, alarms, notifications and started
     * services.
     */
    Application app;
    /**
     * The launcher hub, built fresh before each test; every settings button is found on it.
     */
    AwokenPagerActivity hub;

    @Before
    public void openHub() {
        // The framework's clock (android.text.format.Time) starts at 0 under Robolectric; the
        // app's System.currentTimeMillis() is the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Robolectric gives each test a fresh application, so store writes do not carry over
        // between tests.
        app = RuntimeEnvironment.getApplication();
        KeyValueStore.putValue(32, "true", app); // welcome text already seen
        // `setup` runs the hub through create, start, resume and visible, so its views exist and
        // its start-up requests are already queued.
        hub = Robolectric.buildActivity(AwokenPagerActivity.class).setup().get();
        idle();
        // On a device the startup request (normal permissions only) is answered at once.
        ReflectionHelpers.setField(Activity.class, hub, "mHasCurrentPermissionsRequest", false);
        // Drains every activity the hub started on startup, so `tap`'s next-started lookup only
        // sees what a button click starts.
        while (shadowOf(hub).getNextStartedActivity() != null) { }
        // Drops services started during startup, so `save` only runs the scheduler work caused by
        // the saved dialog.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Runs the main looper's queued tasks, so posted UI work and dialog callbacks finish before
     * the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab button; returns the dialog's request, checked against the expected screen and code. */
    ShadowActivity.IntentForResult tap(int buttonId, Class<?> screen, int requestCode) {
        hub.findViewById(buttonId).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        // A null screen skips the class check and only the request code is compared.
        if (screen != null) assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    <T extends Activity> T open(Class<T> screen, ShadowActivity.IntentForResult started) {
        // The dialog is built from the hub's own intent, so it gets whatever extras the hub put in
        // its request.
        T dialog = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        return dialog;
    }

    /** Saves the dialog and hands its result back to the hub, then runs the scheduler it started. */
    void save(Activity dialog, ShadowActivity.IntentForResult started) {
        // The save button must finish the dialog with RESULT_OK, or the asserts below stop the
        // test before anything reaches the hub.
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Robolectric does not route a finished activity's result by itself, so the dialog's
        // result intent is fed to the hub here by hand.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        idle();
        Intent service;
        // Robolectric only records started services, so each one is built and its `onHandleIntent`
        // is called directly; the loop keeps going until none are left, including any started
        // while handling.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(SchedulerIntentService.class, service).create().get().onHandleIntent(service);
        }
        idle();
    }

    static void pickTime(int hour, int minute) {
        // Assumes the latest dialog is the time picker that the previous click opened; any other
        // dialog fails the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Setting the time alone stores nothing; only the positive button delivers it to the
        // dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void tapArrow(View arrow) {
        // Sends a raw press and release at (0,0) with one timestamp, so the arrow gets touch
        // events rather than a `performClick`.
        long t = SystemClock.uptimeMillis();
        arrow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        arrow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    String tabText(int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Minutes since local midnight, e.g. 09:15 gives 9*60+15 = 555 and 20:45 gives 1245.
     */
    static int minuteOfDay(long millis) {
        Calendar c = at(millis);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * Returns the first listed time more than 10 ms after now, in list order, so times that are
     * now or already past are skipped; if none qualifies the test fails.
     */
    static long firstFuture(List<Long> times) {
        for (long t : times) if (t > System.currentTimeMillis() + 10) return t;
        throw new AssertionError("nothing planned ahead");
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Of all alarms whose PendingIntent targets the given receiver class, keeps the earliest
     * trigger time; fails if there is none.
     */
    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
                    && (found == null || a.triggerAtTime < found.triggerAtTime)) found = a;
        }
        assertNotNull("no alarm for " + receiver.getSimpleName(), found);
        return found;
    }

    Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Julian day of now under the framework clock, which `openHub` set to real time; pause values
     * are stored in this form.
     */
    static int today() {
        Time now = new Time();
        now.setToNow();
        return Time.getJulianDay(now.toMillis(true), now.gmtoff);
    }

    @Test
    public void dayChecksAreSavedShownPlannedAndFire() {
        // The day-check button must start DayCheckDialogActivity for result with request code
        // 1002.
        ShadowActivity.IntentForResult started = tap(R.id.button_day_checks, DayCheckDialogActivity.class, 1002);
        DayCheckDialogActivity dialog = open(DayCheckDialogActivity.class, started);
        // One tap on this arrow takes the saved count to "4", checked below.
        tapArrow(dialog.findViewById(R.id.min_right_down));
        dialog.findViewById(R.id.daycheck_awake_button1).performClick();
        pickTime(9, 15);
        dialog.findViewById(R.id.daycheck_awake_button2).performClick();
        pickTime(20, 45);
        dialog.findViewById(R.id.vibrate_button).performClick();
        save(dialog, started);

        // Both chosen times are stored as separate hour and minute strings, e.g. 9 and 15 for
        // 09:15.
        assertEquals("4", KeyValueStore.getValue(17, app));
        assertEquals("9", KeyValueStore.getValue(8, app));
        assertEquals("15", KeyValueStore.getValue(11, app));
        assertEquals("20", KeyValueStore.getValue(9, app));
        assertEquals("45", KeyValueStore.getValue(10, app));
        assertNull(KeyValueStore.getValue(26, app));
        assertNotNull(KeyValueStore.getValue(25, app));
        assertEquals("4 reminders between 09:15 and 20:45", tabText(R.id.button_day_checks));

        List<Long> planned = rows(app, 1);
        // The bounds below are the window's minutes of the day, 555 to 1245, and every planned
        // time must fall inside them.
        assertTrue(planned.size() >= 8);
        for (long t : planned) {
            assertTrue(minuteOfDay(t) >= 9 * 60 + 15 && minuteOfDay(t) <= 20 * 60 + 45);
        }
        // The alarm is expected 20 ms after the first planned time that is still ahead.
        assertEquals(firstFuture(planned) + 20, alarmFor(DayCheckNotifier.class).triggerAtTime);

        // Firing the notifier directly must post notification 1, titled to do a reality check,
        // whose tap opens RealityDialogActivity.
        new DayCheckNotifier().onReceive(app, new Intent("awoken.daycheck_notification"));
        Notification shown = posted(1);
        assertEquals(app.getString(R.string.do_a_reality_check),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(RealityDialogActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("1", KeyValueStore.getValue(30, app));
    }

    @Test
    public void nightCluesPreviewSaveAndPlayTheTotemSound() {
        // Presets the stored sound URI. `addMediaInfo` registers that URI so Robolectric's media
        // player can prepare it instead of failing.
        KeyValueStore.putValue(7, SOUND, app);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUND)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowActivity.IntentForResult started = tap(R.id.button_night_checks, NightCluesDialogActivity.class, 1003);
        NightCluesDialogActivity dialog = open(NightCluesDialogActivity.class, started);
        ((EditText) dialog.findViewById(R.id.what_volume)).setText("900");
        dialog.findViewById(R.id.play_at_volume_button).performClick();
        // The preview plays through the application-wide player, which the notifier reuses later.
        ShadowMediaPlayer player = shadowOf(AwokenApplication.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(Uri.parse(SOUND), player.getSourceUri());
        assertEquals(1 - Math.log(100) / Math.log(1000), player.getLeftVolume(), 0.001);

        // One tap on the left arrow takes the saved count to "9"; the end stays at 07:30, as the
        // tab text shows.
        tapArrow(dialog.findViewById(R.id.min_left_down));
        dialog.findViewById(R.id.nightcheck_awake_button1).performClick();
        pickTime(3, 0);
        save(dialog, started);

        assertEquals("900", KeyValueStore.getValue(24, app));
        assertEquals("9", KeyValueStore.getValue(18, app));
        assertEquals("3", KeyValueStore.getValue(13, app));
        assertEquals("0", KeyValueStore.getValue(15, app));
        // The window runs from 03:00 to 07:30, which is minutes 180 to 450 of the day.
        assertEquals("9 clues between 03:00 and 07:30", tabText(R.id.button_night_checks));
        List<Long> planned = rows(app, 2);
        assertTrue(planned.size() >= 18);
        for (long t : planned) assertTrue(minuteOfDay(t) >= 3 * 60 && minuteOfDay(t) <= 7 * 60 + 30);
        assertEquals(firstFuture(planned) + 20, alarmFor(DreamClueNotifier.class).triggerAtTime);

        // The player is reset first, so the STARTED state checked next comes from the notifier and
        // not from the earlier preview.
        AwokenApplication.mediaPlayer.reset();
        new DreamClueNotifier().onReceive(app, new Intent("awoken.dreamclue_notification"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(Uri.parse(SOUND), player.getSourceUri());
        assertEquals("1", KeyValueStore.getValue(31, app));
    }

    @Test
    public void journalReminderComesAtItsTimeAndOpensANewEntry() {
        // Journal settings use request code 1004.
        ShadowActivity.IntentForResult started = tap(R.id.button_journal, JournalNotificationDialogActivity.class, 1004);
        JournalNotificationDialogActivity dialog = open(JournalNotificationDialogActivity.class, started);
        dialog.findViewById(R.id.journal_notify_when_button).performClick();
        pickTime(6, 45);
        assertEquals("06:45", ((TextView) dialog.findViewById(R.id.journal_notify_when_button)).getText().toString());
        dialog.findViewById(R.id.darkmode_button).performClick();
        save(dialog, started);

        assertEquals("6", KeyValueStore.getValue(21, app));
        assertEquals("45", KeyValueStore.getValue(22, app));
        assertNotNull(KeyValueStore.getValue(33, app));
        assertEquals("Journal notification at 06:45", tabText(R.id.button_journal));
        List<Long> planned = rows(app, 5);
        // Exactly seven rows are expected, each at minute 6*60+45 = 405, and the alarm uses the
        // first row with no check that it is still ahead.
        assertEquals(7, planned.size());
        for (long t : planned) assertEquals(6 * 60 + 45, minuteOfDay(t));
        assertEquals(planned.get(0) + 20, alarmFor(JournalNotifier.class).triggerAtTime);

        new JournalNotifier().onReceive(app, new Intent("awoken.journal_notification"));
        // Notification 5's tap target must be a new journal entry that carries the dark-mode flag
        // set in the dialog.
        Intent opens = shadowOf(posted(5).contentIntent).getSavedIntent();
        assertEquals(NewJournalEntryActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("darkMode", false));

        // Turning it off clears the plan and its alarms.
        started = tap(R.id.button_journal, JournalNotificationDialogActivity.class, 1004);
        // The dialog opens again, and the same button toggles the notification off.
        dialog = open(JournalNotificationDialogActivity.class, started);
        dialog.findViewById(R.id.journal_notify_button).performClick();
        save(dialog, started);
        assertNull(KeyValueStore.getValue(23, app));
        assertEquals(app.getString(R.string.no_journal_notification), tabText(R.id.button_journal));
        // Saving with the reminder off leaves no planned journal rows.
        assertTrue(rows(app, 5).isEmpty());
    }

    @Test
    public void pausingShiftsAllPlansAndAPastDateCancelsIt() {
        ShadowActivity.IntentForResult started = tap(R.id.button_pause_setting, PausingDialogActivity.class, 1006);
        PausingDialogActivity dialog = open(PausingDialogActivity.class, started);
        // Three taps on this arrow must read "3" and store today's Julian day plus 3.
        for (int i = 0; i < 3; i++) tapArrow(dialog.findViewById(R.id.min_right_down));
        assertEquals("3", ((TextView) dialog.findViewById(R.id.min_text)).getText().toString());
        save(dialog, started);

        assertEquals("" + (today() + 3), KeyValueStore.getValue(12, app));
        assertTrue(tabText(R.id.button_pause_setting).startsWith(app.getString(R.string.paused_starts_again_)));
        Time resume = new Time();
        // `setJulianDay` sets midnight at the start of the resume day, so each planned row of
        // types 1, 2 and 5, and the first day-check alarm, must be at or after it.
        resume.setJulianDay(today() + 3);
        for (int type : new int[] {1, 2, 5}) {
            assertFalse(rows(app, type).isEmpty());
            for (long t : rows(app, type)) assertTrue(t >= resume.toMillis(true));
        }
        assertTrue(alarmFor(DayCheckNotifier.class).triggerAtTime >= resume.toMillis(true));

        started = tap(R.id.button_pause_setting, PausingDialogActivity.class, 1006);
        dialog = open(PausingDialogActivity.class, started);
        // Opens a date picker and picks a date five days back.
        dialog.findViewById(R.id.pause_until_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -5);
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A past date must clamp the day count to "0", and saving then stores today, which the tab
        // shows as not paused.
        assertEquals("0", ((TextView) dialog.findViewById(R.id.min_text)).getText().toString());
        save(dialog, started);
        assertEquals("" + today(), KeyValueStore.getValue(12, app));
        assertEquals(app.getString(R.string.not_paused), tabText(R.id.button_pause_setting));
    }

    @Test
    public void totemSoundIsPickedAfterThePermissionAndNamedOnTheTab() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUND)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The button must first request MODIFY_AUDIO_SETTINGS; the permission is granted and the
        // result delivered by hand with code 192.
        hub.findViewById(R.id.button_totem_sound).performClick();
        idle();
        assertEquals(Manifest.permission.MODIFY_AUDIO_SETTINGS,
                shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        hub.onRequestPermissionsResult(192, new String[] {Manifest.permission.MODIFY_AUDIO_SETTINGS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // The picker comes wrapped: the started intent, request 1001, carries the ringtone picker
        // intent in EXTRA_INTENT, titled with the select-tone string.
        ShadowActivity.IntentForResult picker = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(1001, picker.requestCode);
        Intent ringtones = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtones.getAction());
        assertEquals(app.getString(R.string.select_tone), ringtones.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));

        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(SOUND));
        // Hands back a picked URI as if the picker returned it; the hub must store the URI and
        // append its last segment, "7", to the tab text.
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();
        assertEquals(SOUND, KeyValueStore.getValue(7, app));
        assertEquals(app.getString(R.string.totem_sound_) + "7", tabText(R.id.button_totem_sound));
    }

    @Test
    public void darkThemeToggleAndNotificationPermissionButton() {
        // Each click toggles the stored value: set on the first click, cleared on the second, with
        // the tab text following.
        hub.findViewById(R.id.button_dark_theme).performClick();
        assertNotNull(KeyValueStore.getValue(40, app));
        assertEquals(app.getString(R.string.dark_theme_enabled), tabText(R.id.button_dark_theme));
        hub.findViewById(R.id.button_dark_theme).performClick();
        assertNull(KeyValueStore.getValue(40, app));
        assertEquals(app.getString(R.string.dark_theme_not_enabled), tabText(R.id.button_dark_theme));

        // The notification permission button must be visible at first and hidden once the granted
        // result is delivered.
        View permission = hub.findViewById(R.id.button_notification_permission);
        assertEquals(View.VISIBLE, permission.getVisibility());
        permission.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        hub.onRequestPermissionsResult(192, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, permission.getVisibility());
    }
}
