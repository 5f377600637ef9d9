/*
 * Lazily created singleton that fronts one optional MusicPlayer for the UI and voice features.
 * Calls that reach the player first check for a missing one, then return a neutral value (empty
 * list, -1, 0, false, empty string or null) or do nothing. Playback commands such as play, pause,
 * stop and the track steps then broadcast ACTION_UPDATE_GUI. It also keeps the app's manual-pause
 * flag, and for voice interruptions it saves the app's cloud-music mode in pauseForVoice so
 * resumeForVoice can restore it and resume playback.
 */
package com.quavidex.alicsmart.media;

import android.content.Intent;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.TelephonyUtils;
import com.quarivel.android.alexa.utility.DebugLog;

import java.util.ArrayList;

public class MusicManager {
    private static final String TAG = MusicManager.class.getSimpleName();

    private static MusicManager instance;
    private MusicPlayer player;
    /**
     * Mode saved before a voice interruption. -1 means nothing is saved, which makes
     * resumeForVoice skip restoring and resuming.
     */
    private int cloudMusicMode = -1;

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }

        return instance;
    }

    private void restoreCloudMusic() {
        if (cloudMusicMode != -1 || cloudMusicMode != 0 || cloudMusicMode != 2)
            CSmartApplication.getInstance().setCloudMusic(cloudMusicMode);

        // Clearing the saved mode lets only one resume act on a given pause.
        cloudMusicMode = -1;
    }

    public void clearPlayer() {
        if (null != player) {
            // The player object is reset rather than dropped, so later calls still reach it.
            player.reset();
        }
    }

    public void setPlayer(MusicPlayer mPlayer) {
        player = mPlayer;
    }

    // data
    public ArrayList<MusicInfo> getPlaylist() {
        if (player != null)
            return player.getPlaylist();
        return new ArrayList<MusicInfo>();
    }

    public void setPlaylist(ArrayList<MusicInfo> playList) {
        if (player != null)
            player.setPlaylist(playList);
    }

    public int getCurrentIndex() {
        return player != null ? player.getCurrentIndex() : -1;
    }

    public void setCurrentIndex(int index) {
        if (player != null)
            player.setCurrentIndex(index);
    }

    public MusicInfo getCurrentMusic() {
        return player != null ? player.getCurrentMusic() : null;
    }

    public void setCurrentMusic(MusicInfo music) {
        if (player != null) {
            player.setCurrentMusic(music);
            // Unlike playNext, this broadcast is sent only when a player is set.
            broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
        }
    }

    public int getPosition() {
        if (player != null)
            return player.getPosition();
        return 0;
    }

    public void seekTo(int second) {
        if (player != null)
            player.seekTo(second);
    }

    public void playNext() {
        if (player != null)
            player.playNext();
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public void playPrevious() {
        if (player != null)
            player.playPrevious();
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public int getPlayMode() {
        if (player != null)
            return player.getPlayMode();
        return 0;
    }

    public void setPlayMode(int playModel) {
        if (player != null)
            player.setPlayMode(playModel);
    }

    // play status
    public boolean isPlaying() {
        if (player != null)
            return player.isPlaying();
        return false;
    }

    public String getCurrentUrl() {
        return player != null ? player.getCurrentUrl() : "";
    }

    public void play() {
        // Recording the mode here lets a later resumeForVoice restore it even without an
        // intervening pauseForVoice.
        cloudMusicMode = CSmartApplication.getInstance().getCloudMusic();
        CSmartApplication.getInstance().setManualPause(false);
        if (player != null)
            player.start();
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public void resumeForVoice() {
        DebugLog.debug("[dbg-->avsStartMusic] cloudMusic=" + cloudMusicMode);
        // Nothing resumes after a manual pause or stop, since both set the manual-pause flag. When
        // TelephonyUtils reports a call, only the app's playing flag is set instead of resuming
        // the player.
        if (!CSmartApplication.getInstance().isManualPause() && cloudMusicMode != -1) {
            restoreCloudMusic();

            if (TelephonyUtils.isInCall()) {
                CSmartApplication.getInstance().setPlaying(true);
            } else if (player != null) {
                player.resume();
            }
        }
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public void stop() {
        // Marks the stop as the user's, which keeps resumeForVoice from restarting playback.
        CSmartApplication.getInstance().setManualPause(true);
        if (player != null)
            player.stop();
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public void pause() {
        CSmartApplication.getInstance().setManualPause(true);
        if (player != null) {
            player.pause();
        }
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public void pauseForVoice() {
        DebugLog.debug("[dbg-->avsPauseMusic] cloudMusic=" + cloudMusicMode);
        if (player != null) {
            // Marks local playback as 1 and radio as 3.
            if (player.isLocalPlaying())
                CSmartApplication.getInstance().setCloudMusic(1);
            if (player.isCloudPlaying())
                CSmartApplication.getInstance().setCloudMusic(3);

            player.pauseSilently();
        }

        // Example: a playing local track sets the mode to 1, which is saved and replaced by 2. A
        // second call finds 2 and keeps the saved 1 rather than overwriting it with 2.
        if (CSmartApplication.getInstance().getCloudMusic() != 2) {
            cloudMusicMode = CSmartApplication.getInstance().getCloudMusic();
            CSmartApplication.getInstance().setCloudMusic(2);
        }
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    /**
     * Pauses without touching the manual-pause flag or the saved mode, so a later resumeForVoice
     * can still resume.
     */
    public void pauseSilently() {
        if (player != null)
            player.pause();
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    public MusicPlayer getPlayer() {
        return player;
    }

    public void playCurrentTrack() {
        cloudMusicMode = CSmartApplication.getInstance().getCloudMusic();
        CSmartApplication.getInstance().setManualPause(false);
        if (player != null)
            player.playCurrentTrack(true);
        broadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    private void broadcast(Intent action) {
        CSmartApplication.getInstance().sendBroadcast(action);
    }
}
