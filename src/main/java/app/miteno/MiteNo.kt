/*
 * Reads and writes sketch rows tied to journal entries through the content resolver, keeping each
 * sketch as a Gson JSON string in the sketchJsonObject column. Each query method opens its own
 * cursor, checks it for null or emptiness, and closes it before returning. readSketch turns the
 * current row into a LocalSketch and copies the row id and journal reference onto it. Deletion is
 * soft: the JSON is blanked and flagged_for_deletion is set to 1, and lookups by journal entry
 * skip those rows. saveSketch and deleteAndSync start SyncDreamIntentService after writing.
 */
package app.miteno

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import app.database.ContentHelper
import app.database.DreamSketchesTable
import app.service.ErrorLogger
import com.pelrator.dreamcloud.SyncDreamIntentService
import com.pelrator.sketches.models.LocalSketch
import com.google.gson.Gson
import com.lucid_dreaming.awoken.R
import java.text.SimpleDateFormat
import java.util.Date
import ui.permission.PermissionActivity

object MiteNo {

    /**
     * One Gson instance is shared by every read; saveSketch builds its own for writing.
     */
    private val gson = Gson()

    /**
     * Reads whichever row the cursor is on, looking up column indices by name on each call. Any
     * exception in the block, such as a parse failure, is logged and gives null so callers can
     * skip the row.
     */
    private fun readSketch(cursor: Cursor): LocalSketch? {
        val journalIdIndex = cursor.getColumnIndex("journal_local_reference")
        val idIndex = cursor.getColumnIndex("_id")
        val jsonIndex = cursor.getColumnIndex("sketchJsonObject")

        return try {
            gson.fromJson(cursor.getString(jsonIndex), LocalSketch::class.java).apply {
                databaseEntryId = cursor.getLong(idIndex)
                journalEntryId = cursor.getLong(journalIdIndex)
            }
        } catch (ex: Exception) {
            ErrorLogger.logError("SKETCHES", "parse error?", ex)
            null
        }
    }

    /**
     * Returns true only when at least one row for this journal entry is not flagged for deletion.
     * A null cursor is logged and counts as false, and the cursor is closed on both other paths.
     */
    @JvmStatic
    fun hasSketch(context: Context, journalEntryId: Long): Boolean {
        val cr = context.contentResolver
        val sketchCursor = cr.query(
            DreamSketchesTable().contentUri,
            null,
            "flagged_for_deletion != 1 AND journal_local_reference = " + journalEntryId,
            null,
            null)
        if (sketchCursor == null) {
            ErrorLogger.logException(java.lang.NullPointerException("sketchCursor null"))
            return false
        }
        if (!sketchCursor.moveToFirst()) {
            sketchCursor.close()
            return false
        }
        sketchCursor.close()
        return true
    }

    /**
     * Soft-deletes every sketch row of the journal entry while keeping the rows and their ids.
     * Unlike deleteAndSync, it does not start the sync service.
     */
    fun markDeleted(context: Context, journalEntryId: Long) {
        val cr = context.contentResolver
        val values = ContentValues()
        values.put("sketchJsonObject", "")
        values.put("flagged_for_deletion", 1)
        cr.update(DreamSketchesTable().contentUri,
            values,
            "journal_local_reference = " + journalEntryId,
            null)
    }

    /**
     * Applies the same soft delete as markDeleted but to a single row chosen by _id, then starts
     * SyncDreamIntentService.
     */
    fun deleteAndSync(activity: PermissionActivity, sketchId: Long) {
        val values = ContentValues()
        values.put("sketchJsonObject", "")
        values.put("flagged_for_deletion", 1)
        val cr = activity.contentResolver
        cr.update(
            DreamSketchesTable().contentUri,
            values,
            "_id = " + sketchId,
            null)
        activity.startService(Intent(activity, SyncDreamIntentService::class.java))
    }

