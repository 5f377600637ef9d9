/*
 * Tests AlexaManager's voice interaction and response ordering. The listener registered in setUp
 * records each state change in order, skipping repeats, and flags any callback that runs off the
 * main looper. It also collects templates. Tests drive recording through ShadowAudioRecord and
 * Bluetooth SCO broadcasts, check the state order with went, and check the events that VoiceServer
 * received.
 */
package com.quarivel.android.alexa;

import static com.quarivel.android.alexa.AlexaTestSupport.await;
import static com.quarivel.android.alexa.AlexaTestSupport.eventSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayWithTokenItem;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.player.SpeakPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlexaManagerTest {
    private Application app;
    private AlexaManager manager;
    /**
     * Filled by listener callbacks and read by the test's await loop. The copy-on-write list and
     * the volatile flag stay readable if a callback runs on another thread, which offMainThread
     * then records.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final List<TemplateItem> templates = new ArrayList<>();
    private volatile boolean offMainThread;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlexaTestSupport.setUp(app);
        AlexaTestSupport.signIn(app);
        manager = AlexaManager.getInstance(app);
        manager.addListener(new AlexaManager.InteractionListener() {
            private void add(String state) {
                offMainThread |= Looper.myLooper() != Looper.getMainLooper();
                // Consecutive duplicates are dropped: listening, listening, thinking is recorded
                // as listening, thinking.
                if (states.isEmpty() || !states.get(states.size() - 1).equals(state)) {
                    states.add(state);
                }
            }

            public void onListening() {
                add("listening");
            }

            public void onThinking() {
                add("thinking");
            }

            public void onSpeaking() {
                add("speaking");
            }

            public void onError() {
                add("error");
            }

            public void onStartRecording() {
                add("recording");
            }

            public void onStopRecording() {
                add("stopped");
            }

            public void onIdle() {
                add("idle");
            }

            public void onVolumeChanged(float volume) {
                offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            }

            public void onTemplateUpdated(TemplateItem item) {
                templates.add(item);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AlexaTestSupport.tearDown();
    }

    /**
     * Checks that the sequence occurs in order within states, not necessarily adjacent. With
     * states recording, listening, thinking, idle, the call went("recording", "idle") reaches at
     * == 2 and is true. went("thinking", "recording") matches only thinking and is false.
     */
    private boolean went(String... sequence) {
        int at = 0;
        for (String state : states) {
            if (at < sequence.length && state.equals(sequence[at])) {
                at++;
            }
        }
        return at == sequence.length;
    }

    @Test
    public void spokenQuestionIsSentAndTheReplyPlaysThroughTheVoiceStates() throws Exception {
        // 0.3 s of quiet, 0.5 s of a voice-loud tone, then quiet: the end of speech follows
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long samples;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills 16-bit little-endian samples, low byte first. A trailing odd byte is left
                // untouched, and the tone peaks at 12000 of 32767.
                for (int i = offset; i + 1 < offset + size; i += 2, samples++) {
                    short value = samples > 4800 && samples < 12800 ? (short) (Math.sin(samples / 3.0) * 12000) : 0;
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        manager.startVoiceInput();
        // Reporting the SCO link as connected is what lets the pending voice input start
        // recording.
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        await(() -> went("recording", "thinking", "speaking", "idle"));
        assertTrue(eventSent("Recognize", "dialogRequestId"));
        assertTrue(eventSent("SpeechStarted", ""));
        await(() -> eventSent("SpeechFinished", ""));
        assertFalse(manager.isInRecordingState());
        assertTrue(SpeakPlayer.getInstance(app).isIdleState());
        // Every listener callback is expected to run on the main looper.
        assertFalse(offMainThread);
    }

    /**
     * Idling after the broadcast runs the receiver before the next step.
     */
    private void scoState(int state) {
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceInputWhoseBluetoothLinkFailedIsNotStartedByALaterLink() {
        // Connecting then disconnected is a failed link for this press.
        manager.startVoiceInput();
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTING);
        scoState(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
        // a link the app did not ask for, such as a phone call's
        scoState(AudioManager.SCO_AUDIO_STATE_CONNECTED);
        assertFalse(went("recording"));
    }

    /** A Bluetooth headset that connects or not; the phone answers each request at once. */
    @Implements(AudioManager.class)
    public static class HeadsetAudioManager extends ShadowAudioManager {
        /**
         * Set by the test before each startVoiceInput. It picks whether the second sticky
         * broadcast reports connected or disconnected.
         */
        static boolean connected;

        @Implementation
        protected void startBluetoothSco() {
            for (int state : new int[] {AudioManager.SCO_AUDIO_STATE_CONNECTING,
                    connected ? AudioManager.SCO_AUDIO_STATE_CONNECTED : AudioManager.SCO_AUDIO_STATE_DISCONNECTED}) {
                // Sticky broadcasts still reach a receiver registered after this call returns.
                RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                        .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
            }
        }
    }

    @Test
    @Config(shadows = HeadsetAudioManager.class)
    public void voiceInputPressedWithNoHeadsetStartsOnceOneIsThere() throws Exception {
        // The first press finds no headset and must not record. The second press, with a headset,
        // must start recording.
        HeadsetAudioManager.connected = false;
        manager.startVoiceInput();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(went("recording"));
        HeadsetAudioManager.connected = true;
        manager.startVoiceInput();
        await(() -> went("recording"));
    }

    @Test
    public void restartKeepsWatchingTheNetwork() {
        // Exactly one connectivity receiver after restart: the receiver is neither lost nor
        // registered twice.
        manager.restart();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
    }

    @Test
    public void speechGoesBeforeTheStreamWhichShowsItsTemplate() throws Exception {
        // The response lists play, template, speak. The speech is expected to play first, and the
        // stream and its template only after it.
        TemplateItem template = new TemplateItem("song", null, null);
        AvsResponse response = new AvsResponse();
        response.add(new PlayWithTokenItem("song", "http://127.0.0.1/song.mp3", 0));
        response.add(template);
        response.add(new SpeakItem("http://127.0.0.1/reply.mp3", null));
        manager.handleResponse(response);
        AudioPlayer audio = AudioPlayer.getInstance(app);
        assertFalse(SpeakPlayer.getInstance(app).isIdleState());
        assertTrue(audio.isIdle());
        assertTrue(templates.isEmpty());

        // The template is delivered once the stream plays, and it is the same object that was
        // added to the response.
        await(() -> audio.isPlaying());
        assertEquals(1, templates.size());
        assertSame(template, templates.get(0));
        await(() -> eventSent("PlaybackStarted", "song"));
    }
}
