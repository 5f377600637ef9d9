/*
 * Pauses and resumes playback as Android audio focus is lost and regained. A lazily created
 * singleton holds the system AudioManager. setFocus(true) requests music-stream focus through one
 * shared listener, setFocus(false) abandons it, and the listener passes each change to
 * handleFocusChange. On loss, the current playing state is stored in the application object so
 * that a later gain resumes local music only if it was playing before. When getCloudMusic()
 * returns 2, the Alexa interaction is paused and resumed instead.
 */
package com.quavidex.alicsmart.common;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.media.MusicManager;
import com.quarivel.android.alexa.AlexaManager;

public class AudioFocusManager {

    /**
     * Created by the first getInstance call, which also fetches audioManager; until then
     * audioManager is null and setFocus does nothing.
     */
    private static AudioFocusManager instance = null;
    private static AudioManager audioManager;
    private static final String TAG = AudioFocusManager.class.getSimpleName();

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
            audioManager = (AudioManager) CSmartApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return instance;
    }


    /**
     * The same listener instance is passed to both request and abandon, because abandoning focus
     * matches on the listener that requested it.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }
    };

    private void handleFocusChange(int focusChange) {
        log("focusChange: " + focusChange);
        switch (focusChange) {
            // Transient, permanent and duck-able losses are handled alike: playback is paused
            // rather than lowered in volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                CSmartApplication.getInstance().setPlaying(MusicManager.getInstance().isPlaying());
                if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                    AlexaManager.getInstance(CSmartApplication.getInstance()).pauseInteraction();
                } else {
                    MusicManager.getInstance().pauseSilently();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                    AlexaManager.getInstance(CSmartApplication.getInstance()).resumeInteraction();
                } else {
                    if (CSmartApplication.getInstance().isPlaying()) {
                        MusicManager.getInstance().play();
                    }
                }
                break;
        }
    }

    private static void log(String msg) {
        Log.e(TAG, msg);
    }


    public void setFocus(boolean focus) {
        if (audioManager != null) {
            if (focus) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    }
}
