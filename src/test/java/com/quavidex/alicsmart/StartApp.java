package com.quavidex.alicsmart;

import org.robolectric.android.controller.ServiceController;
import java.util.HashMap;
import java.util.Map;
import android.app.Service;
import android.content.ContentValues;
import android.provider.MediaStore;
import com.quavidex.alicsmart.common.MusicDao;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivel.android.alexa.service.DownChannelService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import standin.MediaStoreStandin;
import standin.RadioServer;
import standin.SignInServer;
import standin.SpeakerDevice;
import standin.UpdateServer;
import standin.VoiceServer;

/**
 * The start command (README, "Start"): runs the app inside Robolectric as Android launches it, the
 * Application first, then the launcher activity through its intent and every activity it starts,
 * with the stand-ins running, and prints the screens that show. Run by the Maven profile "start".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's shared storage
        System.out.println("Application: " + app.getClass().getName());
        // "media" is the MediaStore authority, so the inserts below through MediaStore URIs reach
        // MediaStoreStandin.
        Robolectric.setupContentProvider(MediaStoreStandin.class, "media");
        // a few songs on the phone
        String[][] songs = {{"Blue Song", "Ann", "Rock", "/sdcard/Music/Rock/blue.mp3"},
                {"Green", "Bob", "Pop", "/sdcard/Music/Pop/green.mp3"}, {"Red", "Ann", "Rock", "/sdcard/Music/Rock/red.mp3"}};
        for (String[] song : songs) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, song[0]);
            values.put(MediaStore.Audio.Media.ARTIST, song[1]);
            values.put(MediaStore.Audio.Media.ALBUM, song[2]);
            values.put(MediaStore.Audio.Media.DURATION, 200000);
            values.put(MediaStore.Audio.Media.DATA, song[3]);
            // The third column serves as both album and genre.
            values.put("genre", song[2]);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // ShadowMediaPlayer needs media info registered for each data source it is handed, so
            // every song path gets one.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[3]), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        System.out.println("Stand-ins: radio " + RadioServer.start(app) + ", voice " + VoiceServer.start(app)
                + ", sign-in " + SignInServer.start(app) + ", update " + UpdateServer.start(app));
        // Android creates a bound service and hands its binder to the one binding it
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        // Created once and kept under its class name, so a later start of the same service reuses
        // this instance instead of making a second one.
        services.put(DownChannelService.class.getName(), Robolectric.buildService(DownChannelService.class).create());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownChannelService.class),
                services.get(DownChannelService.class.getName()).get().onBind(null));
        // the user allows the permissions the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);

        LinkedList<Intent> starts = new LinkedList<>();
        // The manifest must name a launcher activity; a null intent here fails at getComponent
        // below.
        starts.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        List<ActivityController<? extends Activity>> shown = new ArrayList<>();
        // Breadth first: the activities an activity starts join the end of the queue in the order
        // they were started.
        while (!starts.isEmpty()) {
            Intent intent = starts.removeFirst();
            if (intent.getComponent() == null) { // handled outside the app, e.g. a system dialog
                System.out.println("Start outside the app: " + intent.getAction());
                continue;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Start: " + type.getName());
            // The previous top activity is paused and stopped as Android does when another comes
            // on top, unless it is already finishing.
            if (!shown.isEmpty() && !shown.get(shown.size() - 1).get().isFinishing()) {
                shown.get(shown.size() - 1).pause().stop();
            }
            shown.add(Robolectric.buildActivity(type, intent).setup());
            // Three seconds of looper and real time let the new screen's asynchronous work and the
            // servers' answers arrive before its starts are collected.
            runFor(3);
            // Android creates the services the app starts
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                String name = service.getComponent().getClassName();
                System.out.println("Service: " + name);
                if (!services.containsKey(name)) {
                    // Robolectric only records a service start, so the service is built and
                    // created here on its first start.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                // Flags 0 and start id 1 on every start.
                services.get(name).startCommand(0, 1);
            }
            runFor(1);
            // Robolectric hands the started activities back last first
            LinkedList<Intent> started = new LinkedList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // addFirst undoes the reversed hand-back, restoring the order the activities were
                // started.
                started.addFirst(next);
            }
            starts.addAll(started);
        }
        // the speaker is switched on and connects while the app runs (Robolectric answers a profile
        // query at once, before MainActivity has its link, so a speaker connected before the start
        // is not linked)
        System.out.println("Speaker connects: " + SpeakerDevice.start(app));
        runFor(3);
        System.out.println("Songs in the library: " + MusicDao.getSongs("").size());
        // Only screens still open are printed; the last one built is marked as on top.
        for (ActivityController<? extends Activity> controller : shown) {
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                System.out.println("\nScreen: " + activity.getClass().getName()
                        + (controller == shown.get(shown.size() - 1) ? " (on top)" : ""));
                print(activity.getWindow().getDecorView(), "  ");
            }
        }
    }

    /** Runs the main looper, its clock going with real time, so the stand-ins can answer. */
    private static void runFor(int seconds) throws InterruptedException {
        // seconds * 10 steps of 100 ms each: runFor(3) is 30 steps, about 3 s on both the looper
        // clock and the wall clock.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // Only a drawable made from a resource, with an id above zero, gets its resource name
            // printed.
            line += res > 0 ? " [" + view.getResources().getResourceEntryName(res) + "]" : "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
