/*
 * Tests the voice-service client in Robolectric against local sign-in and voice servers. Before
 * each test the static singletons are reset, the servers started and the client signed in through
 * a scripted browser flow, so each test starts authorized with fresh state. Tests drive the client
 * directly or through AlexaManager. They then poll with await, which runs the main looper between
 * checks, until callbacks, audio state or events recorded by the voice server show the result.
 */
package com.quarivel.android.alexa;

import static org.junit.Assert.assertEquals;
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
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.GenericSendEvent;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayWithTokenItem;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.player.SpeakPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.SignInServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class AvsClientTest {
    private Application app;
    private AvsClient client;
    /**
     * Names of the ApiCallback methods in the order they ran, so a test can compare a whole
     * sequence as one string such as "[start, failure, complete]".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each result passed to onSuccess, in arrival order; a test reads the first item of the first
     * response.
     */
    private final List<AvsResponse> responses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the singletons of an earlier test hold its application
        for (Class<?> type : new Class<?>[]{AvsClient.class, AlexaManager.class, AlarmController.class,
                AudioPlayer.class, SpeakPlayer.class}) {
            // Each listed class keeps its singleton in a private static field named instance.
            // Setting it to null makes the next getInstance build a new object bound to this
            // test's application.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // every sound lasts half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The servers start before the client is created and signs in, since sign-in and the later
        // requests go to them.
        SignInServer.start(app);
        VoiceServer.start(app);
        client = AvsClient.getInstance(app, "csmart_speaker");
        // The listener ignores every outcome; success is checked by polling isAuthorized instead.
        client.signIn(new AuthStateListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception error) {
            }
        });
        // Completes the sign-in flow that signIn opened; the next line waits until the client
        // reports it is authorized.
        AlexaTestSupport.browseSignIn(app, UnaryOperator.identity());
        await(client::isAuthorized);
    }

    /**
     * Polls up to 400 times, running queued main-looper tasks and then sleeping 10 ms each round,
     * about 4 seconds of sleep in all. The condition is checked once more at the end, so a timeout
     * fails the test instead of returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a callback that records into calls and responses; clearing calls first lets a test
     * compare only the sequence from a new request.
     */
    private ApiCallback<AvsResponse, Exception> callback() {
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

    /**
     * True when any event body the voice server has recorded contains text as a substring, so an
     * event name is enough to match.
     */
    private boolean received(String text) {
        for (String event : VoiceServer.events()) {
            if (event.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the directive JSON by concatenation. The dialogRequestId key is left out for null but
     * kept for an empty string, so ("Speaker", "SetVolume", "", ...) gives a header ending in
     * ,"dialogRequestId":"". The payload is inserted raw and must already be valid JSON. The
     * parsed Directive goes through the client's toItem with a null second argument.
     */
    private AvsItem directive(String namespace, String name, String dialogRequestId, String payload) {
        String header = "{\"namespace\":\"" + namespace + "\",\"name\":\"" + name + "\""
                + (dialogRequestId == null ? "" : ",\"dialogRequestId\":\"" + dialogRequestId + "\"") + "}";
        return client.toItem(new Gson().fromJson("{\"header\":" + header + ",\"payload\":" + payload + "}",
                Directive.class), null);
    }

    @Test
    public void languageIsKeptOnlyWhenTheServiceTookIt() throws Exception {
        // The first change is made while signed in and must be kept.
        client.setLanguage("de-DE", callback());
        await(() -> calls.contains("complete"));
        assertEquals("de-DE", client.getLanguage());

        // signed out, the service refuses it
        client.shutdown();
        calls.clear();
        client.setLanguage("ja-JP", callback());
        await(() -> calls.contains("complete"));
        // The refused change still calls onStart first and onComplete last, and the earlier
        // language stays.
        assertEquals("[start, failure, complete]", calls.toString());
        assertEquals("de-DE", client.getLanguage());
    }

    @Test
    public void eventWithoutACallbackIsSent() throws Exception {
        // A null callback is passed; the event counts as sent once the voice server has recorded a
        // body containing NoCallback. VoiceServer.start supplies the base URL that the events path
        // is appended to.
        new GenericSendEvent(VoiceServer.start(app) + "/v20160207/events", client.getAccessToken(),
                "{\"event\":{\"header\":{\"name\":\"NoCallback\"}}}", null);
        await(() -> received("NoCallback"));
    }

    @Test
    public void recognizeReplyCarriesTheSpeechAudioOfItsDialog() throws Exception {
        // A speech body of 3200 zero bytes; its content plays no part in the assertions.
        RequestBody speech = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[3200]);
        client.sendRecording(null, speech, "dialog-1", callback(), false);
        await(() -> calls.contains("complete"));
        // The reply's first item must be a SpeakItem tagged with the dialog id given to
        // sendRecording. Its audio must begin with the four bytes "RIFF" that start a WAV file.
        SpeakItem speak = (SpeakItem) responses.get(0).get(0);
        assertEquals("dialog-1", speak.getDialogRequestId());
        assertEquals("RIFF", new String(speak.getAudio(), 0, 4));
    }

    @Test
    public void volumeDirectivesActOnlyInTheCurrentDialog() throws Exception {
        AlexaManager manager = AlexaManager.getInstance(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // no dialog has started: its id is empty
        manager.handleItem(directive("Speaker", "SetVolume", "", "{\"volume\":40}"));
        assertEquals(40 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        manager.handleItem(directive("Speaker", "AdjustVolume", "", "{\"volume\":20}"));
        assertEquals(40 * max / 100 + 20 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A directive tagged with another dialog id must leave the volume at that sum.
        manager.handleItem(directive("Speaker", "SetVolume", "an-ended-dialog", "{\"volume\":100}"));
        assertEquals(40 * max / 100 + 20 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        manager.handleItem(directive("Speaker", "SetMute", "", "{\"mute\":true}"));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The volume and mute changes must also reach the voice server as events, which may arrive
        // after the local change.
        await(() -> received("VolumeChanged") && received("MuteChanged"));
    }

    @Test
    public void playOfAStreamWithATemplateShowsIt() {
        String play = "{\"audioItem\":{\"stream\":{\"url\":\"http://127.0.0.1/song\",\"token\":\"song\"}}}";
        // The same Play directive is parsed twice. Before any RenderPlayerInfo it becomes a
        // PlayItem. After a RenderPlayerInfo whose audioItemId equals the stream token "song", it
        // becomes a PlayWithTokenItem. So toItem keeps state between calls, and the order of these
        // steps matters.
        assertTrue(directive("AudioPlayer", "Play", null, play) instanceof PlayItem);
        TemplateItem template = (TemplateItem) directive("TemplateRuntime", "RenderPlayerInfo", null,
                "{\"audioItemId\":\"song\",\"content\":{\"title\":\"Song\"}}");
        assertEquals("Song", template.getContent().getTitle());
        assertTrue(directive("AudioPlayer", "Play", null, play) instanceof PlayWithTokenItem);
    }
}
