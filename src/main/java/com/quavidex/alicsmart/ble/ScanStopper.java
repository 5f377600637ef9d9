/*
 * stopScan only logs, on a new thread, its message and whether ConnectionChecker reports a
 * connection; connectionChecker must be set first.
 */
package com.quavidex.alicsmart.ble;

import android.util.Log;

public class ScanStopper {
    ConnectionChecker connectionChecker;

    public void stopScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("ConnectPresenter", "stopScan");
                Log.e("ConnectPresenter", "stopScan : " + connectionChecker.isConnected());

            }
        }).start();
    }
}
