/*
 * Runs once per process before any activity, so Config's statics are filled for every screen,
 * including after the process is recreated.
 */
package com.ixvibex.voice.translator;

import android.app.Application;

import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.ConfigUtil.MyPreference;

/**
 * Hands Config its context and preferences before any screen starts, as Dashboard.onCreate reads
 * the preferences before it sets the context itself.
 */
public class TranslatorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Config.setContext(this);
        Config.myPreference = new MyPreference(this);
    }
}
