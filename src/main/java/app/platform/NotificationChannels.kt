/*
 * Registers the app's two notification channels and returns the NotificationManager to post with.
 * createChannel sets up a default-importance channel whose ID is the package_name string, used by
 * the journal notification, and createRealityChannel a high-importance one under realityChannelId.
 * Both run right before each post; registering an existing ID again does not create a second
 * channel. Below API 26, where channels do not exist, each just returns the manager.
 */
package app.platform

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import app.database.KeyValueStore
import com.lucid_dreaming.awoken.R

object NotificationChannels {

    fun createChannel(context: Context): NotificationManager {
        val notificationManager: NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val description = context.getString(R.string.package_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // createRealityChannel uses its own ID: once a channel exists, the system keeps most
            // of its settings, such as importance and sound.
            val channel = NotificationChannel(context.getString(R.string.package_name), name, importance)
            channel.description = description
            notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        } else notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager
    }

    /**
     * Shared by createRealityChannel and RealityCheckNotifier's builder, so both use one value.
     */
    fun realityChannelId(context: Context) = context.getString(R.string.package_name) + ".reality"

    fun createRealityChannel(context: Context): NotificationManager {
        val notificationManager: NotificationManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name) + " reality check"
            val description = context.getString(R.string.package_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(realityChannelId(context), name, importance)
            channel.description = description
            // Vibration is off at channel level; RealityCheckNotifier starts its own pattern when
            // key 26 is set.
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.enableLights(true)
            channel.lightColor = Color.parseColor("#5E0DAC")
            channel.setBypassDnd(false)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val totemSound = KeyValueStore.getValue(7, context)
            // With a totem sound stored, the channel plays none, so only SoundPlayer's playback is
            // heard; because the system keeps a channel's sound after first creation, this only
            // applies if the channel did not exist yet.
            if (totemSound != null) {
                channel.setSound(null, AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
            }
            notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        } else notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager
    }
}
