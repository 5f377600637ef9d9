package com.quavidex.alicsmart.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.quavidex.alicsmart.aliyun.SpeechIntentReceiver;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.local.PhoneSongs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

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
        assertEquals(2, MusicDao.getRecentlyPlayed().size());
    }

    @Test
    public void listEndsWrapAndPlayModesChooseTheNextTrack() {
        MusicManager music = MusicManager.getInstance();
        music.playPrevious();
        idle(0);
        assertEquals("Red", playing());
        music.playNext();
        idle(0);
        assertEquals("Blue Song", playing());
        // repeat one: the finished track starts again
        music.setPlayMode(2);
        idle(200001);
        assertEquals("Blue Song", playing());
        assertTrue(music.isPlaying());
        // in order: the next one follows
        music.setPlayMode(0);
        idle(200001);
        assertEquals("Green", playing());
        // random: any track of the list
        music.setPlayMode(1);
        music.playNext();
        idle(0);
        assertTrue(music.getCurrentIndex() >= 0 && music.getCurrentIndex() < 3);
    }

    @Test
    public void focusLossPausesAndGainResumes() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicManager.getInstance().isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicManager.getInstance().isPlaying());
    }

    @Test
    public void mediaButtonsControlPlayback() {
        SpeechIntentReceiver receiver = new SpeechIntentReceiver();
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

    private static void press(SpeechIntentReceiver receiver, int key) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        idle(500);
    }
}
