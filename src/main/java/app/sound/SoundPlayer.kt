/*
 * Plays a sound from a URI string through the single MediaPlayer held by AwokenApplication,
 * reusing it for every call. Each call resets that player, sets audio attributes matched to the
 * SoundType, loads the URI, sets the volume, prepares synchronously and starts playback. Failures
 * are logged with a fixed message instead of being thrown to the caller.
 */
package app.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager.STREAM_ALARM
import android.media.AudioManager.STREAM_MUSIC
import android.media.AudioManager.STREAM_NOTIFICATION
import android.net.Uri
import app.service.ErrorLogger
import com.pelrator.theme.AwokenApplication
import java.io.IOException

object SoundPlayer {
    /**
     * Because the shared player is reset first, a new call stops whatever an earlier call was
     * playing.
     */
    @JvmStatic
    fun play (ctx: Context, uriStr: String, type: SoundType = SoundType.NOTIFCIATION, volume: Float? = null) {
        try
        {
            val uri = Uri.parse(uriStr)

            val mp = AwokenApplication.mediaPlayer
            mp.reset()
            mp.run {
                        try {
                            // Each SoundType maps to a legacy stream, a usage and a content type;
                            // ALARM and NOTIFCIATION both use sonification content.
                            val attributes: AudioAttributes  = when (type) {
                                SoundType.NOTIFCIATION -> AudioAttributes.Builder().setLegacyStreamType(STREAM_NOTIFICATION).setUsage(
                                    AudioAttributes.USAGE_NOTIFICATION).setContentType(
                                    AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                                SoundType.MEDIA -> AudioAttributes.Builder().setLegacyStreamType(STREAM_MUSIC).setUsage(
                                    AudioAttributes.USAGE_MEDIA).setContentType(
                                    AudioAttributes.CONTENT_TYPE_MUSIC).build()
                                SoundType.ALARM -> AudioAttributes.Builder().setLegacyStreamType(STREAM_ALARM).setUsage(
                                    AudioAttributes.USAGE_ALARM).setContentType(
                                    AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                            }

                            setAudioAttributes(attributes)
                            setDataSource(ctx, uri)

                        } catch (e: IOException) {
                            // This IOException is only logged, and execution still goes on to the
                            // volume and prepare steps.
                            ErrorLogger.log("", "totem sound uri error")
                        }

                        // The volume is applied to both left and right channels; when no volume is
                        // given, full volume 1f is used.
                        if (volume != null)
                        {
                            setVolume(volume, volume)
                        } else
                        {
                            setVolume(1f, 1f)
                        }

                        try {
                            // prepare() blocks until the source is ready; an IOException is logged
                            // here and start() is still called.
                            prepare()
                        }catch (e: IOException) {
                            ErrorLogger.log("", "totem sound uri error")
                        }
                        start()
                     }
        } catch (e: Exception) {
            // Any other exception from parsing or the player, such as an IllegalStateException, is
            // caught here, so it does not reach the caller.
            ErrorLogger.log("", "totem sound uri error")
        }
    }
}
