package com.quarivel.android.alexa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quarivel.android.alexa.AvsClient;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Keeps the directive stream of the voice service open while bound: the directives pushed on it
 * reach the app as AvsEvents. The stream is opened again whenever it ends, so a sign-in or a
 * network change is picked up, and a ping keeps the connection alive.
 */
public class DownChannelService extends Service {
    private static final long RETRY_MS = 5000;
    /**
     * Five minutes; the ping goes out only while authorized but is scheduled again either way.
     */
    private static final long PING_MS = 5 * 60 * 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    /**
     * volatile, so reconnect on another thread cancels the call the loop set last.
     */
    private volatile Call call;
    private Thread thread;

    public class LocalBinder extends Binder {
        public DownChannelService getService() {
            return DownChannelService.this;
        }
    }

    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            if (AvsClient.getInstance(DownChannelService.this).isAuthorized()) {
                AvsClient.getInstance(DownChannelService.this).ping();
            }
            handler.postDelayed(this, PING_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        thread = new Thread("directives") {
            @Override
            public void run() {
                while (running) {
                    AvsClient client = AvsClient.getInstance(DownChannelService.this);
                    call = client.newDirectivesCall();
                    // A null call just waits RETRY_MS and is asked for again.
                    if (call != null) {
                        try (Response response = call.execute()) {
                            if (response.isSuccessful()) {
                                // Done each time the stream opens, before the blocking read of
                                // directives.
                                client.synchronizeState();
                                // Blocks until the stream ends; the loop then opens it again after
                                // the pause.
                                client.readDirectives(response);
                            }
                        } catch (Exception e) {
                            // closed, cancelled or unreachable: opened again below
                        }
                    }
                    try {
                        // Keeps a failing connection from being retried in a tight loop; an
                        // interrupt cuts the wait short.
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        // reconnect asked
                    }
                }
            }
        };
        thread.start();
        handler.postDelayed(ping, PING_MS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Opens the stream again at once.
     */
    public void reconnect() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        // Cancelling ends a blocked read and the interrupt ends the sleep, so the stream opens
        // again at once.
        thread.interrupt();
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the loop exits instead of opening the stream again after the cancel.
        running = false;
        handler.removeCallbacks(ping);
        reconnect();
        super.onDestroy();
    }
}
