package com.quavidex.ble.bleapi;

/**
 * The channels a BlePublicApi service keeps per device address.
 */
public interface ChannelManager<T> {
    void releaseAll();

    void release(String addr);

    boolean openChannel(String addr);

    boolean isChannelAvailable(String addr);

    T findChannel(String addr);
}
