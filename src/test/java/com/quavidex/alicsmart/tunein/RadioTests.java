/*
 * Helpers the radio tests share. start stores the RadioServer base URL in the static base field,
 * which stream and the tests build URLs from, so start has to run before any of them. waitFor
 * polls a condition while running the main looper, and next and list use it to wait for replies
 * that arrive asynchronously.
 */
package com.quavidex.alicsmart.tunein;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.alicsmart.service.PlayService;
import com.quavidex.csmart.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.RadioServer;

/** Shared steps of the radio tests: the stand-in, the player service, waiting for replies. */
class RadioTests {
    /**
     * Set by each start call; it is static, so the next test's start overwrites it.
     */
    static String base;

    /** Starts the stand-in and the player service; the device decodes the given stations' streams. */
    static void start(String... playable) throws Exception {
        base = RadioServer.start(RuntimeEnvironment.getApplication());
        // create() runs only the service's onCreate; the service is not bound or started.
        Robolectric.buildService(PlayService.class).create();
        for (String station : playable) {
            // MediaInfo(2000, 0) gives the stream a 2000 ms duration and no preparation delay, so
            // it prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(station)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    static String stream(String station) {
        // For example, stream("s21") is base + "/stream/s21.wav".
        return base + "/stream/" + station + ".wav";
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of idling and a 20 ms sleep, about 10 s; the final check makes a
        // timeout fail the test instead of returning quietly.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The activity of the given type that the given one started, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Takes started intents in order and drops those for other classes until one matches;
            // dropped intents are gone from the queue for later calls.
            for (Intent i; intent[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                intent[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return intent[0] != null;
        });
        // Builds the activity from the captured intent, so its extras reach it.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    static ListView list(Activity activity, int id, int rows) throws Exception {
        ListView list = activity.findViewById(id);
        // Waits for exactly that many rows; a list that settles at any other count fails after the
        // roughly 10 s of waitFor.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    static String row(ListView list, int position) {
        // Renders the row's view and reads its tv_title, so the text is what the adapter would
        // show.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
