package com.quarivel.android.alexa.connection;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the voice service, so every call shares its connections.
 */
public class HttpClientProvider {
    /**
     * The directive stream's client is built from this one with newBuilder and shares its
     * connections.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so only one client is ever made.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // A reply is read only after the recorded speech has been sent, so reads wait long.
            client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
