/*
 * Hosts the app's main screen and links a Bluetooth headset to the voice assistant. onCreate
 * builds the title bar and a two-tab switch between the local and cloud fragments, requests
 * permissions, registers a receiver for Bluetooth and app-defined actions, may start an update
 * check, and hands gaiaHandler to the shared GaiaLink. When a device is found connected, through a
 * profile proxy or a connection broadcast, connectDevice opens the link; gaiaHandler redraws the
 * connection icon on link state changes, schedules reconnects, and turns incoming byte patterns
 * into broadcasts. BluetoothReceiver maps those broadcasts onto startVoiceInput, startPushToTalk
 * and stopPushToTalk, which share the operating flag and commandHandler's timeout message.
 * onDestroy tears all of this down and ends the process.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.aliyun.SpeechIntentReceiver;
import com.quavidex.alicsmart.ble.BleManager;
import com.quavidex.alicsmart.ble.DeviceScanBean;
import com.quavidex.alicsmart.ble.ScanStopper;
import com.quavidex.alicsmart.common.BluetoothUtils;
import com.quavidex.alicsmart.common.ByteUtils;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.PermissionUtils;
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.fragment.FMFragment;
import com.quavidex.alicsmart.fragment.LocalNewFragment;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.service.RetrievalService;
import com.quavidex.csmart.R;
import com.csr.gaia.library.GaiaLink;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.interfaces.AvsEvent;
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    private BluetoothAdapter bluetoothAdapter;
    /**
     * The headset most recently reported connected; cleared when A2DP disconnects or Bluetooth
     * turns off, and gaiaHandler drops every message while it is null.
     */
    private BluetoothDevice connectedDevice;

    private FMFragment fmFragment;
    private LocalNewFragment localFragment;


    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.lay_content)
    FrameLayout layContent;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.img_right_connect)
    ImageView imgRightConnect;

    private static final String TAG = MainActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private Context activityContext;
    private ScanStopper scanListener;
    /**
     * Time of the last back press that showed the exit hint, used by onKeyDown to require a second
     * press within two seconds.
     */
    private long lastBackPressTime = 0;
    /**
     * Accumulates denied permissions from results; checkPermissions clears it before each new
     * request.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    private AppUpdateInfo updateInfo;
    private BluetoothReceiver bluetoothReceiver;
    /**
     * True from a stop request until its delayed runnable finishes; while set, startPushToTalk and
     * further stopPushToTalk calls do nothing.
     */
    boolean operating = false;
    @Bind(R.id.iv_banner)
    ImageView ivBanner;
    /**
     * Time of the last accepted voice start, for the three-second guard in startVoiceInput.
     */
    private long lastAlexaTime = 0;
    /**
     * Counts link errors up to 7; a CONNECTED message resets it to 0.
     */
    private int connectErrorCount = 0;
    /**
     * Counts sends made after a link opens, capped at 3 by the sendDeviceWhat case; CONNECTED
     * resets it.
     */
    private int sendRetryCount = 0;
    /**
     * Both this and deviceMac must be non-empty for matchScanResults to build the name it searches
     * for.
     */
    private String devicePrefix;
    private String deviceMac;
    private GaiaLink gaiaLink;
    /**
     * Message codes for commandHandler; they only need to differ from each other within that
     * handler.
     */
    private final int timeoutWhat = 102;
    private final int authWhat = 103;
    private final int sendDeviceWhat = 104;
    @SuppressLint("HandlerLeak")
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // activityContext is set in onCreate, so messages arriving before that are dropped.
            if (activityContext == null) {
                return;
            }
            switch (msg.what) {
                // Fires 2000 ms after startPushToTalk unless stopPushToTalk's runnable removes it;
                // it ends the long press itself and broadcasts ACTION_STOP_LONG, which
                // BluetoothReceiver also turns into a stopPushToTalk call.
                case timeoutWhat:
                    logMessage("MSG_OPERA_TIMEOUT");
                    sendBroadcast(new Intent(Constants.ACTION_STOP_LONG));
                    CSmartApplication.getInstance().setLongOpera(false);
                    operating = false;

                    if (gaiaLink != null)
                        gaiaLink.sendData(new byte[]{});
                    break;
                case sendDeviceWhat:
                    logMessage("MSG_SEND_DEVICE: " + sendRetryCount);
                    // Example: CONNECTED resets the count to 0, then three passes one second apart
                    // raise it to 1, 2 and 3, each sending once; the fourth pass sees 3 and
                    // neither sends nor reschedules.
                    if (sendRetryCount < 3) {
                        if (gaiaLink != null) {
                            sendRetryCount++;
                            gaiaLink.sendData(new byte[]{});
                        }
                        sendEmptyMessageDelayed(sendDeviceWhat, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String selectedMac;
    @SuppressLint("HandlerLeak")
    private Handler gaiaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is handled before onCreate or while no device is known, so link events after
            // a disconnect or Bluetooth switch-off are ignored.
            if (activityContext == null)
                return;
            else if (connectedDevice == null)
                return;

            switch (GaiaLink.Message.valueOf(msg.what)) {
                case CONNECTED:
                    logMessage("SPP CONNECTED");
                    connectErrorCount = 0;
                    sendRetryCount = 0;
                    if (imgRightConnect != null) {
                        imgRightConnect.setImageResource(R.drawable.device_connect);
                    }

                    if (commandHandler != null) {
                        // Starts the sendDeviceWhat sequence once the link is up.
                        commandHandler.sendEmptyMessage(sendDeviceWhat);
                    }

                    break;
                case DISCONNECTED:
                    logMessage("SPP DISCONNECTED");

                    if (imgRightConnect != null) {
                        imgRightConnect.setImageResource(R.drawable.device_disconnect);
                    }
                    // Retries 1.5 s later with whatever device is then current; connectDevice
                    // returns early if it has been cleared meanwhile.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice();
                        }
                    }, 1500);

                    break;
                case ERROR:
                    logMessage("SPP ERROR");
                    // The counter caps at 7 but only guards the icon change; the reconnect below
                    // is scheduled on every error that gets past the null checks.
                    if (connectErrorCount < 7) {
                        connectErrorCount++;
                        if (imgRightConnect != null)
                            imgRightConnect.setImageResource(R.drawable.device_disconnect);
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice();
                        }
                    }, 1500);
                    break;
                case STREAM:
                    logMessage("SPP STREAM");
                    break;
                case PACKET:
                    logMessage("SPP PACKET");
                    break;
                case DATA:
                    // GaiaLink delivers the payload as a byte array in obj.
                    byte[] datas = (byte[]) msg.obj;
                    logMessage("data: " + Arrays.toString(datas));
                    // Shorter packets can match none of the patterns below, and this check keeps
                    // the index reads in range.
                    if (datas.length < 5)
                        break;
                    // The first five bytes are compared with three fixed sequences that differ
                    // only in bytes 1 and 2; a match sends ACTION_START_OPERA, ACTION_START_LONG
                    // or ACTION_STOP_LONG, which comes back to BluetoothReceiver.
                    if ((datas[0] == (byte) 0xa5) && (datas[1] == 1) && (datas[2] == 1) && (datas[3] == 1) && (datas[4] == 0x58)) {
                        sendBroadcast(new Intent(Constants.ACTION_START_OPERA));
                    } else if ((datas[0] == (byte) 0xa5) && (datas[1] == 2) && (datas[2] == 1) && (datas[3] == 1) && (datas[4] == 0x58)) {
                        sendBroadcast(new Intent(Constants.ACTION_START_LONG));
                    } else if ((datas[0] == (byte) 0xa5) && (datas[1] == 2) && (datas[2] == 2) && (datas[3] == 1) && (datas[4] == 0x58)) {
                        sendBroadcast(new Intent(Constants.ACTION_STOP_LONG));
                    }
                    // Checked independently of the sequences above: a packet of at least six bytes
                    // with this fixed two-byte header carries a value from offset 2, which
                    // ByteUtils.bytesToInt decodes and the application stores with setFm.
                    if (datas.length >= 6 && datas[0] == (byte) 0xAA && datas[1] == (byte) 0xFE) {
                        Log.e("", "get: " + bytesToHexString(datas));
                        int fm = ByteUtils.bytesToInt(datas, 2);
                        logMessage("" + fm);
                        CSmartApplication.getInstance().setFm(fm);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Masking with 0xff turns a signed byte into 0..255 before formatting, so (byte) 0xA5, held as
     * -91, prints as a5 rather than ffffffa5; values below 16 print as one digit, such as 5, and
     * each entry, the last included, is followed by two spaces.
     */
    private String bytesToHexString(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            hex = hex + Integer.toHexString(bytes[i] & 0xff) + "  ";
        }
        return hex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            connectDevice();
        }
    };

    /**
     * Needs both a device and the GaiaLink instance; gaiaLink is assigned only at the end of
     * onCreate, after registerReceivers has already asked for a profile proxy whose callback also
     * ends here.
     */
    private synchronized void connectDevice() {
        if (connectedDevice == null) {
            logMessage("mDevice is null");
            return;
        }
        if (gaiaLink != null)
            gaiaLink.connect(connectedDevice);
    }

    // 判断是否有网络连接
    public boolean isNetworkConnected() {
        // Returns false when there is no active network; a network that is still connecting counts
        // as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Hides whichever fragments exist before showing this one; the fragment is created and added
     * to lay_content on first use and only shown afterwards, so both instances and their state
     * survive tab switches.
     */
    private void showFmFragment(FragmentTransaction transaction) {
        hideFragments(transaction);
        if (fmFragment == null) {
            fmFragment = new FMFragment();
            transaction.add(R.id.lay_content, fmFragment);
        } else {
            transaction.show(fmFragment);
        }
        transaction.commit();

    }

    private void logMessage(String message) {
        Log.e(TAG, message);
    }

    /**
     * Same pattern as showFmFragment for the local tab; onCreate uses it to show the local list
     * first.
     */
    private void showLocalFragment(FragmentTransaction transaction) {
        hideFragments(transaction);
        if (localFragment == null) {
            localFragment = new LocalNewFragment();
            transaction.add(R.id.lay_content, localFragment);
        } else {
            transaction.show(localFragment);
        }
        transaction.commit();
    }

    /**
     * The null checks cover a fragment whose tab has not been opened yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fmFragment != null)
            transaction.hide(fmFragment);
        if (localFragment != null)
            transaction.hide(localFragment);
    }

    /**
     * Voice input starts only if more than three seconds passed since the last accepted start:
     * with starts at 0 ms and 2500 ms the second is ignored, one at 3001 ms runs and becomes the
     * new reference.
     */
    private void startVoiceInput() {
        long now = System.currentTimeMillis();
        if (now - lastAlexaTime > 3 * 1000) {
            alexaListening = false;
            AlexaManager.getInstance(MainActivity.this).startVoiceInput();
            if (gaiaLink != null)
                gaiaLink.sendData(new byte[]{});
            lastAlexaTime = now;
        }
    }

    private void startPushToTalk() {
        // Ignored while an earlier stop is still pending.
        if (!operating) {//long operation
            alexaListening = true;
            AlexaManager.getInstance(MainActivity.this).setBluetoothVoice(true);
            if (gaiaLink != null)
                gaiaLink.sendData(new byte[]{});
            // Arms the 2-second timeout that ends the press if no stop arrives first.
            if (commandHandler != null)
                commandHandler.sendEmptyMessageDelayed(timeoutWhat, 2000);

        }
    }

    private void stopPushToTalk() {
        // Does nothing while an earlier stop is pending or when there is no handler.
        if (operating || commandHandler == null) {

        } else {
            // Set before posting, so repeated stop broadcasts within the 5 ms delay, and any new
            // start, are ignored until the runnable clears it.
            operating = true;

            commandHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending timeout so it does not end the press a second time.
                    if (commandHandler != null)
                        commandHandler.removeMessages(timeoutWhat);
                    AlexaManager.getInstance(MainActivity.this).setBluetoothVoice(false);

                    // Only a press the application has recorded as long ends the interaction here,
                    // and that flag is cleared first.
                    if (CSmartApplication.getInstance().isLongOpera()) {
                        alexaListening = false;
                        CSmartApplication.getInstance().setLongOpera(false);
                        AlexaManager.getInstance(MainActivity.this).startInteraction(false);
                    }
                    operating = false;
                    if (gaiaLink != null)
                        gaiaLink.sendData(new byte[]{});
                }
            }, 5);

        }
    }

    /**
     * Re-runs matchScanResults, which posts this task again every two seconds until a name
     * matches.
     */
    Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            matchScanResults();
        }
    };
    private boolean alexaListening = false;

    /**
     * Takes the first device reported connected on the requested profile, starts the link to it
     * and closes the proxy, which serves only this one query.
     */
    private class ProfileServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (proxy != null) {
                List<BluetoothDevice> deviceList = proxy.getConnectedDevices();
                if (deviceList.size() > 0) {
                    if (0 < deviceList.size()) {
                        connectedDevice = deviceList.get(0);
                        connectDevice();
                    }

                }
                // Closed whether or not a device was found.
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * Asks for a proxy on the first profile found connected, checked in the order A2DP, GATT, SAP;
     * when none is connected, profile stays -1 and nothing is requested.
     */
    private void connectBluetoothProfile() {
        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int gatt = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT);
        int sap = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);

        int profile = -1;
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            profile = BluetoothProfile.A2DP;
        } else if (gatt == BluetoothProfile.STATE_CONNECTED) {
            profile = BluetoothProfile.GATT;
        } else if (sap == BluetoothProfile.STATE_CONNECTED) {
            profile = BluetoothProfile.SAP;
        }
        if (profile != -1) {
            ProfileServiceListener listener = new ProfileServiceListener();
            bluetoothAdapter.getProfileProxy(this, listener, profile);
        }
    }

    /**
     * Runs the profile check on every call but registers the receiver only once; onDestroy
     * unregisters that same instance.
     */
    private void registerReceivers() {
        connectBluetoothProfile();
        if (bluetoothReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Constants.ACTION_START_CLICK);
            intentFilter.addAction(Constants.ACTION_START_OPERA);
            intentFilter.addAction(Constants.ACTION_STOP_OPERA);
            intentFilter.addAction(Constants.ACTION_START_LONG);
            intentFilter.addAction(Constants.ACTION_STOP_LONG);
            intentFilter.addAction(Constants.ACTION_AUTH_OPERA);
            intentFilter.addAction(Constants.ACTION_STOP_MEDIA);
            bluetoothReceiver = new BluetoothReceiver();
            registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    /**
     * Handles Bluetooth state changes and the app's own actions; the GaiaLink byte patterns and
     * the timeout handler both reach the voice methods through these broadcasts.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action) ||
                    BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The defaults -1 and Integer.MIN_VALUE never equal STATE_CONNECTED, so an intent
                // lacking an extra never counts as connected.
                int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);

                if (BluetoothProfile.STATE_CONNECTED == a2dpState || BluetoothProfile.STATE_CONNECTED == connectionState) {
                    connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    connectDevice();
                    logMessage("STATE_CONNECTED");
                    CSmartApplication.getInstance().setHasDevice(true);
                } else if (BluetoothProfile.STATE_DISCONNECTED == a2dpState) {
                    logMessage("STATE_DISCONNECTED");
                    if (imgRightConnect != null) {
                        imgRightConnect.setImageResource(R.drawable.device_disconnect);
                    }
                    connectedDevice = null;
                    // Clearing connectedDevice first makes gaiaHandler ignore the link messages
                    // that follow.
                    GaiaLink.getInstance().disconnect();
                }
            }

            // This chain runs after the check above rather than instead of it, but a
            // connection-state action matches none of its branches.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        connectedDevice = null;
                        if (imgRightConnect != null) {
                            imgRightConnect.setImageResource(R.drawable.device_disconnect);
                        }
                        GaiaLink.getInstance().disconnect();
                        break;
                }
            } else if (action.equals(Constants.ACTION_START_CLICK)) {
                if (gaiaLink != null)
                    gaiaLink.sendData(new byte[]{});
            } else if (action.equals(Constants.ACTION_AUTH_OPERA)) {
                logMessage("ACTION_AUTH_OPERA");
                logMessage("device model");
                if (gaiaLink != null)
                    gaiaLink.sendData(new byte[]{});
            } else if (action.equals(Constants.ACTION_STOP_MEDIA)) {
                MusicManager.getInstance().pause();
            } else if (action.equals(Constants.ACTION_START_OPERA)) {
                // Without authorization the press opens AlexaActivity instead, and only once: the
                // application flag blocks another launch while it stays set.
                if (AlexaManager.getInstance(MainActivity.this).isAuthorized()) {
                    startVoiceInput();
                } else {
                    if (!CSmartApplication.getInstance().isAlexaActivity()) {
                        CSmartApplication.getInstance().setAlexaActivity(true);
                        Intent alexaIntent = new Intent(MainActivity.this, AlexaActivity.class);
                        startActivity(alexaIntent);
                    }
                }
            } else if (action.equals(Constants.ACTION_STOP_OPERA)) {
                alexaListening = false;
            } else if (action.equals(Constants.ACTION_START_LONG)) {
                if (AlexaManager.getInstance(MainActivity.this).isAuthorized()) {
                    startPushToTalk();
                } else {
                    if (!CSmartApplication.getInstance().isAlexaActivity()) {
                        CSmartApplication.getInstance().setAlexaActivity(true);
                        Intent alexaIntent = new Intent(MainActivity.this, AlexaActivity.class);
                        startActivity(alexaIntent);
                    }
                }
            } else if (action.equals(Constants.ACTION_STOP_LONG)) {
                stopPushToTalk();
            }
        }
    }

    /**
     * Only logs; onRequestPermissionsResult calls it when fine location is granted.
     */
    private void startScan() {
        logMessage("startScan");
    }

    /**
     * Entries compared by name in matchScanResults.
     */
    private ArrayList<DeviceScanBean> scanResults = new ArrayList<>();
    private boolean matched = false;

    /**
     * Builds the expected name from devicePrefix plus the last four hex digits of deviceMac: a
     * 17-character MAC minus its five colons leaves 12 characters, and substring(8) keeps
     * characters 8 to 11. A case-insensitive name match saves that entry's address, cancels the
     * repeat and stops the scan.
     */
    private void matchScanResults() {
        if (TextUtils.isEmpty(deviceMac) || TextUtils.isEmpty(devicePrefix)) {
            return;
        }
        // Posted before searching, so the check keeps repeating every two seconds until a match
        // removes it.
        commandHandler.postDelayed(scanTask, 2 * 1000);
        String audio = deviceMac.replaceAll(":", "").substring(8);
        audio = devicePrefix + audio;

        logMessage("audio: " + audio);
        logMessage("lists.size: " + scanResults.size());
        for (int i = 0; i < scanResults.size(); i++) {
            logMessage("mac: " + scanResults.get(i).getAddress());
            if (scanResults.get(i).getName().equalsIgnoreCase(audio)) {
                selectedMac = scanResults.get(i).getAddress();
                ShareSettings.saveMac(selectedMac);
                commandHandler.removeCallbacks(scanTask);
                matched = true;
                if (scanListener != null) {
                    scanListener.stopScan();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        logMessage("onCreate");
        bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
        // Set before anything can post to the handlers, since both drop every message while it is
        // null.
        activityContext = this;
        fragmentManager = getSupportFragmentManager();
        // Begun here and committed inside showLocalFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        initViews();
        showLocalFragment(transaction);
        checkPermissions();
        registerReceivers();
        checkForUpdate();
        // Assigned last, so any path that runs before this point sees gaiaLink as null and skips
        // its send or connect.
        gaiaLink = GaiaLink.getInstance();
        gaiaLink.setReceiveHandler(gaiaHandler);
    }

    /**
     * Checks only with a network and when the application says a check is due, then clears that
     * flag so a later onCreate does not check again unless the application sets it back.
     */
    private void checkForUpdate() {
        if (isNetworkConnected()) {
            if (CSmartApplication.getInstance().isUpdateCheckDue()) {
                BDAutoUpdateSDK.cpUpdateCheck(this, new UpdateCallback());
                CSmartApplication.getInstance().setUpdateCheckDue(false);
            }
        }
    }

    private void initViews() {
        tvTitle.setText(R.string.title_sing);
        imgLeft.setImageResource(R.drawable.icon_set);
        imgRight.setImageResource(R.drawable.ic_search_white);
        imgRightConnect.setBackgroundResource(R.drawable.device_disconnect);

        // The tab strip is the TabLayout's first child; dividers are drawn between its tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        // Positions 0 and 1 must match the cases in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_local), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_cloud), 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (tab.getPosition()) {
                    case 0:
                        showLocalFragment(transaction);
                        break;
                    case 1:
                        showFmFragment(transaction);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Routes media button presses to SpeechIntentReceiver.
        registerMediaButton();
    }

    /**
     * Runs only from Android 6.0 on, where runtime permissions exist; request code 101 is what
     * onRequestPermissionsResult checks for.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions.clear();
            List<String> permissions = PermissionUtils.getDeniedPermissions(this, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE);
            if (permissions.size() > 0)
                requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
        }
    }

    private class UpdateCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo updateInfo, AppUpdateInfoForInstall installInfo) {
            // Any difference in version name, not only a newer one, stores the info and opens the
            // update dialog with it as an extra.
            if (!updateInfo.getAppVersionName().equals(getVersionName())) {
                MainActivity.this.updateInfo = updateInfo;
                Intent intent = new Intent(MainActivity.this, UpdateDialogActivity.class);
                intent.putExtra("update_info", updateInfo);
                startActivity(intent);
            }
        }
    }

    public String getVersionName() { // 得到本应用的版本名
        String version = "";
        try {
            // Any failure leaves the empty default, which then differs from every non-empty update
            // version name.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void registerMediaButton() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        manager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), SpeechIntentReceiver.class.getName()));
    }

    /**
     * Undoes onCreate's registrations, stops playback, the link, the assistant and
     * RetrievalService, then System.exit(0) ends the whole process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        BleManager.getInstance().disconnect(selectedMac);
        CSmartApplication.getInstance().setMac("");
        MusicManager.getInstance().stop();
        MusicManager.getInstance().clearPlayer();
        GaiaLink.getInstance().disconnect();
        GaiaLink.getInstance().setReceiveHandler(null);
        EventBus.getDefault().unregister(this);
        AlexaManager.getInstance(this).disconnect();
        stopService(new Intent(this, RetrievalService.class));
        System.exit(0);
    }

    /**
     * A press more than two seconds after the last hint only shows the hint and records the time;
     * a second press within two seconds ends the assistant's interactions and finishes. Back is
     * consumed either way; every other key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
                Toast.makeText(getApplicationContext(), R.string.again_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                CSmartApplication.getInstance().finishActivity();
                AlexaManager.getInstance(this).abortAllInteraction();
                finish();
            }
            return true;
        }
        return false;
    }

    @OnClick({R.id.lay_left, R.id.img_right})
    public void onViewClicked(View view) {
        // Both ids are wired to this method by the view binder.
        switch (view.getId()) {
            case R.id.lay_left:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.img_right:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(AvsEvent event) {
        // Type 0 carries an AvsItem and type 1 an AvsResponse; other types are ignored.
        if (event.getType() == 0) {//is an AvsItem
            AlexaManager.getInstance(this).handleItem((AvsItem) event.getPayload());
        } else if (1 == event.getType()) {
            AlexaManager.getInstance(this).handleResponse((AvsResponse) event.getPayload());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denials are collected, then turned into one toast: the record text and the location text
        // appear at most once each, joined by commas, followed by the settings hint. Example:
        // audio and fine location denied give the record text, a comma, the location text, then
        // the hint.
        if (requestCode == 101) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                } else {
                    if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        logMessage("onRequestPermissionsResult");
                        startScan();
                    }
                }
            }
            String permissionTips = null;
            for (String permission : deniedPermissions) {
                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    permissionTips = TextUtils.isEmpty(permissionTips) ? getString(R.string.permissions_record) :
                            permissionTips + "," + getString(R.string.permissions_record);
                } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Coarse and fine location share one text; the contains check keeps it from
                    // appearing twice.
                    if (TextUtils.isEmpty(permissionTips)) {
                        permissionTips = getString(R.string.permissions_gps);
                    } else if (!permissionTips.contains(getString(R.string.permissions_gps))) {
                        permissionTips = permissionTips + "," + getString(R.string.permissions_gps);
                    }
                }
            }
            // No toast when nothing relevant was denied; denials other than audio and location add
            // no text.
            if (!TextUtils.isEmpty(permissionTips)) {
                Toast.makeText(this, (permissionTips + getString(R.string.permissions_setting)), Toast.LENGTH_LONG).show();
            }
        }
    }
}
