/*
 * Builds the Accept-Language header for radio directory requests from the device's current
 * language.
 */
package com.quavidex.alicsmart.tunein;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Headers sent with the radio directory requests: the language the directory answers in.
 */
public class RequestHeaders {
    private static RequestHeaders instance;
    private Context context;

    private RequestHeaders(Context context) {
        // Keeps the application context, so the static instance holds no activity; later context
        // arguments are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized RequestHeaders getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHeaders(context);
        }
        return instance;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Read on each call, so a language change shows in the next request; a locale such as
        // en_US sends "en".
        Locale locale = context.getResources().getConfiguration().locale;
        headers.put("Accept-Language", locale.getLanguage());
        return headers;
    }
}
