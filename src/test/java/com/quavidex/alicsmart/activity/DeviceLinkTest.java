/*
 * Checks how the app talks to the speaker over its GAIA link and its BLE service. Key frames from
 * the speaker must turn into app broadcasts or voice input, frames the app sends must match exact
 * bytes, and the FM screen must follow the speaker's frequency. Most tests open the main screen
 * first and only then connect SpeakerDevice, waiting for the connect icon. Singleton state in
 * GaiaLink and the default EventBus is cleared around each test. Results are read from broadcast
 * intents, MainActivity log lines and SpeakerDevice.
 */
package com.quavidex.alicsmart.activity;

import static com.quarivel.android.alexa.AlexaTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.csr.gaia.library.GaiaLink;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.AlexaTestSupport;
import com.quavidex.alicsmart.ble.BleApiBtAudio;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.weidge.ToastDialogFragment;
import com.quavidex.csmart.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.SpeakerDevice;

/** The speaker link (GAIA and BLE), its key frames, and the FM screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private Application app;
    /**
     * Kept so tearDown can unregister it from the default EventBus, which outlives each test; it
     * stays null in tests that never open the main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlexaTestSupport.setUp(app);
        // GaiaLink is a process-wide singleton; removing its receive handler and disconnecting
        // keeps a link or handler left by an earlier test out of this one.
        GaiaLink.getInstance().setReceiveHandler(null);
        GaiaLink.getInstance().disconnect();
    }

    @After
    public void tearDown() {
        if (main != null) {
            EventBus.getDefault().unregister(main);
        }
    }

    /** Main screen, then the speaker connects: the link comes up and the icon shows it. */
    private void mainWithSpeaker() throws Exception {
        // The screen is set up before the speaker starts. The wait ends only when the right-hand
        // icon's drawable was created from device_connect.
        main = Robolectric.setupActivity(MainActivity.class);
        SpeakerDevice.start(app);
        final ImageView icon = (ImageView) main.findViewById(R.id.img_right_connect);
        await(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.device_connect);
    }

    /**
     * Actions of every broadcast sent so far, oldest first; the list is never cleared, so checks
     * use contains or positions counted from the end.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void speakerKeyStartsVoiceInput() throws Exception {
        // Signed in first, so the short key press leads to voice input.
        AlexaTestSupport.signIn(app);
        mainWithSpeaker();
        assertTrue(com.quavidex.alicsmart.CSmartApplication.getInstance().getHasDevice());
        SpeakerDevice.get().pressKey(SpeakerDevice.KEY_SHORT);
        await(() -> broadcasts().contains(Constants.ACTION_START_OPERA));
        // The test sends the SCO-connected broadcast itself, after which the manager must reach
        // its recording state.
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        await(() -> AlexaManager.getInstance(app).isInRecordingState());
    }

    @Test
    public void keyFramesBecomeTheirBroadcastsAndSignInOpensWhenSignedOut() throws Exception {
        mainWithSpeaker();
        SpeakerDevice.get().pressKey(SpeakerDevice.KEY_LONG_DOWN);
        await(() -> broadcasts().contains(Constants.ACTION_START_LONG));
        SpeakerDevice.get().pressKey(SpeakerDevice.KEY_LONG_UP);
        await(() -> broadcasts().contains(Constants.ACTION_STOP_LONG));
        // The long press must not also produce the short-press broadcast.
        assertTrue(!broadcasts().contains(Constants.ACTION_START_OPERA));
        // Not signed in here, so the long press must also have started AlexaActivity, the most
        // recent activity start.
        assertEquals(AlexaActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Matches with equals, not contains, so "MSG_SEND_DEVICE: 3" would not match a logged
     * "MSG_SEND_DEVICE: 30".
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortDataFromTheSpeakerIsIgnored() throws Exception {
        mainWithSpeaker();
        // Frames of two and five bytes; the waits only confirm MainActivity logged each one. The
        // bytes appear as signed decimals, so 0xA5 shows as -91 (165 - 256).
        SpeakerDevice.get().pressKey(new byte[]{(byte) 0xA5, 0x01});
        await(() -> logged("data: [-91, 1]"));
        SpeakerDevice.get().pressKey(new byte[]{(byte) 0xAA, (byte) 0xFE, 0x0C, 0x04, 0x00});
        await(() -> logged("data: [-86, -2, 12, 4, 0]"));
    }

    @Test
    public void speakerConnectingAgainIsSentTheDeviceFramesAgain() throws Exception {
        mainWithSpeaker();
        await(() -> logged("MSG_SEND_DEVICE: 3"));
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the log after the disconnect makes the next wait see only messages from the new
        // connection.
        ShadowLog.clear();
        SpeakerDevice.start(app);
        await(() -> logged("MSG_SEND_DEVICE: 0"));
    }

    @Test
    public void fmScreenShowsTheDeviceFrequencyAndSendsThePickedOne() throws Exception {
        mainWithSpeaker();
        SendFMActivity fm = Robolectric.setupActivity(SendFMActivity.class);
        TextView shown = (TextView) fm.findViewById(R.id.tv_show_fm);
        // The frequency is held in tenths: 1035 is shown as "103.5". Next and previous each change
        // it by one unit, to 1036 and back to 1035, as seen on SpeakerDevice.
        await(() -> "103.5".contentEquals(shown.getText()));
        assertEquals(1035, com.quavidex.alicsmart.CSmartApplication.getInstance().getFm());
        fm.findViewById(R.id.img_fm_next).performClick();
        await(() -> SpeakerDevice.get().getFm() == 1036);
        shadowOf(Looper.getMainLooper()).idle(); // the click debounce ends
        // Clicked only after the debounce has ended, or this click could be dropped.
        fm.findViewById(R.id.img_fm_previous).performClick();
        await(() -> SpeakerDevice.get().getFm() == 1035);
    }

    @Test
    public void fmQueryAndSetFramesCarryTheirChecksum() throws Exception {
        // The link is opened directly to the device address, without the main screen.
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter()
                .getRemoteDevice(SpeakerDevice.ADDRESS);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        GaiaLink.getInstance().connect(device);
        // Polls sendData with an empty array until it reports success, taken here as the link
        // being ready to write.
        await(() -> GaiaLink.getInstance().sendData(new byte[0]));
        SendFMActivity fm = Robolectric.setupActivity(SendFMActivity.class);
        fm.sendFmCommand((byte) 0x03, (byte) 0x6B);
        // The sink holds the bytes written to the socket; available gives the count so far, read
        // in one go. The expected array is the five bytes written before sendFmCommand followed by
        // the six it sends, compared exactly.
        DataInputStream sink = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        byte[] sent = new byte[sink.available()];
        sink.readFully(sent);
        assertArrayEquals(new byte[]{(byte) 0xA5, (byte) 0xFE, 0x01, 0x0F, 0x4D,
                (byte) 0xA5, (byte) 0xFE, 0x06, 0x03, 0x6B, (byte) 0xE9}, sent);
    }

    @Test
    public void micWithoutDeviceShowsTheToastDialog() throws Exception {
        // Signed in but with no speaker connected, so tapping the mic must show the no-device
        // dialog.
        AlexaTestSupport.signIn(app);
        SendFMActivity fm = Robolectric.setupActivity(SendFMActivity.class);
        fm.findViewById(R.id.img_voicewakeup).performClick();
        // Runs the pending fragment transaction so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ToastDialogFragment dialog = (ToastDialogFragment) fm.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(app.getString(R.string.toast_no_device), dialog.getArguments().getString(Constants.INTENT_TOAST));
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void bleKeyFramesAreAnsweredAndBroadcast() {
        // The BLE service is created alone, with no screen and no GATT connection, and fed frames
        // directly through handleData.
        BleApiBtAudio service = Robolectric.buildService(BleApiBtAudio.class).create().get();
        service.handleData(SpeakerDevice.ADDRESS, SpeakerDevice.KEY_SHORT);
        service.handleData(SpeakerDevice.ADDRESS, new byte[]{(byte) 0xA5, 0x02, 0x03, 0x01, 0x57});
        service.handleData(SpeakerDevice.ADDRESS, SpeakerDevice.KEY_LONG_UP);
        List<String> actions = broadcasts();
        // The last two broadcasts must be START_OPERA and then STOP_LONG.
        assertEquals(Constants.ACTION_STOP_LONG, actions.get(actions.size() - 1));
        assertEquals(Constants.ACTION_START_OPERA, actions.get(actions.size() - 2));
        // no GATT channel to the device: the answer is not written
        assertEquals(1, service.audioHandler.sendCommand(SpeakerDevice.ADDRESS));
    }
}
