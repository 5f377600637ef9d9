/*
 * Plays Speak items one at a time through a single MediaPlayer held by a shared instance. play
 * writes any inline MP3 bytes to a cache file, or else uses the url, then prepares asynchronously
 * and starts as soon as the reply is ready, reporting onPrepared and then onPlay. Completion, an
 * error or a failed setup releases the player and clears the item but leaves the busy flag set.
 * Only stop or an outside call to setIdle marks the player idle again. Callbacks are checked
 * against the current player, so a replaced one is ignored.
 */
package com.quarivel.android.alexa.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the spoken replies (Speak), one at a time. It is busy from play until the manager sets it
 * idle again.
 */
public class SpeakPlayer {
    private static SpeakPlayer instance;
    private final Context context;
    private MediaPlayer mediaPlayer;
    private SpeakPlayerListener listener;
    private AvsItem currentItem;
    private boolean idle = true;

    public interface SpeakPlayerListener {
        void onPrepared(AvsItem item);

        void onProgress(AvsItem item, long duration, float progress);

        void onDataError(AvsItem item, Exception error);

        boolean onPlayerError(AvsItem item, int what, int extra);

        void onPlay(AvsItem item);

        void onStop(AvsItem item);

        void onItemComplete(AvsItem item);
    }

    private SpeakPlayer(Context context) {
        // Keeps only the application context, so the shared instance holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    public static SpeakPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SpeakPlayer(context);
        }
        return instance;
    }

    public void setListener(SpeakPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the MP3 sent with the directive, or its url when none was sent.
     */
    public void play(final AvsItem item) {
        // A reply still playing is dropped here without an onStop for it.
        release();
        currentItem = item;
        // Busy from here on, even if the setup below fails.
        idle = false;
        SpeakItem speak = (SpeakItem) item;
        try {
            final MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (speak.getAudio() != null) {
                // Every reply reuses the same file name and overwrites the last one; the old
                // player reading it was already released above.
                File file = new File(context.getCacheDir(), "speak.mp3");
                FileOutputStream out = new FileOutputStream(file);
                out.write(speak.getAudio());
                out.close();
                player.setDataSource(file.getPath());
            } else {
                player.setDataSource(speak.getUrl());
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    // Unlike AudioPlayer, playback starts here without waiting for the caller.
                    listener.onPrepared(item);
                    mp.start();
                    listener.onPlay(item);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A player released after an error reports no completion of its own.
                    if (mp != mediaPlayer) {
                        return;
                    }
                    // idle stays false; the caller marks the player idle through setIdle.
                    release();
                    currentItem = null;
                    listener.onItemComplete(item);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != mediaPlayer) {
                        return true;
                    }
                    // The item is cleared before the listener runs, so a later stop reports no
                    // onStop for it.
                    release();
                    currentItem = null;
                    return listener.onPlayerError(item, what, extra);
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            currentItem = null;
            listener.onDataError(item, e);
        }
    }

    /**
     * Stops the reply playing, if any, and reports it stopped.
     */
    public void stop() {
        release();
        // After a completion or an error the item is already null, so onStop fires only for a
        // reply that was cut short.
        AvsItem item = currentItem;
        currentItem = null;
        idle = true;
        if (item != null && listener != null) {
            listener.onStop(item);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.reset();
            player.release();
        }
    }

    public boolean isPlaying() {
        // False before preparation ends and after completion or an error released the player, even
        // while the busy flag is still set.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isIdleState() {
        return idle;
    }

    public void setIdle() {
        idle = true;
    }

    public void setBusy() {
        idle = false;
    }

    public String getState() {
        return idle ? "idle" : "busy";
    }

    public long getCurrentPosition() {
        // 0 when no player exists, for example after a completion released it.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }
}
