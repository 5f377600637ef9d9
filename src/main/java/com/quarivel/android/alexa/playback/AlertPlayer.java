package com.quarivel.android.alexa.playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.quarivel.android.alexa.Resources;

/**
 * Plays alert, notification and error sounds.
 */
public class AlertPlayer {
    private Context context;

    private boolean playing = false;
    private MediaPlayer player;

    private MediaPlayer.OnCompletionListener completionListener;

    public AlertPlayer(Context context){
        // Keeps the application context so a short-lived activity passed in is not held by the
        // player.
        this.context = context.getApplicationContext();
    }

    /**
     * Stop and clear a current sound if there is one
     */
    public void stop() {
        // Releasing and nulling the player lets playAlert create a fresh one; with nothing loaded
        // this does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            playing = false;
        }
    }

    /**
     * Play an alert of the given alert type
     * (0 alarm, 1 timer, 2 reminder, 3 notification, 4 error, 5 start, 6 stop, 7 sorry)
     * @param alert the given alert type
     * @param loop whether or not the sound should loop
     */
    public void playAlert(int alert, boolean loop) {
        // Stopping first leaves player null, so the check below passes for any known type; an
        // unknown type still silences the current sound.
        stop();
        int id = 0;
        if(alert == 0){
            if(loop) {
                id = Resources.Raws.med_system_alerts_melodic_01;
            }else{
                id = Resources.Raws.med_system_alerts_melodic_01_short;
            }
        }else if(1 == alert){
            if(loop) {
                id = Resources.Raws.med_system_alerts_melodic_02;
            }else{
                id = Resources.Raws.med_system_alerts_melodic_02_short;
            }
        }else if(2 == alert){
            id = Resources.Raws.med_alerts_notification_03;
        }else if(3 == alert){
            id = Resources.Raws.default_notification_sound;
        }else if(4 == alert){
            id = Resources.Raws.error;
        }else if(5 == alert){
            id = Resources.Raws.start;
        }else if(6 == alert){
            id = Resources.Raws.stop;
        }else if(7 == alert){
            id = Resources.Raws.sorry_i_cant_hear_it;
        }
        // An id of 0 means the type matched nothing in 0 to 7, so nothing plays.
        if(id != 0 && player == null) {
            player = MediaPlayer.create(context, id);
            // Only the sorry sound (7) reports completion to the listener.
            if (completionListener != null && 7 == alert) {
                player.setOnCompletionListener(completionListener);
            }
            player.setLooping(loop);
            player.start();
            playing = false;
        }
    }

    /**
     * Play an alert by its type string
     * @param alertType TIMER, ALARM or REMINDER; other values are ignored
     * @param loop whether or not the sound should loop
     */
    public void playAlertByType(String alertType, boolean loop){
        // 3 marks no match here, so a notification cannot be asked for by string; e.g. TIMER maps
        // to 1 and plays the timer sound.
        int alert  = 3;
        if("TIMER".equals(alertType)){
            alert = 1;
        }else if("ALARM".equals(alertType)){
            alert = 0;
        }else if("REMINDER".equals(alertType)){
            alert = 2;
        }
        if(alert != 3){
            playAlert(alert, loop);
        }
    }
}