    /**
     * Returns null when the cursor is null, the id matches no row, or readSketch rejects the row.
     * This query does not exclude rows flagged for deletion.
     */
    fun getSketch(activity: PermissionActivity, sketchId: Long): LocalSketch? {
        val cr = activity.contentResolver
        val sketchCursor =
            cr.query(
                DreamSketchesTable().contentUri,
                null,
                "_id = " + sketchId,
                null,
                null)
        if (sketchCursor == null) {
            ErrorLogger.logException(NullPointerException("sketchCursor is null"))
            return null
        }
        if (!sketchCursor.moveToFirst()) {
            sketchCursor.close()
            return null
        }
        val sketch = readSketch(sketchCursor)
        sketchCursor.close()
        return sketch
    }

    /**
     * Collects the non-deleted sketches of a journal entry. Rows that readSketch rejects are
     * dropped, so the list can be shorter than the row count. A null cursor or no rows gives an
     * empty list.
     */
    fun getSketchesByJournalEntry(context: Context, journalEntryId: Long): ArrayList<LocalSketch> {
        val cr = context.contentResolver
        val sketches = ArrayList<LocalSketch>()
        val sketchCursor =
            cr.query(
                DreamSketchesTable().contentUri,
                null,
                "flagged_for_deletion" + " != 1 "
                        + " AND "
                        + "journal_local_reference" + " = " + journalEntryId,
                null, null)
        if (sketchCursor == null) {
            ErrorLogger.logException(NullPointerException("sketchCursor is null"))
            return ArrayList()
        }
        if (!sketchCursor.moveToFirst()) {
            sketchCursor.close()
            return sketches
        }
        // A do-while is used because moveToFirst already placed the cursor on row one, and a plain
        // moveToNext loop would skip it.
        do {
            val sketch = readSketch(sketchCursor)
            if (sketch != null) {
                sketches.add(sketch)
            }
        } while (sketchCursor.moveToNext())
        sketchCursor.close()
        return sketches
    }

    /**
     * An id of -1 returns an empty string without querying. A null timestamp also gives an empty
     * string, and a value of 0 or less gives not_synced_yet. Any other value is read as epoch
     * milliseconds and shown as weekday, day, month and year, then the time.
     */
    fun getLastSyncText(context: Context, journalEntryId: Long): String {
        if (journalEntryId == -1L) return ""
        val timestamp =
            ContentHelper.queryString(context, DreamSketchesTable().contentUri, journalEntryId,
                "timestamp_global_update")
        return if (timestamp != null) {
            // toLong is not guarded here, so a non-numeric stored string throws
            // NumberFormatException.
            val ts = timestamp.toLong()
            val simpleDateFormat = SimpleDateFormat("E dd MMM yyyy - HH:mm:ss")
            if (ts > 0) {
                context.getString(R.string.last_synced_) + " " + simpleDateFormat.format(Date(ts))
            } else {
                context.getString(R.string.not_synced_yet)
            }
        } else ""
    }

    /**
     * A sketchId of -1 inserts a new row and returns the id parsed from the returned URI, or -1 if
     * no URI came back. Any other id updates that row and returns the same id. Both paths set
     * flagged_for_update and start the sync service.
     */
    fun saveSketch(
        sketch: LocalSketch,
        activity: PermissionActivity,
        journalEntryId: Long,
        sketchId: Long
    ): Long {
        val sketchJsonObject = Gson().toJson(sketch)
        val values = ContentValues()
        values.put("sketchJsonObject", sketchJsonObject)
        values.put("journal_local_reference", journalEntryId)
        values.put("flagged_for_update", 1)
        val newId: Long
        if (sketchId == -1L) {
            val uri =
                activity.contentResolver.insert(DreamSketchesTable().contentUri, values)
            val uriString = uri?.lastPathSegment
            if (uriString == null) {
                ErrorLogger.logException(IllegalStateException("uri?.lastPathSegment is null"))
                newId = -1L
            } else {
                // Assumes the URI's last path segment is the numeric row id.
                newId = uriString.toLong()
            }
        } else {
            activity.contentResolver.update(
                DreamSketchesTable().contentUri,
                values,
                "_id = " + sketchId,
                null)
            newId = sketchId
        }
        activity.startService(Intent(activity, SyncDreamIntentService::class.java))
        return newId
    }
}
