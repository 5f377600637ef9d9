/*
 * Keeps one GattChannel per device address for BleApiBtAudio. openChannel fetches the audio
 * characteristic and subscribes to its notifications, and it stores a channel only when both
 * succeed. AudioDataHandler later finds that channel through findChannel to write replies. The map
 * is touched only through synchronized helpers, so callers on different threads work on one
 * consistent map.
 */
package com.quavidex.alicsmart.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.quavidex.ble.bleapi.BlePublicApi;
import com.quavidex.ble.bleapi.ChannelManager;

import java.util.HashMap;
import java.util.Map;

public class BleChannelRegistry implements ChannelManager {
    private static final String TAG = BleChannelRegistry.class.getSimpleName();

    private Map<String, GattChannel> channels = new HashMap<>();
    BleApiBtAudio service;

    public BleChannelRegistry(BleApiBtAudio service) {
        this.service = service;
    }

    /**
     * 添加连接通道
     */
    private synchronized void addChannel(String addr, GattChannel channel) {
        if (addr == null || channel == null) {
            Log.e(TAG, "addCommunicationChannel addr == null || channel == null");
            return;
        }

        // A second open for the same address replaces the earlier channel.
        channels.put(addr, channel);
    }

    private synchronized void clearChannels() {
        channels.clear();
    }

    /**
     * 移除连接通道
     */
    private synchronized void removeChannel(String addr) {

        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }

        channels.remove(addr);
    }

    public synchronized GattChannel getChannel(String addr) {

        if (addr == null) {
            Log.e(TAG, "removeCommunicationChannel addr == null");
        }

        return channels.get(addr);
    }


    @Override
    public void releaseAll() {
        clearChannels();
    }

    @Override
    public void release(String addr) {
        removeChannel(addr);
    }

    @Override
    public boolean openChannel(String addr) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(addr, AudioDataHandler.SERVICE_UUID, AudioDataHandler.CHARACTERISTIC_UUID);
        // Notifications are enabled even when the characteristic lookup returned null; the results
        // only decide whether a channel is stored.
        boolean notification = service.enableNotification(addr, AudioDataHandler.SERVICE_UUID, AudioDataHandler.CHARACTERISTIC_UUID);
        Log.e(TAG, "notification: " + notification);
        if (characteristic != null && notification) {
            //创建通道
            GattChannel channel = new GattChannel(characteristic);
            //添加通道
            addChannel(addr, channel);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean isChannelAvailable(String addr) {
        // Three checks must all pass, in this order: Bluetooth state 0, the device's connect state
        // STATE_READY, and a stored channel that holds a characteristic.
        if (service.getBluetoothState() != 0) {
            return false;
        }
        int connectState = service.getConnectState(addr);
        if (connectState != BlePublicApi.STATE_READY) {
            return false;
        }
        GattChannel channel = getChannel(addr);
        if (null == channel || null == channel.characteristic) {
            return false;
        }
        return true;
    }

    @Override
    public Object findChannel(String addr) {
        return getChannel(addr);
    }


}
