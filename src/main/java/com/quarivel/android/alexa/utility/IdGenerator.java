package com.quarivel.android.alexa.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Message and dialog request ids, and the preferences of the voice assistant.
 */
public class IdGenerator {

    /**
     * Returns a random version 4 UUID as 36-character text, different on every call.
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Every caller gets the same private "alexa" preferences file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("alexa", Context.MODE_PRIVATE);
    }
}
