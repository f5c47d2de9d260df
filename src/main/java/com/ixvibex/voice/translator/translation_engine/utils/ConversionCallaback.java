/*
 * SpeechToTextConvertor calls onSuccess, then onCompletion(true); both engines report failures
 * through onErrorOccured.
 */
package com.ixvibex.voice.translator.translation_engine.utils;

/**
 * Results and errors from the speech engines.
 */
public interface ConversionCallaback {
    void onSuccess(String result);

    void onCompletion(boolean isCompleted);

    void onErrorOccured(String error);
}
