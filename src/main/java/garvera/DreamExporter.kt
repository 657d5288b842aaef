/*
 * Builds a plain-text export of every journal entry not flagged for deletion and hands it to
 * another app through the system share sheet. share creates a temp file in the external cache
 * directory, has writeDreams fill it, then wraps it in a FileProvider content URI inside an
 * ACTION_SEND chooser. writeDreams writes block by block through appendText, which reopens the
 * file in append mode each time, so the order of its calls sets the file's layout.
 */
package garvera

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.text.format.Time
import androidx.core.content.FileProvider
import app.database.JournalEntriesTable
import app.service.ErrorLogger
import com.lucid_dreaming.awoken.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class DreamExporter(private val context: Context) {

    fun share(context: Context) {
        // createTempFile adds its own random digits after the prefix, so each export gets a
        // distinct file name.
        val tempFile =
            File.createTempFile("Awoken Dream Export - " + UUID.randomUUID(), ".txt", context.externalCacheDir)
        // The file has to be complete before its URI is handed out; when there are no rows
        // writeDreams returns early and an empty file is still shared.
        writeDreams(context, tempFile)
        val share = Intent(Intent.ACTION_SEND)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        share.type = "*/*"
        share.putExtra(Intent.EXTRA_SUBJECT, "Awoken Dream Export")
        share.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                context,
                "com.lucid_dreaming.awoken.fileprovider",
                tempFile
            )
        )
        try {
            context.startActivity(
                Intent.createChooser(share, "Send Awoken Export")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        } catch (e: ActivityNotFoundException) {
            // With no app able to handle the chooser the error is only logged and the user sees
            // nothing.
            ErrorLogger.logException(e)
        }

    }

    private fun writeDreams(context: Context, file: File) {
        val dateFormatter = SimpleDateFormat("E dd MMM yyyy")

        // The rows come sorted ascending by joulian_day, and the !! throws if the provider returns
        // null.
        val cursor = context.contentResolver.query(
            JournalEntriesTable().contentUri,
            null,
            "flagged_for_deletion <> 1",
            null,
            "joulian_day"
        )!!

        // Starting at the last row lets the loop step backwards; an empty result returns before
        // the intro is written.
        if (!cursor.moveToLast()) {
            cursor.close()
            return
        }

        val dreamTextIndex = cursor.getColumnIndex("text")
        val julianDayIndex = cursor.getColumnIndex("joulian_day")
        val wasLucidIndex = cursor.getColumnIndex("was_lucid")
        val time = Time()

        val intro = context.getString(R.string.dreams_from_the_lucid_dreaming_tool_awoken)
        appendText(file, "$intro\n\n")
        appendText(file, context.getString(R.string.link_) + " https://play.google.com/store/apps/details?id=com.lucid_dreaming.awoken\n\n\n")

        // Newest dream first
        do {
            // setJulianDay moves time to that day in local time, and toMillis(true) ignores
            // daylight saving when converting.
            time.setJulianDay(cursor.getInt(julianDayIndex))
            val date = "----\n\n" + context.getString(R.string.date_) + dateFormatter.format(Date(time.toMillis(true))) + "\n\n"
            // trimIndent drops the first and last blank lines, so was_lucid 1 yields the lucidity
            // label, the yes string, then two newlines; any other value gives the no string.
            val wasLucidBlock = """
                                   ${context.getString(R.string.lucidity_) +
                if (cursor.getLong(wasLucidIndex) == 1L)
                    context.getString(R.string.yes)
                else
                    context.getString(R.string.no)}
                                   ${""}
                                   ${""}
                                   """.trimIndent()
            val dreamBlock = context.getString(R.string.dream_) + cursor.getString(dreamTextIndex) + "\n\n\n"
            appendText(file, date)
            appendText(file, wasLucidBlock)
            appendText(file, dreamBlock)
        } while (cursor.moveToPrevious())
        cursor.close()
    }

    private fun appendText(file: File, text: String) {
        try {
            // Kotlin's toByteArray encodes as UTF-8, and use closes the stream after each block.
            FileOutputStream(file, true).use { stream ->
                stream.write(text.toByteArray())
            }
        } catch (e: IOException) {
            // A failed write loses only this block, and later blocks are still appended.
            ErrorLogger.logException(e)
        }
    }
}
