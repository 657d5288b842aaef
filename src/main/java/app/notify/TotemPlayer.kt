/*
 * Plays the totem sound stored under key 7 at a volume derived from key 24, and keeps a decimal
 * counter under key 31 the same way RealityCheckNotifier keeps key 30.
 */
package app.notify

import android.content.Context
import android.util.Log
import app.database.KeyValueStore
import app.service.ErrorLogger
import app.sound.SoundPlayer
import app.sound.SoundType

object TotemPlayer {

    fun playTotemSound(context: Context?) {
        val totemSound = KeyValueStore.getValue(7, context)
        Log.d("", "totem sound trying")
        if (totemSound != null) {
            val storedVolume = KeyValueStore.getValue(24, context)
            // Maps the stored volume onto a log curve: 0 gives 0, 900 gives 1 - log 100 / log 1000
            // ≈ 0.33, and 990 gives ≈ 0.67.
            val logVolume = (1 - Math.log((1000.0f - storedVolume.toInt()).toDouble()) / Math.log(1000.0)).toFloat()
            SoundPlayer.play(context!!, totemSound, SoundType.ALARM, logVolume)
        }
    }

    fun incrementCounter(context: Context) {
        val value = KeyValueStore.getValue(31, context)
        if (value == null) {
            KeyValueStore.putValue(31, "1", context)
        } else {
            try {
                var counter = value.toInt()
                counter += 1
                KeyValueStore.putValue(31, "" + counter, context)
            } catch (e: Exception) {
                ErrorLogger.logError("", "", e)
            }
        }
    }
}
