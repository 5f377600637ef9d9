/*
 * Streams Play items through one MediaPlayer held by a shared instance, tracking state as IDLE,
 * PREPARING, PLAYING or PAUSED. play releases any old player and prepares the new stream
 * asynchronously. onPrepared seeks to the offset and tells the listener, and the listener must
 * then call start to reach PLAYING. setPlaying and resume move between PLAYING and PAUSED, while
 * stop and interrupt release the player and return to IDLE. Every MediaPlayer callback compares
 * its player with the current one, so events from a replaced player are dropped.
 */
package com.quarivel.android.alexa.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayWithTokenItem;

import java.io.IOException;

/**
 * Plays the streams of Play directives. States: IDLE, PREPARING, PLAYING and PAUSED; a pause for
 * dialog or an alarm keeps the stream, and resume goes on from there.
 */
public class AudioPlayer {
    private static final String IDLE = "IDLE", PREPARING = "PREPARING", PLAYING = "PLAYING", PAUSED = "PAUSED";
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private AvsItem currentItem;
    private String state = IDLE;
    private boolean showTemplate;
    private int lastPosition;

    public interface AudioPlayerListener {
        void onPrepared(AvsItem item);

        void onProgress(AvsItem item, long duration, int percentage);

        void onDataError(AvsItem item, Exception error);

        boolean onPlayerError(AvsItem item, int what, int extra);

        void onPlay(AvsItem item);

        void onResume(AvsItem item);

        void onPause(AvsItem item);

        void onStop(AvsItem item);

        void onItemComplete(AvsItem item);
    }

    /**
     * The context is not used here.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the stream of a Play item; onPrepared is told when it can start.
     */
    public void play(final AvsItem item) {
        // Releasing first nulls the old player, so its late callbacks fail the mp != mediaPlayer
        // checks below.
        release();
        currentItem = item;
        // Reset after release, which had saved the old stream's position into lastPosition.
        lastPosition = 0;
        state = PREPARING;
        // item must be a PlayItem or PlayWithTokenItem; any other type fails this cast before the
        // try.
        final String url = item instanceof PlayItem ? ((PlayItem) item).getUrl() : ((PlayWithTokenItem) item).getUrl();
        final long offset = item instanceof PlayItem ? ((PlayItem) item).getOffsetInMilliseconds() : ((PlayWithTokenItem) item).getOffsetInMilliseconds();
        try {
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    // Offset 0 starts from the beginning; 90000 seeks to 90 seconds before the
                    // listener hears that the stream is prepared.
                    if (offset > 0) {
                        mp.seekTo((int) offset);
                    }
                    // State stays PREPARING; nothing plays until start is called.
                    listener.onPrepared(item);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mediaPlayer) {
                        return;
                    }
                    // The state stays PLAYING and the player is kept; lastPosition is set to the
                    // full duration.
                    lastPosition = mp.getDuration();
                    listener.onItemComplete(item);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp != mediaPlayer) {
                        // Returning true marks a stale player's error as handled, so MediaPlayer
                        // fires no completion for it.
                        return true;
                    }
                    // If the listener returns false, MediaPlayer also calls the completion
                    // listener.
                    return listener.onPlayerError(item, what, extra);
                }
            });
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failing setDataSource or setup drops the half-built player and returns to IDLE
            // before the listener is told.
            release();
            state = IDLE;
            listener.onDataError(item, e);
        }
    }

    /**
     * Starts the prepared stream.
     */
    public void start() {
        // Acts only from PREPARING; a second call while PLAYING or PAUSED does nothing.
        if (mediaPlayer != null && PREPARING.equals(state)) {
            mediaPlayer.start();
            state = PLAYING;
            listener.onPlay(currentItem);
        }
    }

    public void stop() {
        release();
        state = IDLE;
    }

    /**
     * false pauses the stream while dialog or an alarm has the channel; true goes on.
     */
    public void setPlaying(boolean playing) {
        // false pauses only while PLAYING and is ignored in any other state. true always goes to
        // resume, which acts only from PAUSED.
        if (!playing && PLAYING.equals(state)) {
            mediaPlayer.pause();
            state = PAUSED;
        } else if (playing) {
            resume();
        }
    }

    public void resume() {
        if (PAUSED.equals(state)) {
            mediaPlayer.start();
            state = PLAYING;
            listener.onResume(currentItem);
        }
    }

    public boolean isPlaying() {
        return PLAYING.equals(state);
    }

    public String getState() {
        return state;
    }

    /**
     * Nothing prepared, playing or paused: a new item can start.
     */
    public boolean isIdle() {
        return IDLE.equals(state);
    }

    public boolean isNoPlayingState() {
        // True in IDLE and PREPARING.
        return !PLAYING.equals(state) && !PAUSED.equals(state);
    }

    public boolean canInterrupt() {
        // True in PREPARING, PLAYING and PAUSED.
        return !IDLE.equals(state);
    }

    /**
     * Stops the current stream and reports it stopped.
     */
    public void interrupt() {
        // Captured so the listener gets the item; stop leaves currentItem set.
        AvsItem item = currentItem;
        stop();
        listener.onStop(item);
    }

    /**
     * Ends the current stream so that the next queued one plays (a replacing Play or ClearQueue).
     */
    public void playNext() {
        if (canInterrupt()) {
            interrupt();
        }
    }

    public void reset() {
        playNext();
        // Unlike playNext, this also forgets the item, so getCurrentItem returns null afterwards.
        currentItem = null;
    }

    public void setShowTemplate(boolean showTemplate) {
        this.showTemplate = showTemplate;
    }

    public AvsItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentPosition() {
        // Only a started stream is asked. In IDLE or PREPARING the cached value is returned, for
        // example 0 right after play, or the position that release saved.
        if (mediaPlayer != null && (PLAYING.equals(state) || PAUSED.equals(state))) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
        return lastPosition;
    }

    private void release() {
        if (mediaPlayer != null) {
            // Saves the position while the state is still PLAYING or PAUSED, so it can still be
            // read after stop.
            getCurrentPosition();
            MediaPlayer player = mediaPlayer;
            // Cleared before reset and release, so any callback raised meanwhile sees a different
            // player and returns.
            mediaPlayer = null;
            player.reset();
            player.release();
        }
    }
}
