package com.quarivel.android.alexa.interfaces.speechrecognizer;

import com.google.gson.JsonObject;
import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * ExpectSpeech: the service waits for more speech; the microphone opens again.
 */
public class AuthorizationItem extends AvsItem {
    private final JsonObject initiator;

    /**
     * Handed back in the next Recognize event, which answers this directive.
     */
    public JsonObject getInitiator() {
        return initiator;
    }

    /**
     * Stored as given, not copied, so changes made to the object elsewhere show in what is handed
     * back.
     */
    public AuthorizationItem(JsonObject initiator) {
        super("ExpectSpeech");
        this.initiator = initiator;
    }

    @Override
    public String getNamespace() {
        return "SpeechRecognizer";
    }
}
