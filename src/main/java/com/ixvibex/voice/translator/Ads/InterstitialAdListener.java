/*
 * Lets a screen act when the shared interstitial ad is closed.
 */
package com.ixvibex.voice.translator.Ads;

/**
 * Told when the interstitial ad closes.
 */
public interface InterstitialAdListener {
    void adClosed();
}
