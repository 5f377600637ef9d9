package com.quarivel.android.alexa.interfaces.speechrecognizer;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * StopCapture: the service heard the end of speech; recording stops.
 */
public class ExpectSpeechItem extends AvsItem {
    /**
     * Carries nothing; recording stops once this item is handled.
     */
    public ExpectSpeechItem() {
        super("StopCapture");
    }

    @Override
    public String getNamespace() {
        return "SpeechRecognizer";
    }
}
