/*
 * Robolectric tests of the journal PIN, driven through the hub (AwokenPagerActivity) and its PIN
 * dialog. Key 19 holds the PIN, and it is null when there is none. The tests cover setting,
 * changing, backing up and turning off the PIN. They also check the locked journal tab, the
 * three-wrong-tries limit and the relock after a pause. A lock change made in the dialog reaches
 * the tab only when the hub is paused and resumed.
 */
package pellerex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pellerex.JournalTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;
import com.pelrator.settings.AwokenPagerActivity;
import com.pelrator.settings.PinProtectionDialogActivity;
import com.pelrator.theme.AwokenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.KeyValueStore;

/** The journal PIN: the settings tab's PIN dialog, the locked journal tab and its rules. */
@RunWith(RobolectricTestRunner.class)
public class JournalPinTest {

    /**
     * Sets the field's text and then calls idle, so the watchers' work has run before the caller
     * checks any state.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        idle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static String pin() {
        return KeyValueStore.getValue(19, app());
    }

    /** The PIN dialog as the settings tab's PIN button opens it. */
    private static PinProtectionDialogActivity openPinDialog(Activity hub) {
        click(hub, R.id.button_journal_pin_setting);
        // The dialog is built from the intent the hub actually started, so it gets the same extras
        // the real button sends.
        Intent intent = started(hub, PinProtectionDialogActivity.class);
        return Robolectric.buildActivity(PinProtectionDialogActivity.class, intent).setup().get();
    }

    private static void assertNoDots(Activity hub) {
        // The PIN view with no place filled: the text it shows once a typed PIN has been cleared.
        assertEquals("\u25CB \u25CB \u25CB \u25CB",
                ((TextView) hub.findViewById(R.id.journal_pin_view)).getText().toString());
    }

    private static boolean locked(Activity hub) {
        // Locked means the PIN field is shown and the entries are hidden, both at once.
        return hub.findViewById(R.id.journal_pin_container).getVisibility() == View.VISIBLE
                && hub.findViewById(R.id.journal_content_container).getVisibility() == View.GONE;
    }

    @Test
    public void pinDialogSetsChangesWithBackupAndTurnsOffThePin() {
        ActivityController<AwokenPagerActivity> hubController = openJournalTab();
        Activity hub = hubController.get();

        PinProtectionDialogActivity dialog = openPinDialog(hub);
        click(dialog, R.id.pin_accept_button);
        type(dialog, R.id.what_pin1, "1234");
        type(dialog, R.id.what_pin2, "1243");
        // The two new PINs differ, so nothing is stored and the dialog stays open.
        click(dialog, R.id.save_button);
        assertNull(pin());
        type(dialog, R.id.what_pin2, "1234");
        click(dialog, R.id.save_button);
        assertEquals("1234", pin());
        assertTrue(dialog.isFinishing());
        // The dialog does not touch the hub's views; only the hub's resume refresh shows the new
        // lock.
        hubController.pause().resume();
        idle();
        assertTrue(locked(hub));

        dialog = openPinDialog(hub);
        // With a PIN stored, the backup button starts out hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.backup_button).getVisibility());
        type(dialog, R.id.what_pin_unlock, "1234");
        type(dialog, R.id.what_pin1, "5678");
        type(dialog, R.id.what_pin2, "5678");
        // The backup button saves the new PIN and also starts a send of the text "PIN: " followed
        // by the PIN.
        click(dialog, R.id.backup_button);
        assertEquals("5678", pin());
        Intent backup = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, backup.getAction());
        assertEquals("PIN: 5678", backup.getStringExtra(Intent.EXTRA_TEXT));

        dialog = openPinDialog(hub);
        type(dialog, R.id.what_pin_unlock, "5678");
        click(dialog, R.id.pin_accept_button);
        click(dialog, R.id.save_button);
        assertNull(pin());
        assertTrue(dialog.isFinishing());
        hubController.pause().resume();
        idle();
        assertFalse(locked(hub));
    }

    @Test
    public void storedPinShowsThePinFieldUntilTheRightPinIsTyped() {
        KeyValueStore.putValue(19, "1234", app());
        Activity hub = openJournalTab().get();
        assertTrue(locked(hub));

        type(hub, R.id.journal_pin_field, "1234");
        assertFalse(locked(hub));
        assertNoDots(hub);
        assertEquals(View.VISIBLE, list(hub).getVisibility());
        assertFalse(((AwokenPagerActivity) hub).isSessionLocked());
    }

    @Test
    public void onlyAFullMatchingPinUnlocksAndTheThirdWrongOneClosesTheApp() {
        KeyValueStore.putValue(19, "1234", app());
        Activity hub = openJournalTab().get();

        // "123" is too short and is not counted as a try. The wrong tries are "1243", "0000" and
        // "4321", so the hub closes on the third of them.
        type(hub, R.id.journal_pin_field, "123");
        type(hub, R.id.journal_pin_field, "1243");
        assertNoDots(hub);
        type(hub, R.id.journal_pin_field, "0000");
        assertTrue(locked(hub));
        assertFalse(hub.isFinishing());

        type(hub, R.id.journal_pin_field, "4321");
        assertTrue(hub.isFinishing());
        assertEquals("Wrong PIN three times.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningAfterMoreThanTenSecondsLocksTheJournalAgain() {
        KeyValueStore.putValue(19, "1234", app());
        ActivityController<AwokenPagerActivity> hub = openJournalTab();
        type(hub.get(), R.id.journal_pin_field, "1234");

        hub.pause();
        // Moving the last pause time back 5000 ms makes the absence about 5 seconds, under the
        // 10-second limit, so the journal stays open.
        AwokenApplication.lastPauseTime -= 5000;
        hub.resume();
        idle();
        assertFalse(locked(hub.get()));

        hub.pause();
        // An 11000 ms shift goes past the 10-second limit, so the resume locks the journal again.
        AwokenApplication.lastPauseTime -= 11000;
        hub.resume();
        idle();
        assertTrue(locked(hub.get()));
    }
}
