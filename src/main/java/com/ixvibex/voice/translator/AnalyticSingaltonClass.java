/*
 * Wraps one Google Analytics Tracker, built on the first getInstance call from the tracking id
 * resource, and logs each hit before sending it. A screen view first sets the screen name on the
 * tracker, and that name then stays on the tracker for later hits.
 */
package com.ixvibex.voice.translator;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvibex.voice.translator.Utility.Utility;

/**
 * One Google Analytics tracker for the app: screen views and events.
 */
public class AnalyticSingaltonClass {
    private static final String TAG = "Analytics";
    private static AnalyticSingaltonClass instance;
    private final Tracker tracker;

    private AnalyticSingaltonClass(Context context) {
        // The tracker is built through the application context, not the context that was passed
        // in.
        tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(context.getString(R.string.ga_tracking_id));
    }

    public static AnalyticSingaltonClass getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticSingaltonClass(context);
        }
        return instance;
    }

    public void sendScreenAnalytics(String screenName) {
        // The tests count these log lines, one per screen view.
        Utility.Logger(TAG, "Screen: " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEventAnalytics(String category, String action) {
        Utility.Logger(TAG, "Event: " + category + ", " + action);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
