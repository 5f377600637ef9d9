/*
 * Plays one internet radio stream at a time through LibVLC and reports its state to the app by
 * broadcast. The first play builds the LibVLC instance and player on the calling thread; later
 * play or stop calls hand the work to a background StopVlcRunnable, which releases the current
 * player and, while currentUrl is non-empty, builds a new one for it. The stopping flag marks that
 * such a task is pending, and play returns early while it is set. Player events become broadcasts
 * through eventListener.
 */
package com.quavidex.alicsmart.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.common.Constants;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class RadioPlayer {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RadioPlayer instance;
    private static final String TAG = RadioPlayer.class.getSimpleName();
    private MediaPlayer mediaPlayer;
    private LibVLC libVlc;
    /**
     * stopLock makes background tasks run one at a time; playerLock guards the check-and-set of
     * stopping inside play and stop.
     */
    private Object stopLock = new Object();
    private Object playerLock = new Object();
    private boolean stopping = false;
    /**
     * The URL a pending task will start; stop sets it to null so the task only releases.
     */
    private String currentUrl = "";
    /**
     * Set true by the first PositionChanged event and false by stop; isPlaying returns it.
     */
    private boolean started = false;

    public static RadioPlayer getInstance() {
        if (instance == null) {
            synchronized (RadioPlayer.class) {
                if (instance == null) {
                    instance = new RadioPlayer();
                }
            }
        }
        return instance;
    }

    // state: 1 playing, 2 error, 3 stopped
    private void sendStateBroadcast(String url, int state) {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_UPDATE_RADIO_PLAYSTATE);
        intent.putExtra(Constants.EXTRA_RADIO_URL, url);
        intent.putExtra(Constants.EXTRA_RADIO_PLAYSTATE, state);
        CSmartApplication.getInstance().sendBroadcast(intent);
    }

    private void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Joins the ABI list with commas and searches it, e.g. arm64-v8a,armeabi-v7a,armeabi, yields
     * true. Before Lollipop only CPU_ABI and CPU_ABI2 are checked.
     */
    private boolean supportsArmV7() {
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            logError("Build.CPU_ABI: " + Build.CPU_ABI);
            logError("Build.CPU_ABI2: " + Build.CPU_ABI2);
        }
        StringBuilder builder = new StringBuilder();
        for (String abi : abis) {
            builder.append(abi).append(',');
        }
        logError(builder.toString());

        return builder.toString().contains("armeabi-v7a");
    }

    /*
     *播放 URL的电台
     */
    public void play(String url) {
        logError("play radio url:" + url);
        // Assigned before every check, so even a call that returns early changes what a pending
        // task does at its URL test: an empty URL makes it only release, a new URL makes it start
        // that one.
        currentUrl = url;
        // An empty or null URL and a device without armeabi-v7a both broadcast state 2 without
        // touching the player.
        if (TextUtils.isEmpty(url)) {
            sendStateBroadcast(url, 2);
            return;
        }
        if (!supportsArmV7()) {
            sendStateBroadcast(url, 2);
            return;
        }
        if (stopping) {
            Log.e(TAG, "!!!!! playOnlineRadio isstoping return:" + url);
            return;
        }
        if (mediaPlayer == null) {
            libVlc = new LibVLC(CSmartApplication.getInstance());
            mediaPlayer = new MediaPlayer(libVlc);
            if (!TextUtils.isEmpty(currentUrl)) {
                Media media = new Media(libVlc, Uri.parse(currentUrl));
                mediaPlayer.setMedia(media);
                mediaPlayer.setEventListener(eventListener);
                mediaPlayer.play();
                Log.e(TAG, "!!!!! playOnlineRadio play:" + currentUrl);
            }
        } else {
            // With a player already present, a RadioRestartTask releases it and starts currentUrl
            // on a new one, away from the calling thread.
            synchronized (playerLock) {
                if (stopping) {
                    Log.e(TAG, "!!!! playOnlineRadio stop isstoping return:");

                } else {
                    stopping = true;
                    Log.e(TAG, "!!!!! playOnlineRadio isStopping set true");
                    Thread restartTask = new Thread(new RadioRestartTask(this, mediaPlayer, libVlc));
                    restartTask.start();
                    Log.e(TAG, "!!!!! playOnlineRadio stop end");
                }
            }
        }
    }

    public boolean isPlaying() {
        return started;
    }

    public void stop() {
        started = false;
        // currentUrl is cleared under playerLock, so the RadioStopTask started here, or a task
        // already pending that has not reached its URL test, releases without restarting.
        synchronized (playerLock) {
            currentUrl = null;
            if (stopping) {
                Log.e(TAG, "!!!! stop isstoping return:");
            } else {
                Log.e(TAG, "!!!!! stop start");
                if (mediaPlayer != null) {
                    stopping = true;
                    Log.e(TAG, "!!!!!  stop isStopping set true");
                    Thread stopTask = new Thread(new RadioStopTask(this, mediaPlayer, libVlc));
                    stopTask.start();
                }
                Log.e(TAG, "!!!!! stop end");
            }
        }
    }

    /**
     * Broadcasts carry the URL current when the event arrives, which is null after stop; Paused
     * events are ignored.
     */
    MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(VLCEvent event) {
            handleEvent((MediaPlayer.Event) event);
        }

        public void handleEvent(MediaPlayer.Event event) {
            Log.e(TAG, "" + event.type);
            if (event.type == MediaPlayer.Event.Stopped) {
                sendStateBroadcast(currentUrl, 3);
            } else if (event.type == MediaPlayer.Event.Playing) {
                sendStateBroadcast(currentUrl, 1);
            } else if (event.type == MediaPlayer.Event.Paused) {
            } else if (event.type == MediaPlayer.Event.PositionChanged) {
                started = true;
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                sendStateBroadcast(currentUrl, 2);
            }
        }
    };

    /**
     * Inner class, so run acts on the enclosing RadioPlayer's mediaPlayer, libVlc, currentUrl and
     * stopping fields as they are when it runs.
     */
    class StopVlcRunnable implements Runnable {
        String tag = "";

        public StopVlcRunnable(MediaPlayer mediaPlayer, LibVLC libVLC) {
        }

        @Override
        public void run() {
            Log.e(TAG, "!!!!! StopVlcRunable running:" + Thread.currentThread().getId());
            // A task that finds stopping already false returns without touching the player.
            synchronized (stopLock) {
                if (!stopping) {
                    Log.e(TAG, "!!!!! StopVlcRunable isstoping return:" + tag);

                } else {
                    Log.e(TAG, "!!!!! StopVlcRunable radioMediaPlayer stop " + tag);
                    mediaPlayer.release();
                    Log.e(TAG, "!!!!! StopVlcRunable radioMediaPlayer release " + tag);
                    libVlc.release();
                    Log.e(TAG, "!!!!! StopVlcRunable libVLC release " + tag);
                    // A non-empty currentUrl means restart: a fresh LibVLC and player are built
                    // and started for it.
                    if (!TextUtils.isEmpty(currentUrl)) {
                        libVlc = new LibVLC(CSmartApplication.getInstance());
                        mediaPlayer = new MediaPlayer(libVlc);
                        if (!TextUtils.isEmpty(currentUrl)) {
                            Media media = new Media(libVlc, Uri.parse(currentUrl));
                            mediaPlayer.setMedia(media);
                            mediaPlayer.setEventListener(eventListener);
                            mediaPlayer.play();
                            Log.e(TAG, "!!!!! StopVlcRunable release end play:" + currentUrl);
                        }
                    }

                    // Cleared last, so play and stop keep refusing new work until the release and
                    // any restart are done.
                    stopping = false;
                    Log.e(TAG, "!!!!! StopVlcRunable isStopping set false");
                }
            }
        }
    }

}
