package com.quarivel.android.alexa;

import static com.quarivel.android.alexa.AlexaTestSupport.await;
import static com.quarivel.android.alexa.AlexaTestSupport.eventSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.google.gson.Gson;
import com.quarivel.android.alexa.alarm.AlarmController;
import com.quarivel.android.alexa.alarm.AlarmService;
import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.interfaces.alerts.AlarmItem;
import com.quarivel.android.alexa.interfaces.alerts.AlertItem;
import com.quarivel.android.alexa.service.DownChannelService;
import com.quarivel.android.alexa.utility.IdGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmControllerTest {
    private Application app;

    /**
     * AlexaTestSupport.setUp first clears any singletons left by an earlier test. signIn then
     * waits until AlexaManager reports that it is authorized.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlexaTestSupport.setUp(app);
        AlexaTestSupport.signIn(app);
    }

    @After
    public void tearDown() throws Exception {
        AlexaTestSupport.tearDown();
    }

    /**
     * Builds an AlarmItem from a payload shaped like a SetAlert directive. The time is formatted
     * to whole seconds with a numeric zone offset, so its milliseconds are dropped. The assets
     * become the play order, and loopCount and loopPause pass through unchanged.
     */
    private static AlarmItem alarm(String token, long time, long loopCount, long loopPause, String... assets) {
        Directive.Payload payload = new Directive.Payload();
        payload.token = token;
        payload.type = "ALARM";
        payload.scheduledTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(time));
        payload.assetPlayOrder = Arrays.asList(assets);
        payload.loopCount = loopCount;
        payload.loopPauseInMilliSeconds = loopPause;
        return new AlarmItem(payload);
    }

    /**
     * commit writes synchronously, so the list is in place before a test calls
     * AlarmController.getInstance.
     */
    private void store(AlarmItem... alarms) {
        IdGenerator.getPreferences(app).edit().putString("alarm_lists", new Gson().toJson(Arrays.asList(alarms))).commit();
    }

    /** Runs AlarmService with the intent a PendingIntent of the alarm holds, as the system would. */
    private void runService(PendingIntent pending) {
        // Nothing fires a PendingIntent here, so the wrapped Intent is taken out and the service
        // is created and given one start command.
        Intent intent = shadowOf(pending).getSavedIntent();
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void alertFromServiceIsScheduledFiresAndStopsFromItsNotification() throws Exception {
        // The down channel is open for the whole round trip, and finally destroys it even when an
        // assertion fails.
        ServiceController<DownChannelService> channel = Robolectric.buildService(DownChannelService.class).create();
        try {
            alertRoundTrip();
        } finally {
            channel.destroy();
        }
    }

    private void alertRoundTrip() throws Exception {
        // A random token keeps eventSent from matching events of any other alert.
        final String token = "alert-" + UUID.randomUUID();
        // The push is retried until it returns a positive count.
        await(() -> VoiceServer.pushSetAlert(token, "TIMER", System.currentTimeMillis() + 60000) > 0);
        AlarmController alarms = AlarmController.getInstance(app);
        await(() -> alarms.getAlarm(token) != null);
        assertTrue(eventSent("SetAlertSucceeded", token));

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm the controller registered with AlarmManager is run directly, which starts the
        // alert sounding.
        runService(shadowOf(alarmManager).getNextScheduledAlarm().operation);
        assertTrue(alarms.isAlarmPlaying());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        await(() -> eventSent("AlertStarted", token));

        // Running the service with the notification's content intent acts as a tap on it: the
        // alert stops, is removed, and its notification is cleared.
        runService(shown.get(0).contentIntent);
        assertFalse(alarms.isAlarmPlaying());
        assertNull(alarms.getAlarm(token));
        assertEquals(0, shadowOf(notifications).size());
        await(() -> eventSent("AlertStopped", token) && eventSent("DeleteAlertSucceeded", token));

        // A stored alarm that is not sounding, deleted by directive, is still expected to report
        // AlertStopped.
        final String other = "alert-" + UUID.randomUUID();
        VoiceServer.pushSetAlert(other, "ALARM", System.currentTimeMillis() + 60000);
        await(() -> alarms.getAlarm(other) != null);
        VoiceServer.pushDeleteAlert(other);
        await(() -> alarms.getAlarm(other) == null && eventSent("AlertStopped", other));
    }

    @Test
    public void alarmsLongPastTheirTimeAreDroppedAtStart() {
        long now = System.currentTimeMillis();
        // 29 and 31 minutes in the past fall on either side of the cutoff. The expired alarm is
        // also expected to be gone from the stored preference.
        store(alarm("expired", now - 31 * 60000, 0, 0), alarm("recent", now - 29 * 60000, 0, 0), alarm("coming", now + 60000, 0, 0));
        AlarmController alarms = AlarmController.getInstance(app);
        assertNull(alarms.getAlarm("expired"));
        assertNotNull(alarms.getAlarm("recent"));
        assertNotNull(alarms.getAlarm("coming"));
        assertFalse(IdGenerator.getPreferences(app).getString("alarm_lists", "").contains("expired"));
    }

    @Test
    public void atMostTenAlarmsAreKeptButOneSetAgainIsUpdated() throws Exception {
        // Ten stored alarms fill the limit, so a new eleventh token gets SetAlertFailed and is not
        // kept.
        List<AlarmItem> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(alarm("a" + i, System.currentTimeMillis() + 60000, 0, 0));
        }
        store(ten.toArray(new AlarmItem[0]));
        AlarmController alarms = AlarmController.getInstance(app);
        String eleventh = "eleventh-" + UUID.randomUUID();
        alarms.setAlarm(alarm(eleventh, System.currentTimeMillis() + 60000, 0, 0));
        await(() -> eventSent("SetAlertFailed", eleventh));
        assertNull(alarms.getAlarm(eleventh));

        // Setting an existing token again replaces its entry with this very object, and the count
        // stays at 10.
        AlarmItem again = alarm("a3", System.currentTimeMillis() + 120000, 0, 0);
        alarms.setAlarm(again);
        await(() -> alarms.getAlarm("a3") == again);
        assertEquals(10, alarms.getAlerts().size());
    }

    @Test
    public void alarmSoundsItsLoopCountWithPausesBetween() {
        // Two loops with a 1000 ms pause, traced: play from 0 to 300, pause to 1300, play to 1600.
        // The checks at 350, 1350 and 1650 ms fall in each phase. The asset name has no file
        // behind it.
        store(alarm("looping", System.currentTimeMillis(), 2, 1000, "not-downloaded"));
        AlarmController alarms = AlarmController.getInstance(app);
        // Handing the AlertItem to AlexaManager starts the alarm at once, with no AlarmManager
        // step.
        AlexaManager.getInstance(app).handleItem(new AlertItem("looping"));
        assertTrue(alarms.isAlarmPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertFalse(alarms.isAlarmPlaying());
        assertTrue(alarms.hasPendingAlarms());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(alarms.isAlarmPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(alarms.isAlarmPlaying());
        assertFalse(alarms.hasPendingAlarms());
    }

    @Test
    public void alarmDueWhileAnotherSoundsHasItsTurnWhenThatOneIsStopped() throws Exception {
        String first = "first-" + UUID.randomUUID();
        String second = "second-" + UUID.randomUUID();
        // the first sounds until it is stopped
        store(alarm(first, System.currentTimeMillis(), 0, 0, "not-downloaded"),
                alarm(second, System.currentTimeMillis(), 1, 0, "not-downloaded"));
        // The second alarm has one loop but is due while the first, with loopCount 0, is sounding.
        // It must not start until stopAlarm ends the first.
        AlarmController alarms = AlarmController.getInstance(app);
        AlexaManager.getInstance(app).handleItem(new AlertItem(first));
        AlexaManager.getInstance(app).handleItem(new AlertItem(second));
        await(() -> eventSent("AlertStarted", first));
        assertFalse(eventSent("AlertStarted", second));

        alarms.stopAlarm(first, true);
        await(() -> eventSent("AlertStarted", second));
    }

    @Test
    public void alarmWhoseAssetFailsToPlayStillEndsAfterItsLoops() throws Exception {
        store(alarm("broken", System.currentTimeMillis(), 2, 0, "broken"));
        AlarmController alarms = AlarmController.getInstance(app);
        // The file is written after getInstance. FileOutputStream throws if the alarm directory
        // does not exist by then.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "alarm/broken.mp3"))) {
            out.write(new byte[100]);
        }
        // Every source claims 300 ms but errors at 100 ms. Two failed loops with no pause end by
        // 200 ms, within the 300 ms idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
            // a truncated download fails partway
            info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        AlexaManager.getInstance(app).handleItem(new AlertItem("broken"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(alarms.hasPendingAlarms());
    }

    @Test
    public void signingOutSilencesASoundingAlarm() {
        // Two loops with no pause would sound until 600 ms. At 400 ms the alarm is therefore
        // silent only because shutdown stopped it.
        store(alarm("sounding", System.currentTimeMillis(), 2, 0, "not-downloaded"));
        AlarmController alarms = AlarmController.getInstance(app);
        AlexaManager.getInstance(app).handleItem(new AlertItem("sounding"));
        assertTrue(alarms.isAlarmPlaying());

        AlexaManager.getInstance(app).shutdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(alarms.isAlarmPlaying());
    }
}
