/*
 * A lazily made single factory that builds a fresh engine on every call. A speech-to-text engine
 * replaces the one held in Config; a text-to-speech engine is returned without being stored. Any
 * type other than SPEECH_TO_TEXT yields text to speech.
 */
package com.ixvibex.voice.translator.translation_engine;

import android.app.Activity;

import com.ixvibex.voice.translator.ConfigUtil.Config;

/**
 * Makes the speech engines. The speech to text one is kept in Config, so that it can be stopped
 * when the user lets go of the mic.
 */
public class TranslatorFactory {
    private static TranslatorFactory translatorFactory;

    public enum TRANSLATOR_TYPE {TEXT_TO_SPEECH, SPEECH_TO_TEXT}

    public static TranslatorFactory getInstance() {
        if (translatorFactory == null) {
            translatorFactory = new TranslatorFactory();
        }
        return translatorFactory;
    }

    public IConvertor getTranslator(TRANSLATOR_TYPE type, Activity activity) {
        if (type == TRANSLATOR_TYPE.SPEECH_TO_TEXT) {
            Config.setiConvertor(new SpeechToTextConvertor(activity));
            // Returns what was just stored, so the caller and Config hold the same object.
            return Config.getiConvertor();
        }
        return new TextToSpeechConvertor(activity);
    }
}
