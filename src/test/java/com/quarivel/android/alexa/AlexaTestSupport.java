package com.quarivel.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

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
            // Type 0 carries a single item; any other type carries a whole response.
            if (event.getType() == 0) {
                AlexaManager.getInstance(context).handleItem((AvsItem) event.getPayload());
            } else {
                AlexaManager.getInstance(context).handleResponse((AvsResponse) event.getPayload());
            }
        }
    }

    public static void setUp(Context context) throws Exception {
        // Clears what an earlier test may have left, even if its tearDown did not run.
        tearDown();
        SignInServer.start(context);
        VoiceServer.start(context);
        // Every medium reports 300 ms with no preparation delay, and the tests' timings count on
        // it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        forwarder = new Forwarder(context);
        EventBus.getDefault().register(forwarder);
    }

    /** Leaves no assistant singleton of this test's application to the next test. */
    public static void tearDown() throws Exception {
        for (Class<?> type : new Class<?>[]{AlexaManager.class, AvsClient.class, AlarmController.class,
                AudioPlayer.class, SpeakPlayer.class, AlertManager.class}) {
            // Each listed class must keep its singleton in a static field named "instance".
            // Another name throws NoSuchFieldException, and set(null, null) works only on a static
            // field.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (forwarder != null) {
            // A forwarder left registered would keep handing events to the previous test's
            // context.
            EventBus.getDefault().unregister(forwarder);
            forwarder = null;
        }
    }

    public static void signIn(Context context) throws Exception {
        AlexaManager.getInstance(context).signIn(new AuthStateListener() {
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
        // signIn opens the sign-in page in the browser, and browseSignIn takes that started
        // intent.
        browseSignIn(context, UnaryOperator.identity());
        await(() -> AlexaManager.getInstance(context).isAuthorized());
    }

    /**
     * Plays the phone's browser on the sign-in page that the app opened: requests it without
     * following its redirect, and hands that redirect (as the given operator leaves it) to the
     * activity that Android resolves for it.
     */
    public static void browseSignIn(Context context, UnaryOperator<String> redirect) throws Exception {
        // Taking the next started activity consumes it, so each sign-in must start exactly one.
        Intent page = shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        // The Location points back into the app, so it is read rather than loaded.
        connection.setInstanceFollowRedirects(false);
        // BROWSABLE is added as a browser would, so only activities that accept it resolve. With
        // none, activityInfo is read from null.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect.apply(connection.getHeaderField("Location"))))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        connection.disconnect();
        ActivityInfo handler = context.getPackageManager().resolveActivity(back, 0).activityInfo;
        Robolectric.buildActivity(Class.forName(handler.name).asSubclass(Activity.class), back).create();
    }

    /** Runs the main looper, its clock going with real time, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms of looper time and 10 ms of real sleep, about 10 s of each,
        // before the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the voice service got the event of that name whose metadata holds the text. */
    public static boolean eventSent(String name, String text) {
        for (String event : VoiceServer.events()) {
            // The name must match the JSON field exactly, while the text is any substring, so ""
            // matches every event of that name.
            if (event.contains("\"name\":\"" + name + "\"") && event.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
