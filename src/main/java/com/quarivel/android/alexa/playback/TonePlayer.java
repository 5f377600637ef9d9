package com.quarivel.android.alexa.playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.quarivel.android.alexa.Resources;

/**
 * Plays short UI tones.
 */
public class TonePlayer{


    private Context context;

    private boolean playing = false;
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;

    public TonePlayer(Context context){
        this.context = context.getApplicationContext();
    }


    /**
     * Stop and clear a current sound if there is one
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            playing = false;
        }
    }

    /**
     * Plays the tone once, without looping.
     */
    public void play(int type){
        playSound(type, false);
    }

    /**
     * Play a tone of the given type (7 sorry, 8 wake sound, 9 endpointing)
     * @param tone the given tone type
     * @param loop whether or not the sound should loop
     */
    public void playSound(int tone, boolean loop) {
        // Always stops the current tone first; types other than 7, 8 and 9 leave id at 0 and play
        // nothing.
        stop();
        int id = 0;
        if(7 == tone){
            id = Resources.Raws.sorry_i_cant_hear_it;
        }else if(8 == tone){
            id = Resources.Raws.med_ui_wakesound_touch;
        }else if(9 == tone){
            id = Resources.Raws.med_ui_endpointing_touch;
        }
        if(id != 0 && player == null) {
            player = MediaPlayer.create(context, id);
            // Only the sorry tone (7) gets the completion listener.
            if (completionListener != null && 7 == tone) {
                player.setOnCompletionListener(completionListener);
            }
            player.setLooping(loop);
            player.start();
            playing = false;
        }
    }

    /**
     * The listener is attached when a player is created, so it applies from the next sorry tone
     * on.
     */
    public void setCompletionListener(MediaPlayer.OnCompletionListener listener){
        this.completionListener = listener;
    }

}
