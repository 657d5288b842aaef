/*
 * Builds and posts the notification that opens a new journal entry when tapped. buildNotification
 * targets the general channel whose ID is the package_name string, and show first registers that
 * channel through NotificationChannels.createChannel before posting under ID 5, so a newer post
 * replaces one still on screen.
 */
package app.notify

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import app.database.KeyValueStore
import app.platform.NotificationChannels
import com.pelrator.pellerex.NewJournalEntryActivity
import com.lucid_dreaming.awoken.R

object PelleRexNotifier {

    fun buildNotification(context: Context): Notification {
        val resultIntent = Intent(context, NewJournalEntryActivity::class.java)
        // Only the presence of a value under key 33 is checked, not its content.
        if (KeyValueStore.getValue(33, context) != null) resultIntent.putExtra("darkMode", true)
        // FLAG_CANCEL_CURRENT drops a pending intent left from an earlier build, so the darkMode
        // extra matches the current key 33 state.
        val resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val res = context.resources
        val builder = NotificationCompat.Builder(context, context.getString(R.string.package_name))
        val description = context.getString(R.string.collect_your_dream)
        val title = context.getString(R.string.open_a_new_dream_journal_entry)
        builder
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.launcher_icon))
                .setTicker(description)
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentText(description).setContentTitle(title).setCategory("alarm").setPriority(NotificationCompat.PRIORITY_HIGH)
        return builder.build()
    }

    fun show(context: Context) {
        NotificationChannels.createChannel(context).notify(5, buildNotification(context))
    }
}
