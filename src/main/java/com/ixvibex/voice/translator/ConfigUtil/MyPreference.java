/*
 * Reads everything from one private preferences file. A fresh instance on the same context sees
 * what an earlier one stored with savingPref or setfirst. Writes use apply: readers of the same
 * file see them at once, and they reach disk in the background.
 */
package com.ixvibex.voice.translator.ConfigUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored settings. The language pair is held in memory: the setters change the held values,
 * savingPref stores them and settingPref reloads the stored ones. The flags are stored at once.
 */
public class MyPreference {
    private static final String PREF_NAME = "translator_preferences";
    private static final String SPEAK_LNG = "speak_lng";
    private static final String LISTEN_LNG = "listen_lng";
    private static final String FIRST = "first";
    private static final String STARTED = "started";
    private static final String CONVERTED = "converted";
    private final SharedPreferences preferences;
    private String speak_lng, listen_lng;

    public MyPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Loads the pair at construction, so the getters return the stored pair, or "en" and "de",
        // right away.
        settingPref();
    }

    public void settingPref() {
        // With nothing stored, the pair defaults to English to German, the same as
        // Config.Configuration's initial values.
        speak_lng = preferences.getString(SPEAK_LNG, "en");
        listen_lng = preferences.getString(LISTEN_LNG, "de");
    }

    public void savingPref() {
        preferences.edit().putString(SPEAK_LNG, speak_lng).putString(LISTEN_LNG, listen_lng).apply();
    }

    public boolean getfirst() {
        // Stays true until setfirst(false) is stored, so a clean install counts as a first start.
        return preferences.getBoolean(FIRST, true);
    }

    public void setfirst(boolean first) {
        preferences.edit().putBoolean(FIRST, first).apply();
    }

    public boolean isStarted() {
        return preferences.getBoolean(STARTED, false);
    }

    public boolean getconverted() {
        return preferences.getBoolean(CONVERTED, false);
    }

    public String getSpeak_lng() {
        return speak_lng;
    }

    public void setSpeak_lng(String speak_lng) {
        this.speak_lng = speak_lng;
    }

    public String getListen_lng() {
        return listen_lng;
    }

    public void setListen_lng(String listen_lng) {
        this.listen_lng = listen_lng;
    }
}
