/*
 * Both engines share one start call. message is the text that speech output speaks; the recognizer
 * ignores it.
 */
package com.ixvibex.voice.translator.translation_engine;

import com.ixvibex.voice.translator.translation_engine.utils.ConversionCallaback;

/**
 * A speech engine: it starts on initialize and reports to the callback.
 */
public interface IConvertor {
    void initialize(String message, ConversionCallaback callback);
}
