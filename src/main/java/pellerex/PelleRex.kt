/*
 * Journal entry helpers. deleteDream soft-deletes an entry, notifies MiteNo, then starts the sync
 * service, in that order. getSyncStatus turns the entry's timestamp_global_update into display
 * text.
 */
package pellerex

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import app.database.ContentHelper
import app.database.JournalEntriesTable
import app.miteno.MiteNo
import com.pelrator.dreamcloud.SyncDreamIntentService
import com.lucid_dreaming.awoken.R
import java.text.SimpleDateFormat
import java.util.Date

object PelleRex {
    @JvmStatic
    fun deleteDream(context: Context, dreamId: Long) {
        val values = ContentValues()
        // The row is kept with blank text rather than removed, and DreamExporter's query skips
        // rows flagged 1.
        values.put("text", "")
        values.put("flagged_for_deletion", 1)
        context.contentResolver.update(
            JournalEntriesTable().contentUri,
            values, "_id = " + dreamId, null
        )

        MiteNo.markDeleted(context, dreamId)

        context.startService(Intent(context, SyncDreamIntentService::class.java))
    }

    @JvmStatic
    fun getSyncStatus(context: Context, dreamId: Long): String {
        // -1 means no entry, so the method returns an empty string without querying.
        if (dreamId == -1L) return ""

        val rawStamp =
            ContentHelper.queryString(
                context,
                JournalEntriesTable().contentUri, dreamId,
                "timestamp_global_update"
            )

        // A null column gives an empty string. A non-positive stamp means never synced. HH is the
        // 24-hour clock.
        return rawStamp?.let {
            val stamp = it.toLong()
            val formatter = SimpleDateFormat("E dd MMM yyyy - HH:mm:ss")
            // Date(stamp) reads the value as epoch milliseconds, and the formatter uses the
            // default locale and time zone.
            if (stamp > 0L) {
                context.getString(R.string.last_synced_) + " " + formatter.format(Date(stamp))
            } else {
                context.getString(R.string.not_synced_yet)
            }
        } ?: ""
    }
}
