/*
 * Keeps one InterstitialAd for the whole process and requests a new one after every close, so an
 * ad is usually ready by the next showInterstitial. firstInterstitialLoad must run once to start
 * the first request. showInterstitial only shows an ad that has already loaded and otherwise only
 * asks for one. Each setInterstitialCloseListener call replaces the single listener.
 */
package com.ixvibex.voice.translator.Ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixvibex.voice.translator.R;
import com.ixvibex.voice.translator.Utility.Utility;

/**
 * One interstitial ad for the app. A closed ad tells the listener and loads the next one.
 */
public class InterstitialAdSingleton {
    private static final String LOG_TAG = "Ads";
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static InterstitialAdSingleton mInstance;
    private final InterstitialAd mInterstitialAd;
    private InterstitialAdListener mInterstitialAdListener;

    private InterstitialAdSingleton(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.adClosed();
                }
                // Runs after the listener, so the next showInterstitial has a fresh ad to show.
                loadInterstitial();
            }
        });
    }

    public static InterstitialAdSingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InterstitialAdSingleton(context);
        }
        return mInstance;
    }

    public void setInterstitialCloseListener(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    public void firstInterstitialLoad() {
        loadInterstitial();
    }

    /**
     * Shows a loaded ad; with none loaded yet, asks for one again.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            Utility.Logger(LOG_TAG, "Interstitial shown");
            mInterstitialAd.show();
        } else {
            // On a miss nothing is shown; the request only serves a later call.
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        Utility.Logger(LOG_TAG, "Interstitial requested");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
