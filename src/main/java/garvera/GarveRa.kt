/*
 * Syncs dream sketches with a server in one round trip. runSync reads the stored timestamp under
 * key 41, gathers locally changed or deleted sketches whose journal entry already has a global
 * reference, and sends both in one payload. applyRemoteSketches then merges the returned list into
 * the sketch table and stores the response timestamp under the same key. Gathering changes also
 * deletes local-only rows as a side effect, so it runs before the request. All database access
 * goes through the content resolver.
 */
package garvera

import android.content.ContentValues
import android.content.Context
import android.util.Log
import app.database.DreamSketchesTable
import app.database.DreamSketchesWithJournalsView
import app.database.JournalEntriesTable
import app.database.KeyValueStore
import app.dreams.api.ApiService
import app.service.ErrorLogger
import app.sync.SketchEntry
import app.sync.SketchListPayload
import app.sync.SketchSyncResponse
import java.io.IOException
import java.util.ArrayList

object GarveRa {

    // Server timestamp of the last sketch sync
    private fun readSyncToken(context: Context): Long {
        // With nothing stored yet the token is 0, and applyRemoteSketches replaces it only after a
        // fully applied response.
        val raw = KeyValueStore.getValueOrDefault(41, "0", context)
        return raw.toLong()
    }

    private fun collectPendingChanges(context: Context): ArrayList<SketchEntry> {
        // journal_global_reference_id >= 1 keeps back sketches whose journal entry has no server
        // id yet; the !! throws if the provider returns null.
        val cursor = context.contentResolver.query(
            DreamSketchesWithJournalsView().contentUri, null,
            "journal_global_reference_id >=1 AND (flagged_for_update = 1 OR flagged_for_deletion = 1)", null, null
        )!!

        val result = ArrayList<SketchEntry>()
        if (!cursor.moveToFirst()) {
            cursor.close()
            return result
        }

        val idIdx = cursor.getColumnIndex("_id")
        val jsonIdx = cursor.getColumnIndex("sketchJsonObject")
        val globalRefIdx = cursor.getColumnIndex("journal_global_reference_id")
        val deletedIdx = cursor.getColumnIndex("flagged_for_deletion")
        val globalIdIdx = cursor.getColumnIndex("global_id")

        // Sketches deleted before they ever reached the server are only removed locally
        val localOnlyToRemove = ArrayList<Long>()
        do {
            val entry = SketchEntry().apply {
                sendersInternalEntryId = cursor.getLong(idIdx)
                // SQL NULL and -1 both mean no global id, so a stored -1 is sent as a null
                // globalEntryID.
                val rawGlobalId = if (cursor.isNull(globalIdIdx)) -1L else cursor.getLong(globalIdIdx)
                globalEntryID = if (rawGlobalId == -1L) null else rawGlobalId
            }

            // A flag that is null or 0 makes the row an update carrying its JSON and journal
            // global id; any other value makes it a deletion.
            if (cursor.isNull(deletedIdx) || cursor.getLong(deletedIdx) == 0L) {
                entry.isDeleted = false
                entry.sketchJson = cursor.getString(jsonIdx)
                entry.journalGlobalId = cursor.getLong(globalRefIdx)
                result.add(entry)
            } else {
                // With global id 42 the row is sent as deleted and stays locally until a response
                // entry marked deleted removes it by global_id; with no global id it goes on the
                // local removal list.
                if (entry.globalEntryID != null) {
                    entry.isDeleted = true
                    result.add(entry)
                } else {
                    localOnlyToRemove.add(cursor.getLong(idIdx))
                }
            }
        } while (cursor.moveToNext())
        cursor.close()

        // Rows are deleted after the cursor is closed, and before the request, so they stay
        // deleted even if runSync later throws.
        for (id in localOnlyToRemove) {
            context.contentResolver.delete(
                DreamSketchesTable().contentUri,
                "_id= ?", arrayOf("" + id)
            )
        }

        return result
    }

    @JvmStatic
    @Throws(IOException::class)
    fun runSync(service: ApiService, context: Context): Boolean {
        val payload = SketchListPayload().apply {
            setTimestampLastUpdated(readSyncToken(context))
            setSketchList(collectPendingChanges(context))
        }
        // An IOException from this call reaches the caller, as declared, and the stored timestamp
        // is left unchanged.
        val response = service.getDreamsResource().syncSketches(payload).execute()

        return applyRemoteSketches(context, response)
    }

    private fun applyRemoteSketches(context: Context, response: SketchSyncResponse?): Boolean {
        try {
            Log.d("DREAM", "[DREAM] Sync dreams list started")
            // A null response returns false, and a null list returns true; neither stores a new
            // timestamp.
            if (response == null) return false
            val remoteList = response.sketchList ?: return true
            val resolver = context.contentResolver

            for (remote in remoteList) {
                Log.d(
                    "DREAM", "[DREAM] globalId:  " + remote.globalEntryID + " isDeleted: " +
                            (remote.isDeleted == true) + " internalId: " +
                            (if (remote.sendersInternalEntryId == null) " none" else remote.sendersInternalEntryId)
                )

                if (remote.isDeleted == true) {
                    // The !! throws if the id is null; the catch below turns that into false, and
                    // the timestamp is not saved.
                    resolver.delete(
                        DreamSketchesTable().contentUri,
                        "global_id = ?",
                        arrayOf("" + remote.globalEntryID!!)
                    )

                } else {
                    // Clearing flagged_for_update stops collectPendingChanges from sending the row
                    // again; timestamp_global_update uses the device clock.
                    val values = ContentValues().apply {
                        put("global_id", remote.globalEntryID)
                        put("sketchJsonObject", remote.sketchJson)
                        put("flagged_for_update", 0)
                        put("timestamp_global_update", System.currentTimeMillis())
                    }

                    // An echoed internal id points at this device's own row, which then gets the
                    // server's global_id.
                    if (remote.sendersInternalEntryId != null) {
                        resolver.update(
                            DreamSketchesTable().contentUri, values,
                            "_id = ?",
                            arrayOf("" + remote.sendersInternalEntryId)
                        )
                    } else {
                        // Otherwise any existing row with the same global_id is overwritten, and a
                        // count of 0 means the sketch is new here.
                        val matched = resolver.update(
                            DreamSketchesTable().contentUri, values,
                            "global_id = ?",
                            arrayOf("" + remote.globalEntryID)
                        )
                        // Unknown sketch: attach it to the local journal entry with the same global id
                        if (matched == 0) {
                            val journalCursor = resolver.query(
                                JournalEntriesTable().contentUri, null,
                                "global_id = " + remote.journalGlobalId, null, null
                            ) ?: throw NullPointerException("journalCursor is null")

                            // If no local journal entry has that global id the sketch is skipped,
                            // and the loop moves on.
                            if (!journalCursor.moveToFirst()) {
                                journalCursor.close()
                                continue
                            }

                            // The new row is linked to the local _id of the matching journal
                            // entry.
                            values.put(
                                "journal_local_reference",
                                journalCursor.getLong(journalCursor.getColumnIndex("_id"))
                            )
                            journalCursor.close()
                            resolver.insert(DreamSketchesTable().contentUri, values)
                        }
                    }
                }
            }

            // This is reached only when every entry applied without an exception, so after a
            // failure the next sync sends the old timestamp again.
            KeyValueStore.putValue(
                41, "" + response.timestampLastUpdated,
                context
            )
            return true
        } catch (e: Exception) {
            // Any exception is logged and the method returns false; rows changed before the
            // failure keep their changes.
            ErrorLogger.log("", "", e)
        }
        return false
    }
}
