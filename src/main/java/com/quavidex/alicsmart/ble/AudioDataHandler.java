/*
 * Answers fixed command frames from a Bluetooth LE audio device: BleApiBtAudio hands each
 * notification to onDataReceived, which compares its first five bytes with three patterns. On a
 * match it writes one fixed reply frame to the same address through the characteristic
 * BleChannelRegistry stored for it, then broadcasts the intent tied to that pattern.
 */
package com.quavidex.alicsmart.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.common.Constants;

import java.util.ArrayList;
import java.util.UUID;

public class AudioDataHandler {
    private static final String TAG = AudioDataHandler.class.getSimpleName();

    BleApiBtAudio service;
    public static final UUID SERVICE_UUID = UUID.fromString("0000faa0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000faa1-0000-1000-8000-00805f9b34fb");

    private boolean started = false;
    private boolean stopped = false;

    public AudioDataHandler(BleApiBtAudio service) {
        this.service = service;
    }

    void onConnected(String addr) {
    }

    /**
     * Masks each byte with 0xff so it prints unsigned, without zero padding: the byte 0xA5 (-91
     * signed) gives "a5  " and 0x05 gives "5  ".
     */
    private String toHexString(byte[] data) {
        String hex = "";
        for (int i = 0; i < data.length; i++) {
            hex += Integer.toHexString(data[i] & 0xff) + "  ";
        }
        return hex;
    }

    void sendBroadcastIntent(Intent intent) {
        service.sendBroadcast(intent);
    }

    /**
     * Needs at least five bytes, because a shorter array makes the index checks throw before any
     * pattern is tested. Each match sends the reply first and then broadcasts, whatever the
     * reply's result.
     */
    public void onDataReceived(String addr, byte[] data) {
        Log.e(TAG, "prasedata:" + toHexString(data));
        if (data[0] == (byte) 0xA5 && data[1] == (byte) 0x01 && data[2] == (byte) 0x01 && data[3] == (byte) 0x01 && data[4] == (byte) 0x58) {
            Log.e(TAG, "setData:" + addr);
            sendCommand(addr);
            sendBroadcastIntent(new Intent(Constants.ACTION_START_OPERA));
        } else if (data[0] == (byte) 0xA5 && data[1] == (byte) 0x02 && data[2] == (byte) 0x01 && data[3] == (byte) 0x01 && data[4] == (byte) 0x58) {
            sendCommand(addr);
            sendBroadcastIntent(new Intent(Constants.ACTION_START_LONG));
        } else if (data[0] == (byte) 0xA5 && data[1] == (byte) 0x02 && data[2] == (byte) 0x02 && data[3] == (byte) 0x01 && data[4] == (byte) 0x58) {
            sendCommand(addr);
            sendBroadcastIntent(new Intent(Constants.ACTION_STOP_LONG));
        }
    }

    /**
     * Returns 0 when writeData reports success and 1 otherwise, including for an empty or null
     * address. When no channel is registered for the address, the characteristic passed on is
     * null.
     */
    public int sendCommand(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return 1;
        }

        ArrayList<byte[]> values = new ArrayList<>();
        values.add(new byte[]{(byte) 0xaa, 0x01, 0x01, 0x01, 0x53});
        BluetoothGattCharacteristic characteristic = null;
        GattChannel channel = service.channelRegistry.findChannel(mac);
        if (channel != null) {
            characteristic = channel.getCharacteristic();
        }

        boolean success = service.writeData(mac, characteristic, values);
        return success ? 0 : 1;
    }

    public void onWriteCallback(String addr, byte[] data) {
        Log.e(TAG, "writeDataCallback: " + toHexString(data));
    }
}
