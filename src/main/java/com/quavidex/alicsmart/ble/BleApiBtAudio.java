/*
 * Android service that plugs this app's audio-device handling into the BlePublicApi base. onCreate
 * registers the service with BleManager and builds one BleChannelRegistry and one
 * AudioDataHandler. The overridden callbacks then route channel setup, checks and teardown to the
 * registry, and route received data and write results to the handler.
 */
package com.quavidex.alicsmart.ble;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.ble.bleapi.BlePublicApi;
import com.quavidex.ble.bleapi.ChannelManager;

public class BleApiBtAudio extends BlePublicApi {

    private static final String TAG = BleApiBtAudio.class.getSimpleName();
    public AudioDataHandler audioHandler;
    ChannelManager<GattChannel> channelRegistry;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        // Every callback below uses channelRegistry or audioHandler, so both must be built here
        // before the base class delivers any.
        super.onCreate();

        super.setAutoConnect(false);
        super.setAutoReconnect(true);
        Log.e(TAG, "oncreat");
        BleManager.getInstance().setBleApi(this);

        channelRegistry = new BleChannelRegistry(this);
        audioHandler = new AudioDataHandler(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void clearAllChannels() {
        channelRegistry.releaseAll();
    }

    @Override
    public void handleWriteResult(String addr, byte[] data) {
        audioHandler.onWriteCallback(addr, data);
    }

    @Override
    public void handleData(String addr, byte[] data) {
        audioHandler.onDataReceived(addr, data);
    }

    @Override
    public boolean initChannel(String addr) {
        return channelRegistry.openChannel(addr);
    }


    @Override
    public boolean checkChannel(String addr) {
        return channelRegistry.isChannelAvailable(addr);
    }

    @Override
    public void clearChannel(String addr) {
        channelRegistry.release(addr);
    }

    @Override
    public void onDeviceConnected(String addr) {
        audioHandler.onConnected(addr);

    }
}
