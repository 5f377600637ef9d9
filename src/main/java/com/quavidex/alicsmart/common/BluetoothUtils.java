/*
 * Looks up the system BluetoothManager through the application context and returns its adapter, so
 * the application instance must already exist.
 */
package com.quavidex.alicsmart.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.quavidex.alicsmart.CSmartApplication;

public class BluetoothUtils {

    public static BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) CSmartApplication.getInstance().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }
}
