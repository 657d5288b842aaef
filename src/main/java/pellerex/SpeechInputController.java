/*
 * Binds itself as the speech box's click listener in the constructor and as listener of a lazily
 * created SpeechRecognizer. A tap checks availability and the RECORD_AUDIO permission, then starts
 * one free-form listening session; only onResults acts, appending the first match to the field.
 * After release() a tap does nothing.
 */
package pellerex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Speech input for the entry field: a tap on the speech box listens once and appends what was
 * heard to the field. release() ends listening and frees the recognizer.
 */
public class SpeechInputController implements View.OnClickListener, RecognitionListener {
    final EditText field;
    final ViewGroup speechBox;
    final Activity activity;
    SpeechRecognizer recognizer;

    public SpeechInputController(EditText field, ViewGroup speechBox, Activity activity) {
        this.field = field;
        this.speechBox = speechBox;
        this.activity = activity;
        speechBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Devices without a recognition service ignore the tap without feedback.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) return;
        // Without the microphone permission it is asked for; the next tap listens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This class does not receive the permission result for request code 3.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 3);
            return;
        }
        // Created on first use and reused for later taps until release() clears it.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard == null || heard.isEmpty()) return;
        field.append((field.length() > 0 ? " " : "") + heard.get(0));
    }

    public void release() {
        speechBox.setOnClickListener(null);
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Errors are dropped, so a failed session leaves the field unchanged and the user simply taps
     * again.
     */
    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
