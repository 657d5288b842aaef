/*
 * Reacts to activity results by request code and is used as one shared instance through the
 * companion object. Only RESULT_OK results do anything, and each request code has its own block:
 * storing a picked totem URI, clearing rows of the notifications table and restarting
 * SchedulerIntentService for a type, or rescheduling journal notifications. Each block then
 * refreshes the matching text on the SettingsFragment when one is given; a null fragment skips
 * only that refresh.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.widget.Toast
import app.database.KeyValueStore
import app.database.NotificationsTable
import app.service.ErrorLogger
import com.pelrator.notifications.JournalNotifier
import com.pelrator.settings.SchedulerIntentService
import com.lucid_dreaming.awoken.R

class ActivityResultHandler private constructor() {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context, fragment: SettingsFragment?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data == null) {
                Toast.makeText(context, R.string.invalid_result_pick_another_totem_sound_or_from_another_app, Toast.LENGTH_SHORT).show()
                return
            }
            // When the result carries no picked URI, nothing is stored and the could-not-pick
            // message is shown instead.
            val ringtoneUri = data.getParcelableExtra<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            if (ringtoneUri != null) {
                KeyValueStore.putValue(7, ringtoneUri.toString(), context)
                fragment?.updateTotemSoundText()
                Toast.makeText(context, R.string.totem_sound_set, Toast.LENGTH_SHORT).show()
            } else Toast.makeText(context, R.string.could_not_pick_out_the_path_try_another_app, Toast.LENGTH_SHORT).show()
        }
        // 1006 does the work of 1004, 1002 and 1003 together but refreshes only the pause text; in
        // each pair, type-1 rows are deleted before the type 2 request and type-2 rows before the
        // type 1 request.
        if (resultCode == Activity.RESULT_OK && requestCode == 1006) {
            JournalNotifier.rescheduleJournalNotifications(context)
            context.contentResolver.delete(NotificationsTable().contentUri, "notification_type = 1", null)
            var scheduleIntent = Intent(context, SchedulerIntentService::class.java)
            scheduleIntent.putExtra("type", 2)
            context.startService(scheduleIntent)
            context.contentResolver.delete(NotificationsTable().contentUri, "notification_type = 2", null)
            scheduleIntent = Intent(context, SchedulerIntentService::class.java)
            scheduleIntent.putExtra("type", 1)
            context.startService(scheduleIntent)
            // A failure while refreshing the pause text is logged so the rescheduling above still
            // stands.
            if (fragment != null) try {
                fragment.updatePauseText()
            } catch (e: Exception) {
                ErrorLogger.logError("", "", e)
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1004) {
            JournalNotifier.rescheduleJournalNotifications(context)
            fragment?.updateJournalText()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            context.contentResolver.delete(NotificationsTable().contentUri, "notification_type = 1", null)
            val scheduleIntent = Intent(context, SchedulerIntentService::class.java)
            scheduleIntent.putExtra("type", 2)
            context.startService(scheduleIntent)
            fragment?.updateDayChecksText()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            context.contentResolver.delete(NotificationsTable().contentUri, "notification_type = 2", null)
            val scheduleIntent = Intent(context, SchedulerIntentService::class.java)
            scheduleIntent.putExtra("type", 1)
            context.startService(scheduleIntent)
            fragment?.updateNightCluesText()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1005 && fragment != null) {
            fragment.updatePinText()
        }
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07", while 12 gives "12".
     */
    fun formatTwoDigits(digit: Int): String {
        return if (digit < 10) "0$digit" else "" + digit
    }

    companion object {
        val instance = ActivityResultHandler()
    }
}
