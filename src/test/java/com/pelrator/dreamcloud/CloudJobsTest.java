/*
 * Drives the cloud features end to end through the real screens under Robolectric: opening the
 * cloud dialog from three places, registering an account, syncing by hand, syncs started by saves,
 * deletes and a connectivity change, wiping, and exporting. Each test signs in or registers
 * through CloudTestBase, which starts a fresh test server and points the client at it. A second
 * client of the same account (device, otherDeviceSync) seeds and reads the server side. Background
 * work is driven by hand: await and idle pump the main looper, and runStartedSyncs runs every
 * queued sync service and returns its broadcasts, so a test must call it after any action that
 * starts a sync and before checking the server.
 */
package com.pelrator.dreamcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lucid_dreaming.awoken.R;
import com.pelrator.pellerex.NewJournalEntryActivity;
import com.pelrator.settings.AwokenPagerActivity;
import com.pelrator.theme.AwokenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.DreamSketchesTable;
import app.database.KeyValueStore;
import app.sync.DreamEntry;

/** The cloud jobs, each as a user runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest extends CloudTestBase {

    /** The screen started last (the record gives the newest first); clears the record. */
    private static String startedScreen(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Empties the record so that the next call sees only screens started after this point.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // Returns null both when nothing was started and when the intent names no component.
        return last == null || last.getComponent() == null ? null : last.getComponent().getClassName();
    }

    /**
     * Overrides the class's plain Application so the app's own start-up runs, which is what seeds
     * the journal entry read below.
     */
    @Test
    @Config(application = AwokenApplication.class)
    public void cloudDialogOpensFromJournalTabEntryScreenAndInfoTab() {
        AwokenPagerActivity hub = Robolectric.buildActivity(AwokenPagerActivity.class).setup().get();
        idle();
        hub.findViewById(R.id.journals_button).performClick();
        idle();
        // Switching tabs may start screens of its own; startedScreen is called here only to clear
        // them before the cloud button is checked.
        startedScreen(hub);
        hub.findViewById(R.id.journal_cloud_button).performClick();
        assertEquals(CloudDialogActivity.class.getName(), startedScreen(hub));
        hub.findViewById(R.id.infos_button).performClick();
        idle();
        startedScreen(hub);
        hub.findViewById(R.id.community_headline).performClick();
        assertEquals(CloudDialogActivity.class.getName(), startedScreen(hub));

        // The first entry, seeded on first start, offers the cloud while no account is stored.
        long firstEntry = Long.parseLong(journal("_id", null).get(0));
        Activity entry = Robolectric.buildActivity(NewJournalEntryActivity.class,
                new Intent(app, NewJournalEntryActivity.class).putExtra("entryId", firstEntry)).setup().get();
        entry.findViewById(R.id.connectToCloudButton).performClick();
        assertEquals(CloudDialogActivity.class.getName(), startedScreen(entry));
    }

    @Test
    public void newAccountRegistersAndEndsSignedIn() throws Exception {
        CloudDialogActivity dialog = openDialog();
        // A fresh dialog with no stored account is in state 1; picking an account moves it to 2
        // and creating the user moves it to 3, which the awaits below wait for.
        assertEquals(1, dialog.state);
        // Granted before the click so that the dialog goes on to start the account picker that
        // pickAccount answers.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        dialog.findViewById(R.id.choose_account_button).performClick();
        pickAccount(dialog, ACCOUNT);
        await(() -> dialog.state == 2);

        dialog.findViewById(R.id.lucid_dream_before_yes).performClick();
        dialog.findViewById(R.id.female_button).performClick();
        dialog.findViewById(R.id.choose_birthday_button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 2 is March; the positive button passes the
        // date on to the dialog's listener.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog.findViewById(R.id.agree_to_terms_button).performClick();
        dialog.findViewById(R.id.create_new_user_button).performClick();
        await(() -> dialog.state == 3);

        // Registration stores the chosen account under key 36 and makes it a user on the server,
        // while any other account is still unknown there.
        assertEquals(ACCOUNT, KeyValueStore.getValue(36, app));
        assertTrue(device(ACCOUNT).getDreamsResource().askIfUser().execute().getIsUser());
        assertFalse(device("someone@example.com").getDreamsResource().askIfUser().execute().getIsUser());
    }

    @Test
    public void syncNowSendsAndFetchesDreamsAndSketches() throws Exception {
        signIn();
        long local = addEntry("Flying over the sea");
        // Seeds one dream from another device; the returned entry carries the server's global id,
        // which is used to attach a sketch and to find the row here later.
        DreamEntry elsewhere = otherDeviceSync(0, new DreamEntry().setDream("A red house").setWasLucid(false)
                .setJulianDay(2460001L).setIsDeleted(false).setSendersInternalEntryId(7L)).getDreams().get(0);
        device(ACCOUNT).getDreamsResource().syncSketches(new app.sync.SketchListPayload().setTimestampLastUpdated(0L)
                .setSketchList(List.of(new app.sync.SketchEntry().setSketchJson("{\"strokes\":[]}").setIsDeleted(false)
                        .setJournalGlobalId(elsewhere.getGlobalEntryID()).setSendersInternalEntryId(3L)))).execute();

        CloudDialogActivity dialog = openDialog();
        await(() -> dialog.state == 3);
        TextView state = dialog.findViewById(R.id.dreams_sync_state_text);
        // Before the button is pressed, only the locally written entry counts as unsynced.
        assertEquals("1 dreams not synced", state.getText().toString());
        dialog.findViewById(R.id.dreams_sync_now_button).performClick();
        // The fetched dream's row appears once the dialog's sync has stored the server's answer;
        // runStartedSyncs then runs any sync service it queued before the text and sketch are
        // checked.
        await(() -> !journal("_id", "global_id = " + elsewhere.getGlobalEntryID()).isEmpty());
        runStartedSyncs();

        assertEquals("0 dreams not synced", state.getText().toString());
        assertEquals("A red house", journal("text", "global_id = " + elsewhere.getGlobalEntryID()).get(0));
        assertEquals("{\"strokes\":[]}", rows(new DreamSketchesTable(), "sketchJsonObject", null).get(0));
        Activity entry = Robolectric.buildActivity(NewJournalEntryActivity.class,
                new Intent(app, NewJournalEntryActivity.class).putExtra("entryId", local)).setup().get();
        // Once the entry has been sent, its screen reports a last-sync time.
        assertTrue(((TextView) entry.findViewById(R.id.dream_last_synced_text)).getText().toString().startsWith("Last synced: "));
    }

    @Test
    public void savesDeletesAndReturningNetworkSyncByThemselves() throws Exception {
        signIn();
        Activity entry = Robolectric.buildActivity(NewJournalEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.dream_entry_field)).setText("Saved and sent");
        entry.findViewById(R.id.accept_changes_button).performClick();
        // Accepting the entry queues a sync, and running it must end with the
        // STOPPED_DREAM_SYNC_ACTION broadcast.
        assertTrue(runStartedSyncs().contains("STOPPED_DREAM_SYNC_ACTION"));
        DreamEntry sent = otherDeviceSync(0).getDreams().get(0);
        assertEquals("Saved and sent", sent.getDream());

        // The deletion reaches the server as a flag: the same entry comes back with isDeleted set
        // rather than being removed.
        pellerex.PelleRex.deleteDream(app, Long.parseLong(journal("_id", null).get(0)));
        runStartedSyncs();
        assertTrue(otherDeviceSync(0).getDreams().get(0).getIsDeleted());

        addEntry("Written offline");
        // Key 37 is set to "0" before the connectivity broadcast, and the receiver is then
        // expected to queue a sync for the entry written in the meantime.
        KeyValueStore.putValue(37, "0", app);
        new DreamCloudNetworkReciever().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runStartedSyncs();
        // Index 1, because the deleted first entry is still listed on the server ahead of the new
        // one.
        assertEquals("Written offline", otherDeviceSync(0).getDreams().get(1).getDream());
    }

    @Test
    public void wipeRemovesLocalDreamsAndCloudLink() throws Exception {
        signIn();
        addSketch(addEntry("A dream"), "{}");
        CloudDialogActivity dialog = openDialog();
        await(() -> dialog.state == 3);
        dialog.findViewById(R.id.dreams_sync_now_button).performClick();
        // Key 38 receives the server timestamp once a sync has stored the answer, so a non-null
        // value shows the sync is done.
        await(() -> KeyValueStore.getValue(38, app) != null);
        runStartedSyncs();

        dialog.findViewById(R.id.dreams_wipe_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The wipe clears every journal and sketch row and keys 36, 38 and 41, and then closes the
        // dialog.
        assertTrue(journal("_id", null).isEmpty());
        assertTrue(rows(new DreamSketchesTable(), "_id", null).isEmpty());
        assertNull(KeyValueStore.getValue(36, app));
        assertNull(KeyValueStore.getValue(38, app));
        assertNull(KeyValueStore.getValue(41, app));
        assertTrue(dialog.isFinishing());
        // The cloud keeps the dream.
        assertEquals("A dream", otherDeviceSync(0).getDreams().get(0).getDream());
    }

    @Test
    public void exportButtonExportsAndSendsDreams() throws Exception {
        signIn();
        addEntry("To be exported");
        CloudDialogActivity dialog = openDialog();
        await(() -> dialog.state == 3);
        dialog.findViewById(R.id.dreams_export_and_send).performClick();
        // The export goes out through a chooser that wraps an ACTION_SEND intent, so the user
        // picks the receiving app.
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
