/*
 * Plays one playlist through the source picked by the app's cloud-music mode, which is read from
 * CSmartApplication on every call. Mode 1 uses a local MediaPlayer, mode 2 forwards commands to
 * AvsClient and reads AudioPlayer, and mode 3 streams the current URL through RadioPlayer.
 * playCurrentTrack is the entry that (re)loads a track: for mode 1 it builds a fresh MediaPlayer
 * in prepareCurrentTrack. That player's listeners start playback when prepared, record failures,
 * and on completion choose the next index by playMode and load it again. MusicManager calls in
 * here, and a PlayerListener hears start, completion and error.
 */
package com.quavidex.alicsmart.media;

import android.media.MediaPlayer;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.AudioFocusManager;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.AvsClient;
import com.quarivel.android.alexa.player.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MusicPlayer {

    private static final String TAG = MusicPlayer.class.getSimpleName();

    /**
     * Owned list; getPlaylist hands out this same instance, so callers' changes show up here.
     */
    private ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
    /**
     * -1 means no track is selected. Most reads check the index against the list bounds before
     * using it.
     */
    private int currentIndex = -1;
    private MusicInfo currentMusic;
    /**
     * Modes 0 and 2 step through the list in order and mode 1 picks at random. In mode 2 a
     * finished track is replayed instead of advancing.
     */
    public int playMode = 0;
    private MediaPlayer mediaPlayer;
    /**
     * URLs of tracks whose playback failed since the last full-failure stop, used to tell when
     * every playlist entry has failed.
     */
    private HashMap<String, MusicInfo> failedMusic = new HashMap<String, MusicInfo>();
    /**
     * Cleared once every track has failed, so completion does not load another track; completion
     * then sets it again.
     */
    private boolean continuePlaying = true;
    private int position;
    /**
     * Called from MediaPlayer callbacks without a null check, so it must be set before a mode 1
     * track is prepared.
     */
    private PlayerListener listener;

    public interface PlayerListener {
        void onPlayStarted();

        void onPlayCompleted();

        void onPlayError();

    }

    /**
     * setup mediaplayer
     */
    private void prepareCurrentTrack() {
        // Focus is set off and then on before every prepare, in the same order that start and
        // resume use.
        AudioFocusManager.getInstance().setFocus(false);
        AudioFocusManager.getInstance().setFocus(true);
        final MusicInfo musicInfo;
        // With no valid index nothing is prepared, and the player released by playCurrentTrack
        // stays null.
        if (playlist.size() > 0 && currentIndex >= 0 && currentIndex < playlist.size()) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset returns a reused player to the idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();
                // Captured as final so every listener below acts on the track prepared here, even
                // if currentIndex moves later.
                musicInfo = playlist.get(currentIndex);

                Log.e(TAG, "musicInfo=" + musicInfo.toString());
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        Log.d(TAG, "OnError - Error code: " + what + " Extra code: " + extra);

                        // delete the failing music from storage
                        MusicRepository.getInstance().deleteMusic(musicInfo);
                        // Playback stops once every URL in the playlist has failed.
                        failedMusic.put(musicInfo.getUrl(), musicInfo);
                        boolean allFailed = true;
                        for (MusicInfo music : playlist) {
                            allFailed = allFailed && failedMusic.containsKey(music.getUrl());
                        }
                        if (allFailed) {
                            continuePlaying = false;
                        }

                        listener.onPlayError();

                        // Returning false makes MediaPlayer call the completion listener, so an
                        // error advances like a finished track. Example in mode 0: with three
                        // tracks that all fail, the third error sets continuePlaying to false.
                        // That completion then clears the record instead of loading another
                        // attempt.
                        return false;
                    }
                });

                try {
                    mediaPlayer.setDataSource(musicInfo.getUrl());
                } catch (IllegalStateException e) {
                    // An IllegalStateException is only logged, and prepareAsync still runs.
                    Log.e(TAG, "setDataSource IllegalStateException");
                }
                // Preparation runs asynchronously; playback begins only in onPrepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // Stores the duration on the track object in milliseconds, as MediaPlayer
                        // reports it.
                        musicInfo.setDuration(mediaPlayer.getDuration());

                        // Records the play under the recently-played label string.
                        MusicDao.recordPlay(musicInfo, CSmartApplication.getInstance().getString(R.string.recently_played));
                        listener.onPlayStarted();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (continuePlaying) {
                            if (2 != playMode)
                                selectNext();

                            // Restarts via playCurrentTrack, which releases this MediaPlayer and
                            // prepares the selected track again.
                            playCurrentTrack(false);
                        } else {
                            continuePlaying = true;
                            failedMusic.clear();
                        }

                        // Runs after the next track's preparation has been started, or after the
                        // failure record was cleared.
                        listener.onPlayCompleted();
                    }

                });
            } catch (IOException e) {
                // An IOException from setDataSource leaves the track unprepared; only its stack
                // trace is printed.
                e.printStackTrace();
            }
        }
    }


    private void selectPrevious() {

        // Steps back with wrap-around: with four tracks, index 0 becomes 3, and with an empty list
        // the index becomes -1. Mode 1 needs a non-empty list because Random.nextInt rejects a
        // bound of 0. Other modes leave the index alone.
        if (playMode == 0
                || playMode == 2) {
            currentIndex -= 1;
            if (currentIndex < 0) {
                currentIndex = playlist.size() - 1;
            }
        } else if (playMode == 1
                && playlist.size() > 0) {
            Random r = new Random();
            currentIndex = r.nextInt(playlist.size());
        }
    }

    private void selectNext() {
        if (playMode == 0
                || playMode == 2) {

            // From -1 or from the last index this wraps to 0; with four tracks, 3 becomes 0.
            currentIndex += 1;
            if (currentIndex > playlist.size() - 1) {
                currentIndex = 0;
            }
        } else if (playMode == 1
                && playlist.size() > 0) {
            Random r = new Random();
            currentIndex = r.nextInt(playlist.size());
        }
    }

    /**
     * Takes seconds and acts only in mode 1, where 90 becomes 90000 milliseconds; other modes
     * ignore it.
     */
    public void seekTo(int second) {
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(second * 1000);
                }
                break;
            case 3:
                break;

            default:
                Log.e(TAG, " seekTo() default");
                break;
        }
    }

    /**
     * @param currentMusic the currentMusic to set
     */
    public void setCurrentMusic(MusicInfo currentMusic) {
        this.currentMusic = currentMusic;
    }


    /**
     * @param listener the listener to set
     */
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Stops playback, then restarts the current track for the active source
     */
    public void playCurrentTrack(boolean abortAlexa) {
        // The radio stream is stopped first in every mode. Any local player is released so
        // prepareCurrentTrack starts from a new instance.
        RadioPlayer.getInstance().stop();
        // MusicManager.playCurrentTrack passes true. Completion and the next/previous steps pass
        // false, so the AlexaManager interaction is left alone here.
        if (abortAlexa) {
            AlexaManager.getInstance(CSmartApplication.getInstance()).abortAllInteraction();
        }
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                prepareCurrentTrack();
                break;
            case 3:
                if (playlist.size() > 0 && currentIndex >= 0 && currentIndex < playlist.size())
                    RadioPlayer.getInstance().play(playlist.get(currentIndex).getUrl());
                break;
            default:
                break;
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 1:
                if (playlist.size() > 0 && currentIndex < playlist.size() && null != mediaPlayer) {
                    isPlaying = mediaPlayer.isPlaying();
                    break;
                }
                // no local track loaded: falls through to the Alexa player state
            case 2:
                isPlaying = AudioPlayer.getInstance(CSmartApplication.getInstance()).isPlaying();
                break;
            case 3:
                isPlaying = RadioPlayer.getInstance().isPlaying();
                break;
            default:

                break;
        }
        return isPlaying;
    }


    /**
     * Null or empty input is refused with false and the current list is kept; otherwise the
     * elements are copied into the owned list. currentIndex is not touched, so callers set it
     * separately.
     */
    public boolean setPlaylist(ArrayList<MusicInfo> listData) {
        boolean setOk = false;
        if (listData != null && listData.size() > 0) {
            playlist.clear();
            playlist.addAll(listData);
            setOk = true;
        }
        return setOk;
    }


    /**
     * @param playMode the playMode to set
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isLocalPlaying() {
        // False when no local player exists, whatever the mode.
        return null != mediaPlayer ? mediaPlayer.isPlaying() : false;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isCloudPlaying() {
        return RadioPlayer.getInstance().isPlaying();
    }

    /**
     * In mode 1 this only restarts an existing, prepared player. After stop, or before any load,
     * the player is null and nothing plays, so playCurrentTrack must load the track first. Mode 3
     * plays the current URL again.
     */
    public void start() {
        AudioFocusManager.getInstance().setFocus(false);
        AudioFocusManager.getInstance().setFocus(true);

        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 1:
                AlexaManager.getInstance(CSmartApplication.getInstance()).abortAllInteraction();
                if (null != mediaPlayer && playlist.size() > 0 && currentIndex < playlist.size())
                    mediaPlayer.start();
                break;
            case 2:
                AvsClient.getInstance(CSmartApplication.getInstance()).sendPlayCommand(null);
                break;
            case 3:
                AlexaManager.getInstance(CSmartApplication.getInstance()).abortAllInteraction();
                if (playlist.size() > 0 && currentIndex >= 0 && currentIndex < playlist.size())
                    RadioPlayer.getInstance().play(playlist.get(currentIndex).getUrl());

                break;
            default:
                Log.e(TAG, " start() default");
                break;
        }
    }

    /**
     * Same as start, except that no AlexaManager interaction is aborted and mode 2 is left alone.
     */
    public void resume() {
        AudioFocusManager.getInstance().setFocus(false);
        AudioFocusManager.getInstance().setFocus(true);

        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                if (null != mediaPlayer && playlist.size() > 0 && currentIndex < playlist.size())
                    mediaPlayer.start();
                break;
            case 3:
                if (playlist.size() > 0 && currentIndex >= 0 && currentIndex < playlist.size())
                    RadioPlayer.getInstance().play(playlist.get(currentIndex).getUrl());
                break;
            default:
                Log.e(TAG, " start() default");
                break;
        }
    }

    /**
     * Mode 1 releases the player, so a later start or resume does nothing until playCurrentTrack
     * prepares one again.
     */
    public void stop() {
        AudioFocusManager.getInstance().setFocus(false);
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                break;
            case 3:
                RadioPlayer.getInstance().stop();
                break;
            default:
                Log.e(TAG, " stop() default");
                break;
        }
    }

    /**
     * Mode 3 stops the stream rather than pausing it, and start or resume plays the URL again.
     */
    public void pause() {
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                AvsClient.getInstance(CSmartApplication.getInstance()).sendPauseCommand(null);
                break;
            case 1:
                if (playlist.size() > 0 && currentIndex < playlist.size() && null != mediaPlayer)
                    mediaPlayer.pause();
                break;
            case 3:
                RadioPlayer.getInstance().stop();
                break;
            default:
                Log.e(TAG, " pause() default");
                break;
        }
    }

    /**
     * Unlike pause, mode 2 is left alone here.
     */
    public void pauseSilently() {
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                if (playlist.size() > 0 && currentIndex < playlist.size() && null != mediaPlayer)
                    mediaPlayer.pause();
                break;
            case 3:
                RadioPlayer.getInstance().stop();
                break;
            default:
                Log.e(TAG, " pause() default");
                break;
        }
    }

    /**
     * Returns seconds rounded to the nearest whole second: 1499 ms gives 1 and 1500 ms gives 2.
     * Mode 3 always reports 0.
     */
    public int getPosition() {
        int retPos = 0;

        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                // Only this branch updates the position field.
                position = AudioPlayer.getInstance(CSmartApplication.getInstance()).getCurrentPosition();
                retPos = (position + 500) / 1000;
                break;
            case 1:
                if (null != mediaPlayer)
                    retPos = (mediaPlayer.getCurrentPosition() + 500) / 1000;
                break;
            case 3:
                break;
            default:
                Log.e(TAG, " getCurrentPosition() default");
                break;
        }
        return retPos;
    }


    /**
     * Only mode 1 exposes the real index. Modes 2 and 3 report -1, and an unknown mode reports 0.
     */
    public int getCurrentIndex() {
        int index = -1;
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                break;
            case 1:
                index = currentIndex;
                break;
            case 3:
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }


    /**
     * Mode 2 returns whatever setCurrentMusic stored. Modes 1 and 3 read the playlist entry at a
     * valid index, else null.
     */
    public MusicInfo getCurrentMusic() {
        MusicInfo info = null;
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                info = currentMusic;
                break;
            case 1:
                if (null != playlist && playlist.size() > 0 && currentIndex < playlist.size() && currentIndex >= 0)
                    info = playlist.get(currentIndex);
                break;
            case 3:
                if (null != playlist && playlist.size() > 0 && currentIndex < playlist.size() && currentIndex >= 0)
                    info = playlist.get(currentIndex);
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * Mode 2 hands the step to AvsClient. Modes 1 and 3 advance by playMode and reload, but only
     * when the list has tracks.
     */
    public void playNext() {
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                AvsClient.getInstance(CSmartApplication.getInstance()).sendNextCommand(null);
                break;
            case 1:
                // Mode 1 first aborts the Alexa interaction, then falls through to the shared
                // playlist step.
                AlexaManager.getInstance(CSmartApplication.getInstance()).abortAllInteraction();
                // falls through to the playlist handling
            case 3:
                if (playlist.size() > 0) {
                    selectNext();
                    playCurrentTrack(false);
                }
                break;
            default:
                Log.e(TAG, " playNext() default");
                break;
        }
    }

    /**
     * Mirrors playNext, stepping back with selectPrevious.
     */
    public void playPrevious() {
        switch (CSmartApplication.getInstance().getCloudMusic()) {
            case 2:
                AvsClient.getInstance(CSmartApplication.getInstance()).sendPreviousCommand(null);
                break;
            case 1:
                AlexaManager.getInstance(CSmartApplication.getInstance()).abortAllInteraction();
                // falls through to the playlist handling
            case 3:
                if (playlist.size() > 0) {
                    selectPrevious();
                    playCurrentTrack(false);
                }
                break;
            default:
                Log.e(TAG, " playPre() default");
                break;
        }

    }

    public int getPlayMode() {
        return playMode;
    }

    public String getCurrentUrl() {
        return playlist.size() > 0 && currentIndex < playlist.size() && currentIndex >= 0 ? playlist.get(currentIndex).getUrl() : "";
    }

    /**
     * @return the playlist
     */
    public ArrayList<MusicInfo> getPlaylist() {
        return playlist;
    }

    /**
     * @return the failedMusic
     */
    public HashMap<String, MusicInfo> getFailedMusic() {
        // Returns the live map, so callers' removals change when all tracks count as failed.
        return failedMusic;
    }

    /**
     * Returns the list, index, track, mode and player to their freshly built state, releasing any
     * player. The failure record, continuePlaying and the listener are kept.
     */
    public void reset() {
        currentIndex = -1;
        playlist.clear();
        currentMusic = null;
        playMode = 0;
        position = 0;
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }
}
