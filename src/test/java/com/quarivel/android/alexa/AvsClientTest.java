package com.quarivel.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quarivel.android.alexa.callbacks.ApiCallback;
import com.quarivel.android.alexa.callbacks.AuthStateListener;
import com.quarivel.android.alexa.interfaces.AvsEvent;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.alerts.SetAlertItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.SignInServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class AvsClientTest {
    private Application app;
    private AvsClient client;
    private final List<String> calls = new ArrayList<>();
    private final List<AvsEvent> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = AvsClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SignInServer.start(app);
        VoiceServer.start(app);
        client = AvsClient.getInstance(app, "csmart_speaker");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AvsEvent event) {
        posted.add(event);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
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
    public void recognizeIsAnsweredWithTheSpeechOfTheSameDialog() throws Exception {
        signIn();
        List<AvsResponse> responses = new ArrayList<>();
        RequestBody speech = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[3200]);
        client.sendRecording(null, speech, "dialog-1", recorder(responses), false);
        await(() -> calls.contains("complete"));

        assertTrue(received("\"name\":\"Recognize\""));
        SpeakItem speak = (SpeakItem) responses.get(0).get(0);
        assertEquals("dialog-1", speak.getDialogRequestId());
        assertEquals("RIFF", new String(speak.getAudio(), 0, 4));
        // the directives reach the manager through the EventBus
        assertEquals(1, posted.get(0).getType());
        assertEquals(responses.get(0), posted.get(0).getPayload());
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
