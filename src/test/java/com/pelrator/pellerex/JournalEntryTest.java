/*
 * Exercises the journal entry screen as a user reaches it from the journal tab of
 * AwokenPagerActivity: writing a new entry, leaving with unsaved text, a crash while typing,
 * reading and editing a row, sharing, deleting, and the soft delete behind it. The helpers from
 * JournalTestSupport open the tab, add rows, tap list rows and read columns. open builds the
 * screen from the intent the tab started, and click and pickDate idle the main looper after each
 * action so that dialogs and database writes finish before the checks. Results are checked in the
 * journal and sketch tables, on the screen, and in the tab's list after a pause and resume.
 */
package com.pelrator.pellerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pellerex.JournalTestSupport.*;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.widget.EditText;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;
import com.pelrator.dreamcloud.SyncDreamIntentService;
import com.pelrator.settings.AwokenPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.DreamSketchesTable;
import app.database.JournalEntriesTable;
import pellerex.PelleRex;

/** The entry screen, reached from the journal tab: write, read and edit, share, delete. */
@RunWith(RobolectricTestRunner.class)
public class JournalEntryTest {

    /**
     * Captured when the test object is built, before any test replaces the handler.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    /** The entry screen saves on any crash of the process; later tests must not inherit that. */
    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    private static NewJournalEntryActivity open(Intent intent) {
        // Makes a wrong button fail here, with a clear mismatch, rather than later in setup.
        assertEquals(NewJournalEntryActivity.class.getName(), intent.getComponent().getClassName());
        NewJournalEntryActivity screen =
                Robolectric.buildActivity(NewJournalEntryActivity.class, intent).setup().get();
        // Lets work that setup posted to the main looper finish before the test reads the screen.
        idle();
        return screen;
    }

