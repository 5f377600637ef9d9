/*
 * Holds the one GATT characteristic that a device's channel writes to, as stored per address by
 * BleChannelRegistry.
 */
package com.quavidex.alicsmart.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class GattChannel {
    BluetoothGattCharacteristic characteristic;

    public GattChannel(BluetoothGattCharacteristic mCharacteristic) {
        this.characteristic = mCharacteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

}
