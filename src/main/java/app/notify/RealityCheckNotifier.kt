/*
 * Builds and posts the reality-check notification, which opens RealityDialogActivity when tapped
 * or as a full-screen intent, and keeps a decimal counter under key 30. buildNotification picks
 * one of three messages at random and, as side effects at build time, may start the totem sound
 * and a vibration, so calling it plays them even if the result is never posted. show registers the
 * reality channel before posting under ID 1, which differs from the journal notification's ID 5,
 * so the two do not replace each other.
 */
package app.notify

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Vibrator
import android.util.Log
import androidx.core.app.NotificationCompat
import app.database.KeyValueStore
import app.platform.NotificationChannels
import app.service.ErrorLogger
import app.sound.SoundPlayer
import app.sound.SoundType
import com.pelrator.dalbevio.RealityDialogActivity
import com.lucid_dreaming.awoken.R
import java.util.Random

object RealityCheckNotifier {

    /**
     * Randomly decides which reality check notification message to display.
     */
    private fun pickRandomMessage(context: Context): String {
        // nextFloat is uniform in [0,1): up to 0.02 (about 2%) gives look_around, (0.05, 0.06]
        // (about 1%) gives are_you_really_awake_, and everything else, such as 0.03 or 0.5, gives
        // are_you_dreaming_right_now_.
        val rand = Random().nextFloat()
        val message: String
        if (rand <= 0.02f) {
            message = context.getString(R.string.look_around)
        } else if (rand > 0.05f && rand <= 0.06f) {
            message = context.getString(R.string.are_you_really_awake_)
        } else {
            message = context.getString(R.string.are_you_dreaming_right_now_)
        }
        return message
    }

    /**
     * Sets everything necessary to display our notification.
     */
    fun buildNotification(context: Context): Notification {
        val resultIntent = Intent(context, RealityDialogActivity::class.java)
        // NO_HISTORY keeps the dialog off the back stack once it is left, and NEW_TASK with
        // MULTIPLE_TASK lets it start in a fresh task each time.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        val resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val res = context.resources
        // Must match the ID that createRealityChannel registers, otherwise on API 26+ the
        // notification goes to a channel that does not exist and is not shown.
        val builder = NotificationCompat.Builder(context, NotificationChannels.realityChannelId(context))
        val text = pickRandomMessage(context)
        val title = context.getString(R.string.do_a_reality_check)
        builder.setContentIntent(resultPendingIntent)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setTicker(text)
        builder.setAutoCancel(true)
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.launcher_icon))
        builder.setOngoing(false)
        // A single zero-length pattern keeps the notification itself from vibrating, and
        // DEFAULT_LIGHTS leaves only lights as a default; any vibration is started directly
        // further down instead.
        builder.setContentText(text).setContentTitle(title).setOnlyAlertOnce(false).setVibrate(longArrayOf(0L)).setDefaults(NotificationCompat.DEFAULT_LIGHTS).setPriority(NotificationCompat.PRIORITY_MAX).setCategory("alarm").setFullScreenIntent(resultPendingIntent, false)
        // Key 7 holds the URI stored by ActivityResultHandler for request 1001. When it is set
        // and the day-check dialog's totem option (key 25) is on, it is played right away.
        val totemSound = KeyValueStore.getValue(7, context)
        if (totemSound != null && KeyValueStore.getValue(25, context) != null) {
            // Silencing the notification's own sound keeps it from playing on top of the totem
            // sound started next.
            builder.setSound(null)
            SoundPlayer.play(context, totemSound, SoundType.ALARM)
        }

        // Key 26 works as a presence flag; a failure to get or use the vibrator is logged and the
        // notification is still built.
        if (KeyValueStore.getValue(26, context) != null) {
            try {
                // Get instance of Vibrator from current Context
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                // Wait 1500 ms, vibrate 1000 ms, pause 1500 ms, no repeat
                v?.vibrate(longArrayOf(1500, 1000, 1500), -1)
            } catch (e: Exception) {
                ErrorLogger.log("", "vibrate error")
            }
        }
        return builder.build()
    }

    /**
     * Actually shows our notification.
     */
    fun show(context: Context) {
        NotificationChannels.createRealityChannel(context).notify(1, buildNotification(context))
        Log.d("", "DACYCHECK NOTIFICATION")
    }

    fun incrementCounter(context: Context) {
        // Missing becomes "1", "4" becomes "5", and a non-number such as "x" throws, is logged and
        // leaves the stored value as it was.
        val value = KeyValueStore.getValue(30, context)
        if (value == null) {
            KeyValueStore.putValue(30, "1", context)
        } else {
            try {
                var counter = value.toInt()
                counter += 1
                KeyValueStore.putValue(30, "" + counter, context)
            } catch (e: Exception) {
                ErrorLogger.logError("", "", e)
            }
        }
    }
}
