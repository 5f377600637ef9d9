/*
 * Plays bundled raw sounds through one MediaPlayer held by a lazily created process-wide instance.
 * play stops any current sound, maps a numeric alert code to a raw resource, then creates and
 * starts the player; pause, resume and stop all act on that same player. playByType and
 * getAlertResource map the strings TIMER, ALARM and REMINDER to codes or resources. The paused
 * flag lets isPlaying report a paused sound as still playing.
 */
package com.quarivel.android.alexa.playback;

import android.content.Context;
import android.media.MediaPlayer;

import com.quarivel.android.alexa.Resources;

public class AlertManager {
    public static AlertManager instance;
    private Context context;

    private MediaPlayer player;

    private boolean paused = false;

    private MediaPlayer.OnCompletionListener completionListener;

    private AlertManager(Context context){
        // Keeping the application context stops the static instance from holding an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns -1 for any other type or for null; the mapped tracks match the looping choices made
     * in play.
     */
    public static int getAlertResource(String alertType){
        if("TIMER".equals(alertType)){
            return Resources.Raws.med_system_alerts_melodic_02;
        }else if("ALARM".equals(alertType)){
            return Resources.Raws.med_system_alerts_melodic_01;
        }else if("REMINDER".equals(alertType)){
            return Resources.Raws.med_alerts_notification_03;
        }
        return -1;
    }

    public static AlertManager getInstance(Context context){
        if(instance == null){
            // Only the first caller's context is kept; contexts passed to later calls are ignored.
            instance = new AlertManager(context);
        }
        return instance;
    }

    /**
     * Play a sound of the given type
     * (0 alarm, 1 timer, 2 reminder, 3 notification, 4 error, 5 start, 6 stop, 7 sorry)
     */
    public void play(int alert, boolean loop) {
        stop();
        // Zero means no sound, so an unknown code leaves it at zero and nothing plays. For
        // example, play(1, false) picks the short timer tone, while play(1, true) picks the full
        // one.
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
        // stop has just cleared player, so only the resource id decides whether a sound starts.
        if(id != 0 && player == null) {
            player = MediaPlayer.create(context, id);
            if(completionListener != null && 7 == alert){
                player.setOnCompletionListener(completionListener);
            }

            player.setLooping(loop);
            player.start();
            paused = false;
        }
    }

    /**
     * Play an alert by its type string
     * @param alertType TIMER, ALARM or REMINDER; other values are ignored
     * @param loop whether or not the sound should loop
     */
    public void playByType(String alertType, boolean loop){
        // -1 marks an unrecognised or null type, which is then ignored rather than played.
        int alert  = -1;
        if("TIMER".equals(alertType)){
            alert = 1;
        }else if("ALARM".equals(alertType)){
            alert = 0;
        }else if("REMINDER".equals(alertType)){
            alert = 2;
        }
        if(alert != -1){
            play(alert, loop);
        }
    }

    public boolean isPlaying(){
        // MediaPlayer reports a paused sound as not playing, so the flag keeps it counted until
        // stop or resume.
        return (player != null && player.isPlaying()) || paused;
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            paused = false;
        }
    }

    public void pause(){
        if(player != null){
            player.pause();
            paused = true;
        }
    }
    public void resume(){
        if(player != null){
            player.start();
            paused = false;
        }
    }
}
