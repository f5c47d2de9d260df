/*
 * Builds the map once, on the first call, and returns that same HashMap on every later call. Each
 * ISO code becomes a Locale, and the key is locale.getLanguage(), so the key is the code Locale
 * reports rather than the one in the list.
 */
package com.ixvibex.voice.translator.Utility;

import java.util.HashMap;
import java.util.Locale;

/**
 * Language code to English name, for every language java.util.Locale knows. The codes are those
 * Locale gives, which on Android are the old ones for Indonesian, Hebrew and Yiddish (in, iw, ji).
 */
public class AvailableLanguages {
    private static HashMap<String, String> languages;

    public static HashMap<String, String> getLanguages() {
        if (languages == null) {
            languages = new HashMap<>();
            for (String code : Locale.getISOLanguages()) {
                Locale locale = new Locale(code);
                languages.put(locale.getLanguage(), locale.getDisplayLanguage(Locale.ENGLISH));
            }
        }
        return languages;
    }
}
