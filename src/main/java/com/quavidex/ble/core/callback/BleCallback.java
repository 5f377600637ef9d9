package com.quavidex.ble.core.callback;

/**
 * Receives the results of a BLE request; a null callback asks for the result only.
 */
public interface BleCallback {
}
