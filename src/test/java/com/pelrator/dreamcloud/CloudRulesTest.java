/*
 * Checks the sync protocol's rules by starting SyncDreamIntentService as the app does and running
 * it through runStartedSyncs, with a second client of the same account on the server side. The
 * rules covered are the server timestamp kept between syncs, global ids handed back for sent
 * dreams and sketches, deletions in both directions, the on/off switch, and how a failed sync
 * leaves local data and ends. Each test starts from signIn or from keys written by hand, adds rows
 * through the content provider, syncs, and compares journal columns with what the server returns.
 */
package com.pelrator.dreamcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;

import com.lucid_dreaming.awoken.R;
import com.pelrator.theme.AwokenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.database.DreamSketchesTable;
import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.sync.DreamEntry;
import app.sync.DreamsSyncResponse;

/** The sync rules, through the sync service as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudRulesTest extends CloudTestBase {

    private List<String> sync() {
        // Only starts the service; runStartedSyncs then runs it on the test thread, so the
        // returned list holds every broadcast sent since the last call, the finishing action among
        // them.
        app.startService(new Intent(app, SyncDreamIntentService.class));
        return runStartedSyncs();
    }

    private static DreamEntry newDream(String text) {
        // Carries no global id, unlike the deletion sent in deletionsTravelBothWays, which names
        // an existing one.
        return new DreamEntry().setDream(text).setWasLucid(false).setJulianDay(2460002L).setIsDeleted(false);
    }

    @Test
    public void theServerTimestampIsHandedBackSoOnlyNewerChangesArrive() throws Exception {
        signIn();
        otherDeviceSync(0, newDream("First"));
        sync();
        // Key 38 now holds the server timestamp of this sync, compared as a number further down.
        String first = KeyValueStore.getValue(38, app);
        assertEquals(List.of("First"), journal("text", null));

        // Gone here without a trace: the next sync asks only for what changed after "first".
        app.getContentResolver().delete(new JournalEntriesTable().getContentUri(), null, null);
        otherDeviceSync(0, newDream("Second"));
        sync();
        // Only "Second" arrives; had the stored timestamp not been sent, "First" would have been
        // fetched again beside it.
        assertEquals(List.of("Second"), journal("text", null));
        assertTrue(Long.parseLong(KeyValueStore.getValue(38, app)) > Long.parseLong(first));
    }

    @Test
    public void sentDreamsAndSketchesGetTheirGlobalIds() throws Exception {
        signIn();
        long one = addEntry("One");
        addEntry("Two");
        long sketch = addSketch(one, "{\"s\":1}");
        sync();

        List<String> ids = journal("global_id", null);
        // Each sent dream gets its own global id, and its update flag is cleared to "0", which
        // leaves nothing for getUnsyncedDreams.
        assertNotEquals(ids.get(0), ids.get(1));
        assertEquals(List.of("0", "0"), journal("flagged_for_update", null));
        assertEquals(List.of(), garvera.CloudUtils.getUnsyncedDreams(app));
        DreamsSyncResponse cloud = otherDeviceSync(0);
        assertEquals("One", cloud.getDreams().get(0).getDream());
        // The server lists the dreams in the order they were sent, which here matches the local
        // _id order.
        assertEquals(ids.get(0), "" + cloud.getDreams().get(0).getGlobalEntryID());
        assertEquals(ids.get(1), "" + cloud.getDreams().get(1).getGlobalEntryID());
        String sketchGlobalId = rows(new DreamSketchesTable(), "global_id", "_id = " + sketch).get(0);
        app.sync.SketchEntry cloudSketch = device(ACCOUNT).getDreamsResource().syncSketches(
                new app.sync.SketchListPayload().setTimestampLastUpdated(0L)).execute().getSketchList().get(0);
        assertEquals(sketchGlobalId, "" + cloudSketch.getGlobalEntryID());
        assertEquals(ids.get(0), "" + cloudSketch.getJournalGlobalId());
    }

    @Test
    public void deletionsTravelBothWays() throws Exception {
        signIn();
        long mine = addEntry("Deleted here");
        addSketch(mine, "{}");
        Long theirs = otherDeviceSync(0, newDream("Deleted there")).getDreams().get(0).getGlobalEntryID();
        sync();
        long localOnly = addEntry("Never synced");
        // Read before the delete, because the row is gone after the next sync.
        String mineGlobal = journal("global_id", "_id = " + mine).get(0);

        pellerex.PelleRex.deleteDream(app, mine);
        // This dream was never sent, so its deletion must not reach the server at all, which is
        // why the server lists only two dreams afterwards.
        pellerex.PelleRex.deleteDream(app, localOnly);
        // The other device deletes by naming the existing global id with isDeleted set.
        otherDeviceSync(0, new DreamEntry().setGlobalEntryID(theirs).setIsDeleted(true));
        sync();

        // No journal or sketch row remains: the local deletions were sent and then removed, and
        // the remote deletion removed the synced copy here.
        assertEquals(List.of(), journal("_id", null));
        assertEquals(List.of(), rows(new DreamSketchesTable(), "_id", null));
        DreamsSyncResponse cloud = otherDeviceSync(0);
        assertEquals(2, cloud.getDreams().size());
        assertEquals(theirs, cloud.getDreams().get(0).getGlobalEntryID());
        assertEquals(mineGlobal, "" + cloud.getDreams().get(1).getGlobalEntryID());
        assertTrue(cloud.getDreams().get(0).getIsDeleted() && cloud.getDreams().get(1).getIsDeleted());
    }

    @Test
    public void switchedOffSyncSendsNothingUntilSwitchedOn() throws Exception {
        signIn();
        addEntry("Kept here");
        CloudDialogActivity dialog = openDialog();
        await(() -> dialog.state == 3);
        dialog.findViewById(R.id.dreams_synced_on_or_off).performClick();
        // Switching off writes "no" under key 39, and the button then offers to turn syncing back
        // on.
        assertEquals("no", KeyValueStore.getValue(39, app));
        assertEquals(app.getString(R.string.turn_dream_syncing_on),
                ((android.widget.Button) dialog.findViewById(R.id.dreams_synced_on_or_off)).getText().toString());

        sync();
        // While switched off, a sync sends nothing, so the server still has no dreams.
        assertEquals(List.of(), otherDeviceSync(0).getDreams());

        dialog.findViewById(R.id.dreams_synced_on_or_off).performClick();
        // Switching on removes key 39 rather than writing another value.
        assertNull(KeyValueStore.getValue(39, app));
        sync();
        assertEquals("Kept here", otherDeviceSync(0).getDreams().get(0).getDream());
    }

    @Test
    public void aServerErrorOrUnreachableServerLeavesLocalDataIntact() throws Exception {
        // Signed in here, but the server does not know the account: it answers with an error.
        KeyValueStore.putValue(36, ACCOUNT, app);
        // Preset to "5" so that the test can check a failed sync leaves the stored timestamp
        // untouched.
        KeyValueStore.putValue(38, "5", app);
        addEntry("Precious");
        assertTrue(sync().contains("STOPPED_DREAM_SYNC_ERROR_ACTION"));

        server.stop();
        // With the server stopped, the request cannot connect, and it must end with the same error
        // broadcast.
        assertTrue(sync().contains("STOPPED_DREAM_SYNC_ERROR_ACTION"));

        assertEquals(List.of("Precious"), journal("text", null));
        // The row keeps its update flag "1" and has no global id, so the next successful sync
        // still sends it.
        assertEquals(List.of("1"), journal("flagged_for_update", null));
        assertEquals(java.util.Collections.singletonList(null), journal("global_id", null));
        assertEquals("5", KeyValueStore.getValue(38, app));
    }

    @Test
    public void aSyncThatFailsAfterTheDreamsAreStoredStillEndsAndSaysSo() throws Exception {
        signIn();
        addEntry("Stored before the line dropped");
        // The server goes away as soon as the dreams' answer is stored, before the sketch sync.
        app.getContentResolver().registerContentObserver(new JournalEntriesTable().getContentUri(), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        server.stop();
                    }
                });
        // Exactly one broadcast arrives: the error action, with no success action before it, even
        // though the dreams part had already finished.
        assertEquals(List.of("STOPPED_DREAM_SYNC_ERROR_ACTION"), sync());
        assertEquals(1, AwokenApplication.syncState);
        // The dream's update flag is already cleared, so the part of the sync that was stored
        // before the failure is kept.
        assertEquals(List.of("0"), journal("flagged_for_update", null));
    }
}
