/*
 * Wraps Android's SpeechRecognizer, with one listening session per initialize call: it builds a
 * free-form recognition intent, creates a fresh recognizer on the activity and starts it. Of the
 * listener methods, only onResults and onError act, and both destroy the recognizer before the
 * callback, so each session ends through exactly one of them. disableRecognizer needs initialize
 * to have run, because only initialize creates the recognizer.
 */
package com.ixvibex.voice.translator.translation_engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.translation_engine.utils.ConversionCallaback;

import java.util.ArrayList;

/**
 * Listens in Config.Configuration.SPEAKING_LANGUAGES. The first result goes to onSuccess,
 * followed by onCompletion(true); errors go to onErrorOccured.
 */
public class SpeechToTextConvertor implements IConvertor, RecognitionListener {
    private final Activity activity;
    private SpeechRecognizer speechRecognizer;
    private ConversionCallaback conversionCallaback;

    public SpeechToTextConvertor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initialize(String message, ConversionCallaback callback) {
        // Stored before listening starts, because results arrive later on the listener methods,
        // which use this field.
        conversionCallaback = callback;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Config.Configuration.SPEAKING_LANGUAGES);
        // A new recognizer on every call, since the previous one was destroyed when its session
        // ended.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(this);
        speechRecognizer.startListening(intent);
    }

    /**
     * Stops listening; what was heard so far still arrives as a result.
     */
    public void disableRecognizer() {
        // Only ends audio capture; destroy still happens in onResults or onError.
        speechRecognizer.stopListening();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Released before any callback runs, so a callback that starts a new session gets a new
        // recognizer and nothing from this one is left open.
        speechRecognizer.destroy();
        if (matches == null || matches.isEmpty()) {
            conversionCallaback.onErrorOccured("Nothing was recognised");
            return;
        }
        // Only the top match is used: matches ["hello world", "hello word"] give "hello world".
        conversionCallaback.onSuccess(matches.get(0));
        conversionCallaback.onCompletion(true);
    }

    @Override
    public void onError(int error) {
        speechRecognizer.destroy();
        conversionCallaback.onErrorOccured("Speech recognition error " + error);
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

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
