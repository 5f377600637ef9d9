/*
 * Reports the Bluetooth link as connected when the service's status for a null address is 0 or 5.
 */
package com.quavidex.alicsmart.ble;

public class ConnectionChecker {
    BleApiBtAudio service;

    /**
     * 判断蓝牙是否连接
     */
    public boolean isConnected() {
        int state = service.getConnectionStatus(null);
        return state == 0 || state == 5;
    }
}
