package com.quarivel.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.google.gson.Gson;

import com.quarivel.android.alexa.alarm.AlarmController;
import com.quarivel.android.alexa.callbacks.ApiCallback;
import com.quarivel.android.alexa.callbacks.AuthStateListener;
import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.interfaces.AvsEvent;
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.interfaces.alerts.SetAlertItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.player.SpeakPlayer;
import com.quarivel.android.alexa.service.DownChannelService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignInServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class AvsClientTest {
    private Application app;
    private AvsClient client;
    private final List<String> calls = new ArrayList<>();
    private final List<AvsEvent> posted = new ArrayList<>();
    private final List<String> states = new ArrayList<>();
    private AlexaManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the singletons of an earlier test hold its application
        for (Class<?> type : new Class<?>[]{AvsClient.class, AlexaManager.class, AlarmController.class,
                AudioPlayer.class, SpeakPlayer.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // every sound lasts half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignInServer.start(app);
        VoiceServer.start(app);
        client = AvsClient.getInstance(app, "csmart_speaker");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** As MainActivity does, hands the directives to the manager when there is one. */
    @Subscribe
    public void onEvent(AvsEvent event) {
        posted.add(event);
        if (manager != null && event.getType() == 0) {
            manager.handleItem((AvsItem) event.getPayload());
        } else if (manager != null) {
            manager.handleResponse((AvsResponse) event.getPayload());
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private AvsItem directive(String namespace, String name, String dialogRequestId, String payload) {
        String header = "{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\""
                + (dialogRequestId == null ? "" : ",\"dialogRequestId\":\"" + dialogRequestId + "\"") + "}";
        return client.toItem(new Gson().fromJson("{\"header\":" + header + ",\"payload\":" + payload + "}",
                Directive.class), null);
    }

    private void signIn() throws InterruptedException {
        client.setAuthStateListener(new AuthStateListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onSuccess() {
                calls.add("signed in");
            }

            @Override
            public void onError(Exception error) {
                calls.add("error");
            }
        });
        await(() -> !calls.isEmpty());
    }

    private ApiCallback<AvsResponse, Exception> recorder(final List<AvsResponse> responses) {
        return new ApiCallback<AvsResponse, Exception>() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(AvsResponse result) {
                responses.add(result);
                calls.add("success");
            }

            @Override
            public void onFailure(Exception error) {
                calls.add("failure");
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        };
    }

    private boolean received(String text) {
        for (String event : VoiceServer.events()) {
            if (event.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signInGrantsATokenThatShutdownDrops() throws Exception {
        assertFalse(client.isAuthorized());
        signIn();
        assertEquals("[signed in]", calls.toString());
        assertTrue(client.isAuthorized());

        client.shutdown();
        assertFalse(client.isAuthorized());
    }

    @Test
    public void languageIsSentAndKeptOnlyWhenTheServiceTookIt() throws Exception {
        signIn();
        calls.clear();
        client.setLanguage("de-DE", recorder(new ArrayList<AvsResponse>()));
        await(() -> calls.contains("complete"));
        assertEquals("[start, success, complete]", calls.toString());
        assertEquals("de-DE", client.getLanguage());
        assertTrue(received("\"value\":\"de-DE\""));

        // signed out, the service refuses: the language stays
        client.shutdown();
        calls.clear();
        client.setLanguage("ja-JP", recorder(new ArrayList<AvsResponse>()));
        await(() -> calls.contains("complete"));
        assertEquals("[start, failure, complete]", calls.toString());
        assertEquals("de-DE", client.getLanguage());
    }

    @Test
    public void spokenQuestionIsAnsweredWithSpeechAndTheChromeReturnsToIdle() throws Exception {
        signIn();
        manager = AlexaManager.getInstance(app);
        manager.addListener(new AlexaManager.InteractionListener() {
            public void onListening() {
            }

            public void onThinking() {
                states.add("thinking");
            }

            public void onSpeaking() {
                states.add("speaking");
            }

            public void onError() {
                states.add("error");
            }

            public void onStartRecording() {
                states.add("recording");
            }

            public void onStopRecording() {
            }

            public void onIdle() {
                states.add("idle");
            }

            public void onVolumeChanged(float volume) {
            }

            public void onTemplateUpdated(TemplateItem item) {
            }
        });
        manager.startListening();
        Thread.sleep(300);
        // the recording ends at its cap of 15 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> received("SpeechFinished") && states.get(states.size() - 1).equals("idle"));

        assertEquals("recording", states.get(0));
        assertTrue(states.contains("speaking"));
        SpeakItem speak = (SpeakItem) ((AvsResponse) posted.get(0).getPayload()).get(0);
        // the reply belongs to the dialog of the Recognize event
        assertTrue(received("\"dialogRequestId\":\"" + speak.getDialogRequestId() + "\"}"));
        assertEquals("RIFF", new String(speak.getAudio(), 0, 4));
    }

    @Test
    public void volumeDirectivesActOnlyInTheCurrentDialog() throws Exception {
        signIn();
        manager = AlexaManager.getInstance(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // no dialog has started: its id is empty
        manager.handleItem(directive("Speaker", "SetVolume", "", "{\"volume\":40}"));
        assertEquals(40 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        manager.handleItem(directive("Speaker", "AdjustVolume", "", "{\"volume\":20}"));
        assertEquals(40 * max / 100 + 20 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        manager.handleItem(directive("Speaker", "SetVolume", "an-ended-dialog", "{\"volume\":100}"));
        assertEquals(40 * max / 100 + 20 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        manager.handleItem(directive("Speaker", "SetMute", "", "{\"mute\":true}"));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        await(() -> received("VolumeChanged") && received("MuteChanged"));
    }

    @Test
    public void speechGoesBeforeMusicOfTheSameReply() throws Exception {
        manager = AlexaManager.getInstance(app);
        AvsResponse reply = new AvsResponse();
        reply.add(directive("AudioPlayer", "Play", null,
                "{\"playBehavior\":\"ENQUEUE\",\"audioItem\":{\"stream\":{\"url\":\"http://127.0.0.1:9/song\",\"token\":\"song\"}}}"));
        reply.add(directive("SpeechSynthesizer", "Speak", null, "{\"url\":\"http://127.0.0.1:9/reply\",\"token\":\"reply\"}"));
        manager.handleResponse(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpeakPlayer.getInstance(app).isPlaying());
        assertFalse(AudioPlayer.getInstance(app).isPlaying());
        // the speech ends after half a second, then the music starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(SpeakPlayer.getInstance(app).isPlaying());
        assertTrue(AudioPlayer.getInstance(app).isPlaying());
    }

    @Test
    public void pushedDirectivesArriveThroughTheDownChannel() throws Exception {
        signIn();
        DownChannelService service = Robolectric.setupService(DownChannelService.class);
        await(() -> VoiceServer.pushDeleteAlert("alert-1") > 0);
        await(() -> !posted.isEmpty());
        assertEquals(0, posted.get(0).getType());
        assertEquals("alert-1", ((SetAlertItem) posted.get(0).getPayload()).getToken());
        assertTrue(received("SynchronizeState"));
        service.onDestroy();
    }
}
