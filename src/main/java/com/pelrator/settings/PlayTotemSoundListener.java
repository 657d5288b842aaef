/*
 * Previews the totem sound at the volume typed into the night clues dialog. It needs a chosen
 * sound URI and a volume that parses as an integer. It then raises the media stream to its maximum
 * and plays the sound through SoundPlayer with a logarithmically scaled gain.
 */
package com.pelrator.settings;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Toast;

import app.service.ErrorLogger;
import app.sound.SoundPlayer;
import app.sound.SoundType;

import com.lucid_dreaming.awoken.R;

class PlayTotemSoundListener implements View.OnClickListener {

    final NightCluesDialogActivity activity;

    PlayTotemSoundListener(NightCluesDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.soundUri == null) {
            Toast.makeText(activity, R.string.remember_to_set_a_totem_sound, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        //Get the selected volume
        try {
            activity.volume = Integer.parseInt(activity.volumeEdit.getText().toString());
        } catch(Exception e) {
            Toast.makeText(activity, R.string.invalid_volume, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError("", "", e);
            return;
        }

        //Always play at full media stream volume
        try {
            AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } catch(Exception e) {
            // A failure to set the stream volume is only logged; playback still goes ahead.
            ErrorLogger.logError("", "", e);
        }

        // Maps the typed volume onto a log curve: 0 gives 0, 900 gives 1 - log 100 / log 1000 =
        // 1/3, 990 gives 2/3, and 999 gives 1.
        float logVolume = (float)(1 - (Math.log(1000 - activity.volume) / Math.log(1000)));
        SoundPlayer.play(activity, activity.soundUri.toString(), SoundType.MEDIA, logVolume);

        activity.updateTimeButtons();
    }

}
