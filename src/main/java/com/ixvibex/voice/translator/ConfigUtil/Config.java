/*
 * Holds process-wide static state that screens, engines and the background task read directly: a
 * context for toasts, the MyPreference instance, the current recognizer and the language pair.
 * TranslatorApplication fills context and myPreference at startup. TranslatorFactory sets the
 * recognizer each time it makes one. The nested classes hold shared constants: toast texts,
 * request codes for the two language pickers, the result extra key and label strings.
 */
package com.ixvibex.voice.translator.ConfigUtil;

import android.content.Context;

import com.ixvibex.voice.translator.translation_engine.SpeechToTextConvertor;

/**
 * App-wide settings and state: the context for toasts, the stored preferences, the speech
 * recognizer in use, and the constants the screens share.
 */
public class Config {
    public static Context context;
    public static MyPreference myPreference;
    /**
     * Holds only the newest SpeechToTextConvertor, so stopping always reaches the most recent
     * session.
     */
    private static SpeechToTextConvertor iConvertor;

    public static void setContext(Context context) {
        Config.context = context;
    }

    public static MyPreference getMyPreference() {
        return myPreference;
    }

    public static SpeechToTextConvertor getiConvertor() {
        return iConvertor;
    }

    public static void setiConvertor(SpeechToTextConvertor convertor) {
        iConvertor = convertor;
    }

    /**
     * These fields are not final and are read when used: the recognizer at initialize, speech
     * output at onInit, and the URL at doInBackground. A change therefore affects the next request
     * or engine, not a running one.
     */
    public static class Configuration {
        /** The language results are translated into and spoken in. */
        public static String LISTENING_LANGUAGE = "de";
        /** The language the user speaks or types. */
        public static String SPEAKING_LANGUAGES = "en";
        /** The translation direction sent to the service: from-to, as "en-de". */
        public static final String LANGUAGE_FORMAT = "%s-%s";
        /** The translation service (Yandex.Translate v1.5 JSON form); tests point it at a local server. */
        public static String TRANSLATE_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";
    }

    public static class ToastMessages {
        public static final String SELECT_LANGAUE = "Please select both languages";
        public static final String EMPTY_BOX = "Please enter text to translate";
        public static final String EMPTY_EDIT = "No translation to speak";
        public static final String SAME_LANGUAGE_ERROR = "From and To languages must differ";
        public static final String START_SPEAKING = "Start speaking";
        public static final String STOP_SPEAKING = "Stopped listening";
    }

    public static class RequestCode {
        /**
         * The two values differ, so a returned picker result can be matched to its side.
         */
        public static final int YOUR_LANGUAGE_SELECTION_CODE = 101;
        public static final int NATIVE_LANGUAGE_SELECTION_CODE = 102;
    }

    public static class IntentValue {
        public static final String LANGUAGE_CODE = "language_code";
    }

    public static class SharedPref {
        public static final String NULL = "null";
        public static final String SELECT_FROM_LANGUAGE = "Select From Language";
        public static final String SELECT_TO_LANGUAGE = "Select To Language";
    }
}
