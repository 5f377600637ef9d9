package com.quavidex.alicsmart.ble;

import com.quavidex.ble.bleapi.BlePublicApi;

/**
 * Reaches the running BLE service (BleApiBtAudio registers itself here when it starts).
 */
public class BleManager {
    /**
     * Created eagerly, so getInstance never returns null. bleApi stays null until setBleApi is
     * called.
     */
    private static final BleManager instance = new BleManager();
    private BlePublicApi bleApi;

    public static BleManager getInstance() {
        return instance;
    }

    /**
     * Passing null detaches the service, and disconnect then does nothing.
     */
    public void setBleApi(BlePublicApi bleApi) {
        this.bleApi = bleApi;
    }

    /**
     * Drops the GATT link to mac; nothing happens without a service or an address.
     */
    public void disconnect(String mac) {
        if (bleApi != null && mac != null) {
            bleApi.disconnect(mac);
        }
    }
}
