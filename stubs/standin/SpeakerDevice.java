/*
 * Stand-in for the Bluetooth car speaker / FM transmitter. It connects over A2DP (the adapter's
 * A2DP state, profile proxy and connection broadcast) and talks on the RFCOMM socket Robolectric
 * hands out, the one the app's GAIA link opens: it answers the FM query (A5 FE 01 0F 4D) with
 * AA FE and its frequency x10 as four bytes, lowest first; takes the set frame (A5 FE, its length
 * 06, hi, lo, checksum, all six bytes summing to 0 mod 256); and sends key frames (pressKey).
 * Robolectric is reached by reflection, as it is only on the test classpath.
 */
package standin;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SpeakerDevice implements BluetoothProfile {
    public static final String ADDRESS = "00:1A:7D:DA:71:13";
    public static final byte[] KEY_SHORT = {(byte) 0xA5, 0x01, 0x01, 0x01, 0x58};
    public static final byte[] KEY_LONG_DOWN = {(byte) 0xA5, 0x02, 0x01, 0x01, 0x58};
    public static final byte[] KEY_LONG_UP = {(byte) 0xA5, 0x02, 0x02, 0x01, 0x58};
    private static final byte[] FM_QUERY = {(byte) 0xA5, (byte) 0xFE, 0x01, 0x0F, 0x4D};
    private static SpeakerDevice current;

    private final BluetoothDevice device;
    private final OutputStream toApp;
    private final InputStream fromApp;
    private volatile int fm = 1035;
    private volatile boolean running = true;

    /** Powers the speaker on and connects it to the phone on a new link; returns its address. */
    public static synchronized String start(Context context) {
        if (current != null) {
            current.running = false;
        }
        try {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
            // each time it connects, the speaker opens a new RFCOMM link
            Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getMethod("reset").invoke(null);
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            current = new SpeakerDevice(device, (OutputStream) shadow(socket, "getInputStreamFeeder"),
                    (InputStream) shadow(socket, "getOutputStreamSink"));
            shadow(adapter, "setProfileConnectionState", BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
            shadow(adapter, "setProfileProxy", BluetoothProfile.A2DP, current);
            Intent intent = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intent.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread reader = new Thread(current::read, "SpeakerDevice");
        reader.setDaemon(true);
        reader.start();
        return ADDRESS;
    }

    public static SpeakerDevice get() {
        return current;
    }

    private SpeakerDevice(BluetoothDevice device, OutputStream toApp, InputStream fromApp) {
        this.device = device;
        this.toApp = toApp;
        this.fromApp = fromApp;
    }

    /** The frequency the transmitter sends on, x10 (1035 = 103.5 MHz). */
    public int getFm() {
        return fm;
    }

    /** Sends a key frame (KEY_SHORT, KEY_LONG_DOWN, KEY_LONG_UP) to the app. */
    public synchronized void pressKey(byte[] frame) throws IOException {
        toApp.write(frame);
        toApp.flush();
    }

    private void read() {
        byte[] frame = new byte[6];
        int n = 0;
        while (running) {
            int b;
            try {
                b = fromApp.read();
            } catch (IOException e) { // the last writer thread ended; wait for the next one
                b = -1;
            }
            if (b < 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            if (n == 0 && b != 0xA5) {
                continue;
            }
            frame[n++] = (byte) b;
            if (n == (n > 2 && frame[2] == 6 ? 6 : 5)) { // the query has five bytes, a set frame gives its length
                try {
                    onFrame(java.util.Arrays.copyOf(frame, n));
                    n = 0;
                } catch (IOException e) {
                    return;
                }
            }
        }
    }

    private void onFrame(byte[] frame) throws IOException {
        if (java.util.Arrays.equals(frame, FM_QUERY)) {
            pressKey(new byte[]{(byte) 0xAA, (byte) 0xFE, (byte) fm, (byte) (fm >> 8), 0, 0});
        } else if (frame.length == 6 && frame[1] == (byte) 0xFE
                && ((frame[0] + frame[1] + frame[2] + frame[3] + frame[4] + frame[5]) & 0xFF) == 0) {
            fm = ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        }
    }

    private static Object shadow(Object real, String method, Object... args) throws Exception {
        Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                .getMethod("extract", Object.class).invoke(null, real);
        for (java.lang.reflect.Method m : shadow.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(shadow, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Override
    public List<BluetoothDevice> getConnectedDevices() {
        return Collections.singletonList(device);
    }

    @Override
    public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
        return getConnectedDevices();
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        return STATE_CONNECTED;
    }

    public void onServiceConnected(IBinder service) {
    }

    public void onServiceDisconnected() {
    }

    public BluetoothAdapter getAdapter() {
        return null;
    }
}