    private static void click(NewJournalEntryActivity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void type(NewJournalEntryActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.dream_entry_field)).setText(text);
    }

    private static String shown(NewJournalEntryActivity screen) {
        return ((TextView) screen.findViewById(R.id.dream_entry_text)).getText().toString();
    }

    private static void pickDate(NewJournalEntryActivity screen, int year, int month, int day) {
        click(screen, R.id.dream_entry_date_edit);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void assertDay(Cursor row, int year, int month, int day) {
        Time t = new Time();
        t.setJulianDay(row.getInt(row.getColumnIndex("joulian_day")));
        // Converts the stored Julian day back into a date; Time.month counts from 0 like the
        // picker does, so the same numbers as in pickDate are compared.
        assertEquals(year + "-" + month + "-" + day, t.year + "-" + t.month + "-" + t.monthDay);
    }

    private static int entries() {
        // No selection is given, so every row counts, flagged ones included.
        return app().getContentResolver().query(new JournalEntriesTable().getContentUri(),
                null, null, null, null).getCount();
    }

    @Test
    public void newEntryIsSavedWithTextDateAndLucidFlagAndListedOnReturn() {
        ActivityController<AwokenPagerActivity> hub = openJournalTab();
        hub.get().findViewById(R.id.journal_new_entry_button).performClick();
        NewJournalEntryActivity screen = open(started(hub.get(), Object.class));

        type(screen, "I could breathe under water");
        // Month 4 is May, because the picker counts months from 0.
        pickDate(screen, 2023, 4, 17);
        click(screen, R.id.lucid_button);
        click(screen, R.id.accept_changes_button);

        Cursor row = app().getContentResolver().query(new JournalEntriesTable().getContentUri(),
                null, "text = 'I could breathe under water'", null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("1", column(row, "was_lucid"));
        assertDay(row, 2023, 4, 17);
        // After accepting, the screen shows the saved text in read mode.
        assertEquals("I could breathe under water", shown(screen));

        // Pausing and resuming the hub is expected to make the journal tab reload its list, where
        // the new row's _id must then appear.
        hub.pause().resume();
        idle();
        assertTrue(listedIds(hub.get()).contains(row.getLong(row.getColumnIndex("_id"))));
    }

    @Test
    public void backWithUnsavedTextAsksAndDiscardLeavesNothing() {
        int before = entries();
        ActivityController<AwokenPagerActivity> hub = openJournalTab();
        hub.get().findViewById(R.id.journal_new_entry_button).performClick();
        NewJournalEntryActivity screen = open(started(hub.get(), Object.class));

        type(screen, "Half a dream");
        // With unsaved text, back opens a confirmation dialog instead of finishing the screen.
        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(screen.isFinishing());
        ask.dismiss();

        // After the dialog is dismissed the screen is still open; the discard button then closes
        // it without adding a row.
        click(screen, R.id.discard_changes_button);
        assertTrue(screen.isFinishing());
        assertEquals(before, entries());
    }

    @Test
    public void crashSavesTheTypedTextPassesTheCrashOnAndLeavingPutsTheHandlerBack() {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = (thread, ex) -> passedOn.add(ex);
        // Installed before the screen is built, so the handler that the screen puts in place has
        // this one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(before);
        ActivityController<NewJournalEntryActivity> screen =
                Robolectric.buildActivity(NewJournalEntryActivity.class).setup();
        type(screen.get(), "Saved by the crash");

        RuntimeException crash = new RuntimeException("crash");
        // Calls the handler installed now, which is the screen's; it must save the typed text and
        // then hand the same exception to the earlier handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, app().getContentResolver().query(new JournalEntriesTable().getContentUri(),
                null, "text = 'Saved by the crash'", null, null).getCount());
        assertEquals(List.of(crash), passedOn);

        screen.pause().stop().destroy();
        // Checked by identity: leaving the screen must restore exactly the handler it found.
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void tappedRowOpensInReadModeAndEditsSaveOntoTheSameRow() {
        long id = addEntry("A quiet forest", daysAgo(3), 0);
        // Taken before editing, so the count at the end shows that the edit updated the row rather
        // than inserting one.
        int before = entries();
        NewJournalEntryActivity screen = open(tapRow(openJournalTab().get(), id));
        assertEquals("A quiet forest", shown(screen));

        click(screen, R.id.edit_entry_button);
        type(screen, "Dropped words");
        click(screen, R.id.lucid_button);
        // Discarding drops both the typed text and the lucid press, so the read view keeps the old
        // text and the lucid marker stays hidden.
        click(screen, R.id.discard_changes_button);
        assertEquals("A quiet forest", shown(screen));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.lucid_eye).getVisibility());

        click(screen, R.id.edit_entry_button);
        // Editing again starts from the saved text, not from the discarded words.
        assertEquals("A quiet forest", ((EditText) screen.findViewById(R.id.dream_entry_field))
                .getText().toString());
        type(screen, "A quiet forest with owls");
        pickDate(screen, 2022, 1, 3);
        click(screen, R.id.lucid_button);
        click(screen, R.id.accept_changes_button);

        Cursor row = row(id);
        assertEquals("A quiet forest with owls", column(row, "text"));
        assertEquals("1", column(row, "was_lucid"));
        assertDay(row, 2022, 1, 3);
        // An unchanged count shows that the accepted edit was written onto row id.
        assertEquals(before, entries());
        assertEquals("A quiet forest with owls", shown(screen));
    }

    @Test
    public void shareSendsTheEntryText() {
        long id = addEntry("Talking to a fox", daysAgo(1), 0);
        NewJournalEntryActivity screen = open(tapRow(openJournalTab().get(), id));

        click(screen, R.id.share_entry_button);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only containment is checked, so the shared text may add more around the entry.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Talking to a fox"));
    }

    @Test
    public void deleteAsksThenRemovesTheEntryFromTheList() {
        long id = addEntry("A dream to forget", daysAgo(1), 0);
        ActivityController<AwokenPagerActivity> hub = openJournalTab();
        NewJournalEntryActivity screen = open(tapRow(hub.get(), id));

        click(screen, R.id.delete_entry_button);
        // Delete first asks for confirmation, and the screen stays open until the positive button
        // is pressed.
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("Dream deleted", ShadowToast.getTextOfLatestToast());

        hub.pause().resume();
        idle();
        // Once the tab reloads, the deleted id must no longer be listed.
        assertFalse(listedIds(hub.get()).contains(id));
    }

    @Test
    public void softDeleteKeepsTheRowFlaggedAndBlankFlagsItsSketchesAndStartsTheSync() {
        // The third argument is 1 here instead of the 0 used in the other tests, and the row then
        // survives the delete as a flagged row.
        long id = addEntry("Kept as a flagged row", daysAgo(1), 1);
        ContentValues sketch = new ContentValues();
        sketch.put("sketchJsonObject", "{}");
        sketch.put("journal_local_reference", id);
        app().getContentResolver().insert(new DreamSketchesTable().getContentUri(), sketch);

        // Called directly, without the screen or a confirmation dialog.
        PelleRex.deleteDream(app(), id);

        Cursor row = row(id);
        assertEquals(1, row.getCount());
        assertEquals("1", column(row, "flagged_for_deletion"));
        // The text is blanked to an empty string, not NULL, so the kept row holds no dream
        // content.
        assertEquals("", column(row, "text"));
        Cursor sketches = app().getContentResolver().query(new DreamSketchesTable().getContentUri(),
                null, "journal_local_reference = " + id, null, null);
        sketches.moveToFirst();
        // The entry's sketch is flagged for deletion as well, not removed.
        assertEquals("1", column(sketches, "flagged_for_deletion"));
        // The delete queues SyncDreamIntentService, through which the deletion reaches the server.
        assertEquals(SyncDreamIntentService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
