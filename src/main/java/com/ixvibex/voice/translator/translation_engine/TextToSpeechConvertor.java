/*
 * Creates a new TextToSpeech engine on every initialize and speaks once the engine reports it is
 * ready. message and callback are kept until then because onInit arrives later.
 */
package com.ixvibex.voice.translator.translation_engine;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.translation_engine.utils.ConversionCallaback;

import java.util.Locale;

/**
 * Speaks the given text in Config.Configuration.LISTENING_LANGUAGE. Failures go to
 * onErrorOccured; it never calls onCompletion, which would start another translation.
 */
public class TextToSpeechConvertor implements IConvertor, TextToSpeech.OnInitListener {
    private final Activity activity;
    private TextToSpeech textToSpeech;
    private String message;
    private ConversionCallaback conversionCallaback;

    public TextToSpeechConvertor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initialize(String message, ConversionCallaback callback) {
        this.message = message;
        conversionCallaback = callback;
        textToSpeech = new TextToSpeech(activity, this);
    }

    @Override
    public void onInit(int status) {
        // An init failure and an unusable language both return before speak, so nothing is spoken.
        if (status != TextToSpeech.SUCCESS) {
            conversionCallaback.onErrorOccured("Text to speech is not available");
            return;
        }
        // The language is read when the engine is ready, not at initialize, so a pair change in
        // between takes effect.
        int result = textToSpeech.setLanguage(new Locale(Config.Configuration.LISTENING_LANGUAGE));
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            conversionCallaback.onErrorOccured("Language not supported for speech");
            return;
        }
        // QUEUE_FLUSH drops anything this engine still has queued.
        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
