// Stands in for org.videolan.libvlc.MediaPlayer (libVLC for Android) over android.media.MediaPlayer: play()
// opens the stream asynchronously, then reports Playing, PositionChanged every 250 ms while playing,
// Stopped when it ends or is released while playing, and EncounteredError when it fails.
package org.videolan.libvlc;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class MediaPlayer {

    public static class Event extends VLCEvent {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EncounteredError = 0x109;
        public static final int PositionChanged = 0x10c;

        Event(int type) {
            super(type);
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    private static final int POSITION_INTERVAL_MS = 250;

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Media media;
    private volatile EventListener listener;
    private android.media.MediaPlayer player;
    private boolean playing;
    private boolean released;

    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            synchronized (MediaPlayer.this) {
                if (!playing) {
                    return;
                }
            }
            fire(Event.PositionChanged);
            handler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void play() {
        if (released || media == null || player != null) {
            return;
        }
        final android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer prepared) {
                synchronized (MediaPlayer.this) {
                    if (player != mp) {
                        return;
                    }
                    mp.start();
                    playing = true;
                }
                fire(Event.Playing);
                handler.post(positionTick);
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer failed, int what, int extra) {
                if (close(mp)) {
                    fire(Event.EncounteredError);
                }
                return true;
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer completed) {
                if (close(mp)) {
                    fire(Event.Stopped);
                }
            }
        });
        try {
            mp.setDataSource(libVLC.context, media.uri);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            close(mp);
            fire(Event.EncounteredError);
        }
    }

    /** Stops the audio at once; a player that was playing reports Stopped. May be called again. */
    public void release() {
        boolean wasPlaying;
        android.media.MediaPlayer mp;
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            wasPlaying = playing;
            mp = player;
        }
        if (mp != null && close(mp) && wasPlaying) {
            fire(Event.Stopped);
        }
        listener = null;
    }

    /** Releases mp if it is still the current player; true if it was. */
    private boolean close(android.media.MediaPlayer mp) {
        synchronized (this) {
            if (player != mp) {
                return false;
            }
            player = null;
            playing = false;
        }
        handler.removeCallbacks(positionTick);
        mp.release();
        return true;
    }

    private void fire(int type) {
        EventListener current = listener;
        if (current != null) {
            current.onEvent(new Event(type));
        }
    }
}
