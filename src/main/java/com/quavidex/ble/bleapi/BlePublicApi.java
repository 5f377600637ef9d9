/*
 * Keeps one BluetoothGatt and one state per device address and moves each address through its
 * states from the GATT callbacks. A link sets STATE_CONNECTED and starts service discovery; a
 * successful discovery with initChannel true sets STATE_READY and calls onDeviceConnected; a drop
 * records disconnected and clears the channel. Notified values go to handleData and finished
 * writes to handleWriteResult. The maps are touched only inside synchronized methods, since the
 * callbacks may arrive on a thread other than the caller's.
 */
package com.quavidex.ble.bleapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.quavidex.ble.core.callback.BleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Service holding the GATT links to BLE devices by address. A subclass opens its channel once a
 * device's services are discovered, and gets the notified data and the write results.
 */
public abstract class BlePublicApi extends Service {
    /** getConnectState: linked, services discovered and the channel open. */
    public static final int STATE_READY = 8;
    /** getConnectState: linked, services not yet discovered. */
    public static final int STATE_CONNECTED = 2;

    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    /**
     * Read when connect opens a link, so it must be set before connect to take effect.
     */
    private boolean autoConnect;
    private boolean autoReconnect;

    public abstract void clearAllChannels();

    public abstract void handleWriteResult(String addr, byte[] data);

    public abstract void handleData(String addr, byte[] data);

    public abstract boolean initChannel(String addr);

    public abstract boolean checkChannel(String addr);

    public abstract void clearChannel(String addr);

    public abstract void onDeviceConnected(String addr);

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public synchronized void connect(String addr) {
        // An address whose link is still held is ignored, including one kept after a drop, so a
        // fresh link needs disconnect first or comes from gatt.connect.
        if (!gatts.containsKey(addr)) {
            gatts.put(addr, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr)
                    .connectGatt(this, autoConnect, gattCallback));
        }
    }

    public synchronized void disconnect(String addr) {
        BluetoothGatt gatt = gatts.remove(addr);
        // Both entries go and clearChannel runs even when no link was held, so calling it for an
        // unknown address still clears that channel.
        states.remove(addr);
        clearChannel(addr);
        if (gatt != null) {
            gatt.disconnect();
            // The gatt is already out of the map, so nothing reaches it after close.
            gatt.close();
        }
    }

    /** 0 when the adapter is on. */
    public int getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? 0 : 1;
    }

    public synchronized int getConnectState(String addr) {
        Integer state = states.get(addr);
        // Unknown addresses read as BluetoothProfile.STATE_DISCONNECTED (0); STATE_CONNECTED
        // matches the framework's value 2, while STATE_READY 8 is outside the framework's states.
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    /** 0 when some device is ready, 1 otherwise. */
    public synchronized int getConnectionStatus(BleCallback callback) {
        return states.containsValue(STATE_READY) ? 0 : 1;
    }

    public synchronized BluetoothGattCharacteristic getCharacteristic(String addr, UUID service, UUID characteristic) {
        BluetoothGatt gatt = gatts.get(addr);
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    public synchronized boolean enableNotification(String addr, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = getCharacteristic(addr, service, characteristic);
        // gatts.get cannot be null here: a found characteristic means a link exists, and the lock
        // keeps the map unchanged in between. This enables local delivery to
        // onCharacteristicChanged.
        return c != null && gatts.get(addr).setCharacteristicNotification(c, true);
    }

    public synchronized boolean writeData(String addr, BluetoothGattCharacteristic characteristic, ArrayList<byte[]> values) {
        BluetoothGatt gatt = gatts.get(addr);
        if (gatt == null || characteristic == null) {
            return false;
        }
        // Chunks go in list order; the first refused write stops with false after the earlier
        // chunks were already handed over. An empty list returns true.
        for (byte[] value : values) {
            characteristic.setValue(value);
            if (!gatt.writeCharacteristic(characteristic)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Iterates a copy because disconnect removes keys from gatts.
        for (String addr : new ArrayList<>(gatts.keySet())) {
            disconnect(addr);
        }
        clearAllChannels();
        super.onDestroy();
    }

    private synchronized void setState(String addr, int state) {
        states.put(addr, state);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String addr = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(addr, STATE_CONNECTED);
                // Leads to onServicesDiscovered; until then the address stays at STATE_CONNECTED.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setState(addr, BluetoothProfile.STATE_DISCONNECTED);
                clearChannel(addr);
                if (autoReconnect) {
                    // Reuses the same gatt, still held in gatts, so the new link reports through
                    // the same callbacks.
                    gatt.connect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String addr = gatt.getDevice().getAddress();
            // A failed discovery, or a channel initChannel cannot open, leaves the address at
            // STATE_CONNECTED, so getConnectionStatus does not count it.
            if (status == BluetoothGatt.GATT_SUCCESS && initChannel(addr)) {
                setState(addr, STATE_READY);
                onDeviceConnected(addr);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleData(gatt.getDevice().getAddress(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Forwards the written value whatever the status.
            handleWriteResult(gatt.getDevice().getAddress(), characteristic.getValue());
        }
    };
}
