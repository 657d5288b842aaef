package garvera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.pelrator.dreamcloud.CloudDialogActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.DreamSketchesTable;
import app.database.JournalEntriesTable;
import app.database.KeyValueStore;
import app.service.ErrorLogger;
import app.sync.DreamEntry;
import app.sync.DreamsSyncResponse;

/**
 * The dream side of the cloud sync: what is sent, how the server's answer is stored, and the
 * local cloud state. Key 36 holds the account, key 38 the server time of the last dream sync,
 * key 39 the opt-out of automatic sync and key 41 the sketch sync time (GarveRa).
 */
public class CloudUtils {

    /**
     * The ids of the journal entries (not deleted) that changed since they last reached the
     * server.
     */
    public static List<Long> getUnsyncedDreams(Context context) {
        Cursor cursor = context.getContentResolver().query(new JournalEntriesTable().getContentUri(), null,
                "flagged_for_update = 1 AND flagged_for_deletion <> 1", null, null);
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursor.close();
        return ids;
    }

    /**
     * Opens the account picker; the chosen account comes back to CloudDialogActivity's
     * onActivityResult under request code 2.
     */
    public static void startSignIn(Activity activity) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(activity,
                "server:client_id:" + CloudDialogActivity.serverClientId);
        activity.startActivityForResult(credential.newChooseAccountIntent(), 2);
    }

    /**
     * Automatic sync runs unless it was switched off (key 39).
     */
    public static boolean isSyncAvailable(Context context) {
        return KeyValueStore.getValue(39, context) == null;
    }

    /**
     * The server time of the last dream sync, 0 when never synced.
     */
    public static Long readLastUpdate(Context context) {
        return Long.parseLong(KeyValueStore.getValueOrDefault(38, "0", context));
    }

    /**
     * Changed and deleted entries to send. Entries deleted before they ever reached the server
     * are removed here (with their sketches) and not sent.
     */
    public static List<DreamEntry> collectDreams(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(new JournalEntriesTable().getContentUri(), null,
                "flagged_for_update = 1 OR flagged_for_deletion = 1", null, null);
        List<DreamEntry> result = new ArrayList<>();
        List<Long> localOnlyToRemove = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            int globalIdx = cursor.getColumnIndex("global_id");
            Long globalId = cursor.isNull(globalIdx) || cursor.getLong(globalIdx) == -1 ? null : cursor.getLong(globalIdx);
            DreamEntry entry = new DreamEntry().setSendersInternalEntryId(id).setGlobalEntryID(globalId);
            if (cursor.getInt(cursor.getColumnIndex("flagged_for_deletion")) == 1) {
                if (globalId == null) {
                    localOnlyToRemove.add(id);
                } else {
                    result.add(entry.setIsDeleted(true));
                }
            } else {
                result.add(entry.setIsDeleted(false)
                        .setDream(cursor.getString(cursor.getColumnIndex("text")))
                        .setWasLucid(cursor.getInt(cursor.getColumnIndex("was_lucid")) == 1)
                        .setJulianDay(cursor.getLong(cursor.getColumnIndex("joulian_day"))));
            }
        }
        cursor.close();
        for (Long id : localOnlyToRemove) {
            removeEntry(resolver, id);
        }
        return result;
    }

    /**
     * Stores the server's answer: sent entries get their global ids, entries from elsewhere are
     * inserted or updated, deletions are removed; then the new sync time is kept. Any failure
     * returns false and keeps the old sync time, so the next sync asks from the same point.
     */
    public static boolean applyDreams(DreamsSyncResponse response, Context context) {
        try {
            if (response == null || response.getErrorMessage() != null) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            List<DreamEntry> dreams = response.getDreams();
            for (DreamEntry remote : dreams == null ? new ArrayList<DreamEntry>() : dreams) {
                String[] byGlobalId = {"" + remote.getGlobalEntryID()};
                if (Boolean.TRUE.equals(remote.getIsDeleted())) {
                    Cursor cursor = resolver.query(new JournalEntriesTable().getContentUri(), null,
                            "global_id = ?", byGlobalId, null);
                    while (cursor.moveToNext()) {
                        removeEntry(resolver, cursor.getLong(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("global_id", remote.getGlobalEntryID());
                values.put("flagged_for_update", 0);
                values.put("timestamp_global_update", System.currentTimeMillis());
                // The server echoes our own _id for entries this device sent.
                if (remote.getSendersInternalEntryId() != null) {
                    resolver.update(new JournalEntriesTable().getContentUri(), values,
                            "_id = ?", new String[]{"" + remote.getSendersInternalEntryId()});
                } else {
                    values.put("text", remote.getDream());
                    values.put("was_lucid", Boolean.TRUE.equals(remote.getWasLucid()) ? 1 : 0);
                    values.put("joulian_day", remote.getJulianDay());
                    if (resolver.update(new JournalEntriesTable().getContentUri(), values, "global_id = ?", byGlobalId) == 0) {
                        resolver.insert(new JournalEntriesTable().getContentUri(), values);
                    }
                }
            }
            if (response.getTimestampLastUpdated() != null) {
                KeyValueStore.putValue(38, "" + response.getTimestampLastUpdated(), context);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.logError("", "", e);
        }
        return false;
    }

    /**
     * Removes the journal entries and sketches from this device, with the cloud account and the
     * sync state; nothing is deleted on the server.
     */
    public static void wipeLocalData(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(new DreamSketchesTable().getContentUri(), null, null);
        resolver.delete(new JournalEntriesTable().getContentUri(), null, null);
        KeyValueStore.putValue(36, null, context);
        KeyValueStore.putValue(38, null, context);
        KeyValueStore.putValue(41, null, context);
    }

    // Removes one journal entry and its sketches from this device only
    private static void removeEntry(ContentResolver resolver, long id) {
        resolver.delete(new DreamSketchesTable().getContentUri(), "journal_local_reference = ?", new String[]{"" + id});
        resolver.delete(new JournalEntriesTable().getContentUri(), "_id = ?", new String[]{"" + id});
    }
}
