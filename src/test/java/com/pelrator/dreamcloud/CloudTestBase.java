/*
 * Shared setup and helpers for the cloud tests. Each test gets its own server on a free port, and
 * its root URL reaches the client through the dreams.rootUrl system property, which startServer
 * sets and stopServer clears. device builds the app's own API client for any account, and the
 * tests use it as a second device to seed and read the server; signIn registers ACCOUNT there and
 * stores it locally. The other helpers write and read journal and sketch rows through the content
 * provider, pump the main looper, and run queued sync services by hand, because Robolectric only
 * records started services.
 */
package com.pelrator.dreamcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.DreamSketchesTable;
import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.dreams.api.ApiService;
import app.dreams.api.DreamsClientBuilder;
import app.sync.DreamEntry;
import app.sync.DreamsListPayload;
import app.sync.DreamsSyncResponse;
import cloudserver.DreamCloudServer;

/** Each test gets its own stand-in server on a free loopback port, and the client points at it. */
public abstract class CloudTestBase {
    static final String ACCOUNT = "dreamer@example.com";
    final Application app = RuntimeEnvironment.getApplication();
    DreamCloudServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never compete for a fixed one.
        server = new DreamCloudServer(0).start();
        System.setProperty("dreams.rootUrl", server.getRootUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that a later test cannot reach a stopped server through a stale URL.
        System.clearProperty("dreams.rootUrl");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background tasks have handed back their results. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, before the final assertion fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more because the loop stops at round 500 without testing the condition
        // after the last idle.
        assertTrue(condition.getAsBoolean());
    }

    /** Another device of the account, with the app's own client. */
    static ApiService device(String account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(RuntimeEnvironment.getApplication(), "audience");
        credential.setSelectedAccount(new Account(account, "com.google"));
        return new DreamsClientBuilder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();
    }

    /** The account is a cloud user, and this device is signed in with it. */
    void signIn() throws Exception {
        // Registers the account on the server first, since a sync for an account the server does
        // not know ends in an error.
        device(ACCOUNT).getDreamsResource().createUser(false, 2447162L, true).execute();
        KeyValueStore.putValue(36, ACCOUNT, app);
    }

    static DreamsSyncResponse otherDeviceSync(long since, DreamEntry... entries) throws Exception {
        // The response lists the dreams changed after the given timestamp, so 0 returns all of
        // them; the given entries are sent in the same request.
        return device(ACCOUNT).getDreamsResource().syncDreams(new DreamsListPayload()
                .setTimestampLastUpdated(since).setDreamsList(new ArrayList<>(Arrays.asList(entries)))).execute();
    }

    long addEntry(String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("was_lucid", 1);
        values.put("joulian_day", 2460000);
        // The new row's _id is the last path segment of the URI that the insert returns.
        return Long.parseLong(app.getContentResolver().insert(new JournalEntriesTable().getContentUri(), values).getLastPathSegment());
    }

    long addSketch(long entryId, String json) {
        ContentValues values = new ContentValues();
        values.put("sketchJsonObject", json);
        // Links the sketch to its journal row by that row's local _id.
        values.put("journal_local_reference", entryId);
        return Long.parseLong(app.getContentResolver().insert(new DreamSketchesTable().getContentUri(), values).getLastPathSegment());
    }

    /** One column of every journal row matching the selection. */
    List<String> journal(String column, String selection) {
        return rows(new JournalEntriesTable(), column, selection);
    }

    List<String> rows(app.database.DataTable table, String column, String selection) {
        // Sorted by _id so results come back in insertion order, which the tests index into.
        Cursor cursor = app.getContentResolver().query(table.getContentUri(), null, selection, null, "_id");
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            // getString gives null for a NULL column, which some tests compare against.
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    /** Runs the sync services started so far, as Android would; returns the broadcasts they sent. */
    List<String> runStartedSyncs() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Services of any other class are taken off the queue and skipped.
            if (started.getComponent().getClassName().equals(SyncDreamIntentService.class.getName())) {
                // onHandleIntent runs directly on the test thread, so each sync finishes before
                // the loop goes on, and any sync it starts is picked up by the same loop.
                Robolectric.buildIntentService(SyncDreamIntentService.class, started).create().get().onHandleIntent(started);
            }
        }
        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
        }
        // Cleared so that the next call reports only new broadcasts.
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    /** The cloud dialog, as opened from the app; with a stored account it connects at once. */
    CloudDialogActivity openDialog() {
        return Robolectric.buildActivity(CloudDialogActivity.class).setup().get();
    }

    /** The account picker's answer to the dialog. */
    static void pickAccount(Activity dialog, String account) {
        // Takes the account picker intent that the dialog started for a result and answers it as
        // if the user had chosen the given account.
        Intent picked = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }
}
