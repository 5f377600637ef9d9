package com.quarivel.android.alexa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quarivel.android.alexa.alarm.AlarmController;
import com.quarivel.android.alexa.callbacks.AuthStateListener;
import com.quarivel.android.alexa.interfaces.AvsEvent;
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.player.SpeakPlayer;
import com.quarivel.android.alexa.playback.AlertManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SignInServer;
import standin.VoiceServer;

/**
 * Shared set-up of the assistant tests: fresh singletons for each test's application, the
 * stand-ins started, media that plays for 300 ms, and the directives handed to AlexaManager as
 * MainActivity does.
 */
public class AlexaTestSupport {
    private static Forwarder forwarder;

    public static class Forwarder {
        private final Context context;

        Forwarder(Context context) {
            this.context = context;
        }

        @Subscribe
        public void onEventMainThread(AvsEvent event) {
            if (event.getType() == 0) {
                AlexaManager.getInstance(context).handleItem((AvsItem) event.getPayload());
            } else {
                AlexaManager.getInstance(context).handleResponse((AvsResponse) event.getPayload());
            }
        }
    }

    public static void setUp(Context context) throws Exception {
        for (Class<?> type : new Class<?>[]{AlexaManager.class, AvsClient.class, AlarmController.class,
                AudioPlayer.class, SpeakPlayer.class, AlertManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SignInServer.start(context);
        VoiceServer.start(context);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        if (forwarder != null) {
            EventBus.getDefault().unregister(forwarder);
        }
        forwarder = new Forwarder(context);
        EventBus.getDefault().register(forwarder);
    }

    public static void signIn(Context context) throws InterruptedException {
        AlexaManager.getInstance(context).setAuthorizationListener(new AuthStateListener() {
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
        await(() -> AlexaManager.getInstance(context).isAuthorized());
    }

    /** Runs the main looper, its clock going with real time, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the voice service got the event of that name whose metadata holds the text. */
    public static boolean eventSent(String name, String text) {
        for (String event : VoiceServer.events()) {
            if (event.contains("\"name\":\"" + name + "\"") && event.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
