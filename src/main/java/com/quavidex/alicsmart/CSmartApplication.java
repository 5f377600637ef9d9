/*
 * Keeps one process-wide application object that holds shared playback and device state, starts
 * the background services, and sets up image loading and a Volley request queue. onCreate first
 * stores the instance for getInstance. It then reads the current Bluetooth profile states and
 * registers a receiver, so later adapter and A2DP events keep hasDevice and mDevice up to date.
 * setHasDevice and setFm broadcast intents after they change state, so other components can
 * refresh. Open activities are tracked in a list so they can be finished together.
 */
package com.quavidex.alicsmart;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavidex.alicsmart.ble.BleApiBtAudio;
import com.quavidex.alicsmart.common.AudioFocusManager;
import com.quavidex.alicsmart.common.BluetoothUtils;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.service.PlayService;
import com.quavidex.alicsmart.service.RetrievalService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CSmartApplication extends Application {
    private static final String TAG = CSmartApplication.class.getSimpleName();
    /**
     * Set in onCreate; getInstance returns null until the framework has created the application.
     */
    private static CSmartApplication mInstance;
    private boolean hasDevice = false; // 是否手机已连接设备
    /**
     * Starts true and is set to true again in onCreate and onTerminate; only setUpdateCheckDue can
     * clear it.
     */
    private boolean updateCheckDue = true;
    private boolean longOpera = false;

    public boolean isAlexaActivity() {
        return isAlexaActivity;
    }

    public void setAlexaActivity(boolean alexaActivity) {
        isAlexaActivity = alexaActivity;
    }

    private boolean isAlexaActivity = false;
    public boolean isDuringAlex() {
        return isDuringAlex;
    }

    public void setDuringAlex(boolean duringAlex) {
        isDuringAlex = duringAlex;
    }

    private boolean isDuringAlex = false;
    /**
     * Holds 910 until setFm replaces it; setFm also broadcasts ACTION_UPDATE_FM.
     */
    private int fm = 910;
    public int getCloudMusic() {
        return cloudMusic;
    }

    public void setCloudMusic(int cloudMusic) {
        log("setCloudMusic: " + cloudMusic);
        this.cloudMusic = cloudMusic;
    }

    private int cloudMusic;

    public boolean isManualPause() {
        return isManualPause;
    }

    public void setManualPause(boolean manualPause) {
        isManualPause = manualPause;
    }

    private boolean isManualPause;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    private boolean isPlaying;

    /**
     * Activities passed to addActivity, in the order of their latest registration, so
     * finishActivity can close them all.
     */
    private List<Activity> activities = new ArrayList<>();

    public BluetoothDevice getmDevice() {
        return mDevice;
    }

    public void setmDevice(BluetoothDevice mDevice) {
        this.mDevice = mDevice;
    }

    private BluetoothDevice mDevice;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    private String mac;

    private BluetoothAdapter mBluetoothAdapter;

    public static synchronized CSmartApplication getInstance() {
        return mInstance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the application, so
     * handleMessage runs there. Only message code 1001 does anything: it broadcasts
     * ACTION_UPDATE_ALBUM.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    sendBroadcast(new Intent(Constants.ACTION_UPDATE_ALBUM));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        // Published first so the services and receiver started below can already reach this object
        // through getInstance.
        mInstance = this;
        // Must run before registerBluetoothReceiver, which queries profile states through it.
        mBluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        initImageLoader(this);
        registerBluetoothReceiver();
        updateCheckDue = true;
        bindPlayService();
        initBleService();
        //注册全局音频焦点
        registerAudioFocus();
    }

    private void log(String msg) {
        Log.e("CSmartApplication", msg);
    }

    /**
     * Calls setFocus with false and then with true on the shared manager.
     */
    private void registerAudioFocus() {
        AudioFocusManager.getInstance().setFocus(false);
        AudioFocusManager.getInstance().setFocus(true);
    }

    public boolean isUpdateCheckDue() {
        return updateCheckDue;
    }

    public void setUpdateCheckDue(boolean due) {
        updateCheckDue = due;
    }

    private void registerBluetoothReceiver() {
        // Reads the profile states directly first, so a device connected before the app started is
        // picked up. The receiver registered below only reports later changes.
        requestProfileConnectionState();
        BluetoothStateReceiver mBluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the application object itself, so it stays active for the life of the
        // process.
        registerReceiver(mBluetoothStateReceiver, filter);
    }

    public boolean getHasDevice() {
        return hasDevice;
    }

    /**
     * Pushes the flag to the assistant before updating the field, then broadcasts
     * ACTION_UPDATE_DEVICE. This runs on every call, even when the value does not change.
     */
    public void setHasDevice(boolean connected) {
        com.quarivel.android.alexa.AlexaManager.getInstance(this).setBluetoothEnabled(connected);
        hasDevice = connected;
        sendBroadcast(new Intent(Constants.ACTION_UPDATE_DEVICE));
    }

    /**
     * 初始化UniversalImageLoad
     */
    private void initImageLoader(Context context) {
        File cacheDir;
        cacheDir = StorageUtils.getOwnCacheDirectory(context, Constants.USER_IMAGE_DIR);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // status is the fallback for EXTRA_STATE. An intent without that extra yields -1,
            // which matches none of the A2DP states tested below.
            int status = -1;
            int state = 0;
            int connectionState = 2;
            // A null action would make this switch throw NullPointerException. The IntentFilter
            // only delivers the actions listed in registerBluetoothReceiver.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only STATE_OFF is handled: turning Bluetooth off clears the device. Turning
                    // it on changes nothing here, because connection events report devices.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            setHasDevice(false);
                            mDevice = null;
                            break;
                        default:
                            break;
                    }
                    break;

                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    // Both extras are read because the two actions use different keys, and a
                    // connect from either is accepted. For example, an A2DP intent whose
                    // EXTRA_STATE is STATE_CONNECTED takes its device from EXTRA_DEVICE.
                    state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, status);
                    connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                    if (BluetoothA2dp.STATE_CONNECTED == state || BluetoothProfile.STATE_CONNECTED == connectionState) {
                        // The device is stored before setHasDevice broadcasts, so listeners of
                        // ACTION_UPDATE_DEVICE that call getmDevice see it.
                        mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        setHasDevice(true);
                    } else if (BluetoothA2dp.STATE_CONNECTING == state) {
                    } else if (BluetoothA2dp.STATE_DISCONNECTED == state) {
                        logShow("STATE_DISCONNECTED");
                        // The device is cleared before the broadcast for the same reason, so
                        // listeners see null rather than the old device.
                        mDevice = null;
                        setHasDevice(false);
                    } else if (BluetoothA2dp.STATE_DISCONNECTING == state) {
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Checks A2DP first, then GATT and SAP, and requests a proxy for the first one found
     * connected.
     */
    private void requestProfileConnectionState() {
        // Needs mBluetoothAdapter to be set, which onCreate does before it calls
        // registerBluetoothReceiver.
        int a2dpState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int gattState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT);
        int sapState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);
        // -1 means no checked profile is connected. In that case no proxy is requested, and the
        // state keeps its defaults until a broadcast arrives.
        int profile = -1;
        if (BluetoothProfile.STATE_CONNECTED == a2dpState) {
            profile = BluetoothProfile.A2DP;
        } else if (BluetoothProfile.STATE_CONNECTED == gattState) {
            profile = BluetoothProfile.GATT;
        } else if (BluetoothProfile.STATE_CONNECTED == sapState) {
            profile = BluetoothProfile.SAP;
        }
        if (profile != -1) {
            ProfileServiceListener profileServiceListener = new ProfileServiceListener();
            // The proxy comes back asynchronously in ProfileServiceListener.onServiceConnected.
            mBluetoothAdapter.getProfileProxy(this, profileServiceListener, profile);
        }

    }

    private class ProfileServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profileType, BluetoothProfile proxy) {
            if (proxy != null) {
                List<BluetoothDevice> mList = proxy.getConnectedDevices();
                if (mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        CSmartApplication.getInstance().setHasDevice(true);
                        mDevice = mList.get(0);
                    }
                }
                // The proxy is closed right after the lookup, which releases the connection that
                // getProfileProxy opened.
                mBluetoothAdapter.closeProfileProxy(profileType, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /*
     * 退出
     */
    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on real devices this
        // reset does not run.
        updateCheckDue = true;
        super.onTerminate();
    }

    private RequestQueue mRequestQueue;

    /**
     * Gets the volley request queue, creating it if necessary.
     */
    public RequestQueue getRequestQueue() {
        // Created lazily on the first request, so both cancelPendingRequests methods do nothing
        // until a request has been added.
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Adds the specified request to the global queue with the default TAG.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Requests added without a tag share the class-name tag, so cancelPendingRequests()
        // cancels every one of them.
        req.setTag(TAG);
        getRequestQueue().add(req);

    }


    /**
     * Adds the specified request to the global queue with the given tag.
     *
     * @param req
     * @param tag
     * @param <T>
     * @throws JSONException if there is no network connection
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) throws JSONException {
        // Connectivity is checked first. With no active network the request is never queued, and
        // the caller gets a JSONException with the message "Network Exception".
        if (isNetworkConnected()) {
            req.setTag(tag);
            getRequestQueue().add(req);
        } else {
            throw new JSONException("Network Exception");
        }
    }

    /**
     * 开启播放服务
     */
    public void bindPlayService() {
        // Uses startService, not bindService, so the service runs on its own and this object keeps
        // no connection to it.
        startService(new Intent(CSmartApplication.this, PlayService.class));
    }
    public void bindRetrievalService() {
        // Unlike the play and BLE services, this service is not started in onCreate, only when a
        // caller asks for it.
        startService(new Intent(CSmartApplication.this, RetrievalService.class));
    }

    public void initBleService() {
        startService(new Intent(CSmartApplication.this, BleApiBtAudio.class));
    }


    /**
     * Cancels all pending requests with the default TAG.
     */
    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important to
     * specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    public boolean isLongOpera() {
        return longOpera;
    }

    public void setLongOpera(boolean longOpera) {
        this.longOpera = longOpera;
    }

    /**
     * 判断是否有网络连接
     */
    public boolean isNetworkConnected() {
        // A network that is still connecting counts as connected. No active network gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    public boolean isCatchLog() {
        return catchLog;
    }

    public void setCatchLog(boolean catchLog) {
        this.catchLog = catchLog;
    }

    private boolean catchLog;
    public void logShow(String message) {
        Log.e(TAG, message);
    }


    public int getFm() {
        return fm;
    }

    public void setFm(int fm) {
        // The field is set before the broadcast, so a receiver calling getFm reads the new value.
        this.fm = fm;
        sendBroadcast(new Intent(Constants.ACTION_UPDATE_FM));
    }


    /**
     * 收集窗口list
     */
    public void addActivity(Activity mActivity) {
        // Removing an existing entry before adding moves a re-registered activity to the end, so
        // each activity appears at most once.
        if (activities != null) {
            if (activities.contains(mActivity))
                activities.remove(mActivity);
            activities.add(mActivity);
        }
    }

    /**
     * 清空退出所有Activity
     */
    public void finishActivity() {
        // The list is left unchanged after the loop. Entries leave it only through removeActivity
        // or setActivities.
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    public void removeActivity(Activity a) {
        if (activities != null && activities.contains(a)) activities.remove(a);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Replaces the list as a whole. With null, addActivity and removeActivity do nothing.
     */
    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public Handler getmHandler() {
        return mHandler;
    }

}
