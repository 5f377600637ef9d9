/*
 * Checks the app's outer screens in Robolectric: the launch sequence from Application through the
 * splash screen, the main screen's tabs and back handling, settings, the update offer and
 * download, and the devices help screen. Robolectric only records started activities and services,
 * so tests read the queued intents, build the next component themselves and step the main looper
 * by hand or by clock time. started and nextStarted drain those queues, so what a test sees
 * depends on what earlier steps already took out. Shared storage is mounted before each test
 * because the log service writes its file there.
 */
package com.quavidex.alicsmart.activity;

import static com.quarivel.android.alexa.AlexaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarivel.android.alexa.AlexaTestSupport;
import com.quarivel.android.alexa.service.DownChannelService;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.ble.BleApiBtAudio;
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.fragment.FMFragment;
import com.quavidex.alicsmart.fragment.LeftFragment;
import com.quavidex.alicsmart.fragment.LocalNewFragment;
import com.quavidex.alicsmart.fragment.RightFragment;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.alicsmart.service.LogObserverService;
import com.quavidex.alicsmart.service.PlayService;
import com.quavidex.alicsmart.service.RetrievalService;
import com.quavidex.csmart.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.UpdateServer;

/** Start, main screen, settings, update and the devices help screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's shared storage
        AlexaTestSupport.setUp(app);
    }

    /**
     * Drains the queue of started services or activities and returns their names in start order.
     * Robolectric hands back the newest first, so each name is put at the front. An intent without
     * a component, such as a permission request, is listed by its action. After draining, the next
     * call sees only later starts.
     */
    private List<String> started(boolean services) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = services ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null) {
            names.add(0, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    /** Waits for an activity started by class name or, with no component, by action. */
    private Intent nextStarted(String name) throws InterruptedException {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && name.equals(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void startAsksStorageThenShowsMainWithSignInOnTop() {
        // The Application's onCreate has already run, so the image loader setup and the
        // PlayService and BleApiBtAudio starts happen before any activity exists.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(started(true).containsAll(List.of(PlayService.class.getName(), BleApiBtAudio.class.getName())));
        // Robolectric does not bind services by itself; this gives binders for DownChannelService
        // the binder of a newly created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownChannelService.class),
                Robolectric.buildService(DownChannelService.class).create().get().onBind(null));
        // Granted up front, so the splash screen already holds the storage permission it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicRepository.getInstance().setMusicScanner(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(started(true).contains(RetrievalService.class.getName()));
        // Advancing the looper clock two seconds lets the splash screen move on. MainActivity must
        // start first, then AlexaActivity on top of it, and the splash must finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(MainActivity.class.getName(), AlexaActivity.class.getName()), started(false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storageAnswerAfterARotationGoesToTheNewSplashOnly() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownChannelService.class),
                Robolectric.buildService(DownChannelService.class).create().get().onBind(null));
        // Exceptions reaching the test thread's handler are collected instead of ending the test,
        // so any crash shows up as an entry in the list.
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // recreate destroys the splash screen and builds a new one, as a rotation does. The
            // retained RxPermissions fragment is then found on the new instance and given a
            // denial.
            splash.recreate();
            // the system's answer to the dialog still open across the rotation
            splash.get().getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            // Restores the default handler so later tests are not affected.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // The denial must cause no crash and must still lead on to MainActivity.
        assertEquals(List.of(), crashes);
        assertTrue(started(false).contains(MainActivity.class.getName()));
    }

    @Test
    public void mainScreenTitleBarTabsPlayerAndBackTwice() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Unregistered at once because this class has no tearDown for it, and the default EventBus
        // outlives the test.
        EventBus.getDefault().unregister(main);
        assertEquals(app.getString(R.string.title_sing), ((TextView) main.findViewById(R.id.tv_title)).getText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_player).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_ctr).getVisibility());
        Fragment local = main.getSupportFragmentManager().findFragmentById(R.id.lay_content);
        assertTrue(local instanceof LocalNewFragment && local.isVisible());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(local.isHidden());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FMFragment && f.isVisible()));
        main.findViewById(R.id.lay_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.img_right).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce, shared by every view
        // Every activity start since the screen opened, oldest first: a permission request, listed
        // by its action since it has no component, then SettingsActivity and SearchActivity.
        assertEquals(List.of("android.content.pm.action.REQUEST_PERMISSIONS", SettingsActivity.class.getName(),
                SearchActivity.class.getName()), started(false));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the again_exit toast; a second press must finish the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsShowVersionDeviceLogSwitchAndAccount() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        TextView status = (TextView) settings.findViewById(R.id.tv_status);
        assertEquals(app.getString(R.string.ble_none), status.getText().toString());
        // Setting the device flag after the screen is up must update the status once the looper
        // runs, and hide the Bluetooth tip.
        CSmartApplication.getInstance().setHasDevice(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ble_connected), status.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.ble_tip).getVisibility());

        // Drains earlier service starts so the next one read is the log service.
        started(true);
        View logSwitch = settings.findViewById(R.id.sv_sync);
        logSwitch.performClick();
        Intent logService = shadowOf(app).getNextStartedService();
        assertEquals(LogObserverService.class.getName(), logService.getComponent().getClassName());
        // Created by hand from the recorded intent, since Robolectric only records the start.
        Robolectric.buildService(LogObserverService.class, logService).create();
        File logFolder = new File(Environment.getExternalStorageDirectory(), "CSmartLog");
        // Waits until CSmartLog on shared storage holds exactly one .log file and it contains the
        // service's own onCreate log line.
        await(() -> {
            File[] logs = logFolder.listFiles((dir, name) -> name.endsWith(".log"));
            try {
                return logs != null && logs.length == 1
                        && new String(Files.readAllBytes(logs[0].toPath())).contains("I/LogObserverService: onCreate");
            } catch (IOException e) {
                return false;
            }
        });
        // A second click must stop the same service.
        logSwitch.performClick();
        assertEquals(LogObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.btn_sign_in_out).performClick();
        // Signed out, the sign-in button opens AlexaActivity, and the language button only shows
        // the please_login toast.
        assertEquals(List.of(AlexaActivity.class.getName()), started(false));
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_amazon_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsOfferedOnceFromMainAndFromSettingsThenDownloadedAndInstalled() throws Exception {
        UpdateServer.start(app);
        // With the check flagged as due, opening MainActivity must lead to the update offer and
        // clear the flag, so the check is not repeated.
        CSmartApplication.getInstance().setUpdateCheckDue(true);
        EventBus.getDefault().unregister(Robolectric.setupActivity(MainActivity.class));
        nextStarted(UpdateDialogActivity.class.getName());
        assertFalse(CSmartApplication.getInstance().isUpdateCheckDue());

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The settings entry checks again even with the flag cleared and opens its own offer,
        // which is then built from the received intent.
        settings.findViewById(R.id.lay_update).performClick();
        Intent offer = nextStarted(UpdateDialogActivity.class.getName());
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.tv_done).performClick();
        // Confirming must end with an ACTION_VIEW of the package archive type, a full progress bar
        // and the install area shown.
        assertEquals("application/vnd.android.package-archive", nextStarted(Intent.ACTION_VIEW).getType());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_install).getVisibility());
    }

    @Test
    public void failedDownloadOffersTheButtonsAgain() throws Exception {
        // The offer is made by writing two strings and a long into a parcel and reading it back
        // through AppUpdateInfo.CREATOR. setDataPosition(0) rewinds the parcel first, or the read
        // would start after the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("1.0.1");
        // A download from this path on the update server is expected to fail.
        parcel.writeString(UpdateServer.start(app) + "/gone.apk");
        parcel.writeLong(1024);
        parcel.setDataPosition(0);
        Intent offer = new Intent(app, UpdateDialogActivity.class).putExtra("update_info", AppUpdateInfo.CREATOR.createFromParcel(parcel));
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
        dialog.findViewById(R.id.tv_done).performClick();
        // After the failure toast, the choice buttons must show again and the install area must
        // stay hidden.
        await(() -> app.getString(R.string.update_load_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_install).getVisibility());
    }

    @Test
    public void sameVersionShowsLatest() throws Exception {
        // Port 0 lets the system choose a free port, read back for the URL. The reply gives
        // version code 1 and name 1.0, matching the "V1.0" the settings screen shows for the app.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The update check reads its URL from ShareSettings, so this points the next click at
            // the local server.
            ShareSettings.saveUpdateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
            Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.lay_update).performClick();
            await(() -> app.getString(R.string.tip_isnew).equals(ShadowToast.getTextOfLatestToast()));
            // The same version only shows tip_isnew and starts no activity. stop(0) in finally
            // closes the server without a delay.
            assertTrue(started(false).isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void devicesScreenShowsItsTwoTabs() {
        DevicesActivity devices = Robolectric.setupActivity(DevicesActivity.class);
        TabLayout tabs = (TabLayout) devices.findViewById(R.id.tab_layout);
        assertEquals(app.getString(R.string.device_left), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.device_right), tabs.getTabAt(1).getText().toString());
        assertTrue(devices.getSupportFragmentManager().findFragmentById(R.id.lay_content) instanceof LeftFragment);
        // Selecting the second tab must swap the fragment in lay_content once the looper runs the
        // transaction.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(devices.getSupportFragmentManager().findFragmentById(R.id.lay_content) instanceof RightFragment);
    }
}
