/*
 * Drives MusicManager directly over the queue setUp starts, Blue Song, Green, Red, with Blue Song
 * playing. idle advances the main looper by virtual milliseconds, which also moves
 * ShadowMediaPlayer playback, so a track can reach its end. The tests cover play, pause, seek,
 * next and previous, and wrapping and play modes. They also cover audio focus and media buttons
 * through SpeechIntentReceiver, releasing the player, a failing queue, a stream URL and cover
 * scaling.
 */
package com.quavidex.alicsmart.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.aliyun.SpeechIntentReceiver;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.BitmapUtils;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.local.PhoneSongs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() throws Exception {
        PhoneSongs.installScanAndPlay();
        PhoneSongs.queueLibrary();
        // Runs posted work so the first track is prepared and playing before each test.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Unlike LocalBrowseTest.playing, gives the current title whether or not it is playing.
     */
    private String playing() {
        return MusicManager.getInstance().getCurrentMusic().getTitle();
    }

    @Test
    public void playPauseSeekNextPreviousAndRecentlyPlayed() {
        MusicManager music = MusicManager.getInstance();
        assertTrue(music.isPlaying());
        music.pause();
        assertFalse(music.isPlaying());
        music.play();
        assertTrue(music.isPlaying());
        // With no time passed, the position reads exactly the 60 ms sought.
        music.seekTo(60);
        idle(0);
        assertEquals(60, music.getPosition());
        music.playNext();
        idle(0);
        assertEquals("Green", playing());
        assertTrue(music.isPlaying());
        music.playPrevious();
        idle(0);
        assertEquals("Blue Song", playing());
        // Blue Song, Green, Blue Song were played, yet two entries remain, so replaying a track
        // adds no duplicate.
        assertEquals(2, MusicDao.getRecentlyPlayed().size());
    }

    @Test
    public void listEndsWrapAndPlayModesChooseTheNextTrack() {
        MusicManager music = MusicManager.getInstance();
        // Previous from the first track wraps to the last, Red; next from the last wraps back to
        // Blue Song.
        music.playPrevious();
        idle(0);
        assertEquals("Red", playing());
        music.playNext();
        idle(0);
        assertEquals("Blue Song", playing());
        // repeat one: the finished track starts again
        music.setPlayMode(2);
        // 200001 ms is just past Blue Song's 200000 ms, so the track completes once.
        idle(200001);
        assertEquals("Blue Song", playing());
        assertTrue(music.isPlaying());
        // in order: the next one follows
        music.setPlayMode(0);
        idle(200001);
        assertEquals("Green", playing());
        // random: any track of the list
        music.setPlayMode(1);
        // In random mode only the index range of the three-track queue is checked.
        music.playNext();
        idle(0);
        assertTrue(music.getCurrentIndex() >= 0 && music.getCurrentIndex() < 3);
    }

    @Test
    public void focusLossPausesAndGainResumes() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The listener is the one the app gave its last focus request when playback began.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicManager.getInstance().isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicManager.getInstance().isPlaying());
    }

    @Test
    public void mediaButtonsControlPlayback() {
        SpeechIntentReceiver receiver = new SpeechIntentReceiver();
        // Each press is handled and then idled for 500 ms before its result is read.
        press(receiver, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Green", playing());
        press(receiver, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(MusicManager.getInstance().isPlaying());
        idle(1000);
        press(receiver, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(MusicManager.getInstance().isPlaying());
        press(receiver, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Blue Song", playing());
        press(receiver, KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(MusicManager.getInstance().isPlaying());
    }

    @Test
    public void clearingThePlayerReleasesTheTrackAndAQueueWithoutACurrentTrackStartsNothing() {
        MediaPlayer[] created = new MediaPlayer[1];
        // The listener keeps the MediaPlayer created for the next track. After clearPlayer its
        // state is END, the state MediaPlayer enters on release.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        MusicManager music = MusicManager.getInstance();
        music.playNext();
        idle(0);
        music.clearPlayer();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
        // The queue is set again without choosing an index, and neither playCurrentTrack nor play
        // with the flag at 3 may start anything.
        music.setPlaylist(MusicRepository.getInstance().getRecentlyAdded());
        music.playCurrentTrack();
        idle(0);
        assertFalse(music.isPlaying());
        CSmartApplication.getInstance().setCloudMusic(3);
        music.play();
        assertFalse(music.isPlaying());
    }

    @Test
    public void aQueueWhoseTracksAllFailStopsTrying() {
        String path = "/sdcard/Music/Rock/broken.mp3";
        // 100000 ms long, with a 1000 ms preparation delay and an error 10 ms into playback.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(100000, 1000);
        broken.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), broken);
        int[] opened = new int[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> opened[0]++);
        MusicInfo song = new MusicInfo(9, 1, "Broken", path, 100000, "First", "Ann", "", null);
        MusicManager music = MusicManager.getInstance();
        music.setPlaylist(new ArrayList<>(Arrays.asList(song, song)));
        music.setCurrentIndex(0);
        music.playCurrentTrack();
        idle(30000);
        // The queue holds the broken track twice. Over 30 s of virtual time only one player is
        // created and nothing plays at the end.
        assertEquals(1, opened[0]);
        assertFalse(music.isPlaying());
    }

    @Test
    public void playingRadioIsSeenAsRadio() throws Exception {
        String station = "http://radio.invalid/stream.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station), new ShadowMediaPlayer.MediaInfo(100000, 0));
        MusicManager music = MusicManager.getInstance();
        music.setPlaylist(new ArrayList<>(Arrays.asList(new MusicInfo(-1, -1, "Station", station, 0, "", "", "", null))));
        music.setCurrentIndex(0);
        CSmartApplication.getInstance().setCloudMusic(3);
        music.playCurrentTrack();
        // Each round both advances the looper and sleeps real time, so posted work and work on
        // other threads can complete. After 500 rounds the assert reports the outcome.
        for (int i = 0; i < 500 && !music.isPlaying(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(music.isPlaying());
        assertTrue(music.getPlayer().isCloudPlaying());
    }

    @Test
    public void coverLargerThanTheFrameIsScaledDown() {
        Bitmap cover = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        // 1200 by 600 into a 300 by 300 frame: width limits, so the scale is a quarter and the
        // width 300.
        assertEquals(300, BitmapUtils.scaleBitmap(cover, 300, 300).getWidth());
    }

    private static void press(SpeechIntentReceiver receiver, int key) {
        // Builds a media-button intent with a key-up event and calls onReceive directly, with no
        // broadcast. The 500 ms idle lets the resulting playback change settle.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        idle(500);
    }
}
