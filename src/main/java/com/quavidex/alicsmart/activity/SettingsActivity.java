/*
 * Shows a settings screen with the app version, the device link state and a log-capture switch,
 * plus entries to check for updates and to manage the assistant's sign-in and language. onCreate
 * binds the views, fills them in initViews, adds the activity to the application's list and
 * registers a receiver that updates the link state and the switch and can close the screen;
 * onDestroy undoes these steps. The update check goes through BDAutoUpdateSDK and opens
 * UpdateDialogActivity when the reported version name differs from the installed one. The switch
 * starts or stops LogObserverService, and a Handler reacts to logout messages by closing the
 * progress dialog and overwriting the stored login.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.ImageOptions;
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.service.LogObserverService;
import com.quavidex.alicsmart.weidge.SwitchView;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.quarivel.android.alexa.AlexaManager;

public class SettingsActivity extends BaseActivity {


    private static final String TAG = SettingsActivity.class.getSimpleName();
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.ble_tip)
    TextView bleTip;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.btn_amazon_language)
    TextView mBtnAmazonLanguage;
    @Bind(R.id.sv_sync)
    SwitchView svSync;

    /**
     * Set at the end of onCreate; the handler ignores every message while it is still null.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Holds the last update info whose version differed from the installed one, which is also
     * passed to UpdateDialogActivity.
     */
    private AppUpdateInfo updateInfo;
    private SettingsStateReceiver stateReceiver;
    private boolean isDestroyed = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageOptions.createAlbumDisplayOptions();
    /**
     * Replaced by the result object carried in a logout-success message.
     */
    private ServerRequestResult logoutResult = new ServerRequestResult();
    private Intent logServiceIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Binding must happen before initViews, because that method writes to the
        // bound views.
        ButterKnife.bind(this);
        initViews();
        CSmartApplication.getInstance().addActivity(this);
        stateReceiver = new SettingsStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_DEVICE);
        intentFilter.addAction(Constants.ACTION_FINISH_ALEXA);
        intentFilter.addAction(Constants.ACTION_LOG_STOP);
        registerReceiver(stateReceiver, intentFilter);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        ButterKnife.unbind(this);
        CSmartApplication.getInstance().removeActivity(this);
        unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume of this screen is reported to the analytics agent, in pairs.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @OnClick({R.id.lay_left, R.id.lay_update, R.id.btn_sign_in_out, R.id.btn_amazon_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.lay_update:
                checkForUpdate();
                break;
            case R.id.btn_sign_in_out:
                // When signed in this opens the signed-in screen; otherwise it opens the sign-in
                // screen.
                if (AlexaManager.getInstance(this).isAuthorized()) {
                    Intent intent = new Intent(this, AlexaLoginSuccessActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AlexaActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_amazon_language:
                // The language screen needs a signed-in account; otherwise only a toast appears.
                if (AlexaManager.getInstance(this).isAuthorized()) {
                    Intent intent = new Intent(this, AlexaLanguageActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToastRes(R.string.please_login);
                }
                break;
        }
    }

    private void initViews() {
        tvTitle.setText(R.string.title_settings);
        tvVersion.setText("V" + getVersionName());
        imgLeft.setImageResource(R.drawable.icon_back);
        // Uses the same branch as the ACTION_UPDATE_DEVICE case in the receiver, so the screen
        // starts in the current link state and follows later changes.
        if (CSmartApplication.getInstance().getHasDevice()) {
            bleTip.setVisibility(View.GONE);
            tvStatus.setText(R.string.ble_connected);
        } else {
            bleTip.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.ble_none);
        }

        // The switch starts from the application's log-capture flag.
        if (CSmartApplication.getInstance().isCatchLog()) {
            svSync.setOpened(true);
        } else {
            svSync.setOpened(false);
        }
        svSync.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Turning the switch on only starts the service and leaves the capture flag
                // unchanged; turning it off also clears the flag.
                svSync.setOpened(true);
                startLogService();
            }

            @Override
            public void toggleToOff(SwitchView view) {
                svSync.setOpened(false);
                stopLogService();
                CSmartApplication.getInstance().setCatchLog(false);
            }
        });
    }

    private void startLogService() {
        // The intent is kept so that stopLogService can stop the same service.
        logServiceIntent = new Intent(this, LogObserverService.class);
        startService(logServiceIntent);
    }

    private void stopLogService() {
        // If no service was started from this instance, a new intent naming the same service class
        // still lets stopService reach it.
        if (logServiceIntent==null){
            logServiceIntent = new Intent(this, LogObserverService.class);
        }
        stopService(logServiceIntent);
    }

    private void checkForUpdate() {

        // Without a network the check is not started and the due flag keeps its value.
        if (isNetworkConnected()) {

            BDAutoUpdateSDK.cpUpdateCheck(this, new UpdateCheckCallback());
            // Cleared as soon as the request is made, before the callback arrives.
            CSmartApplication.getInstance().setUpdateCheckDue(false);

        } else {
            ToastUtil.showShortToastRes(R.string.network_error);
        }
    }

    //    获取更新安装包的回调，弹出app检测更新框
    private class UpdateCheckCallback implements CPCheckUpdateCallback {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall installInfo) {
            // Version names are compared as exact strings, so any difference, older or newer,
            // opens the update dialog.
            if (appUpdateInfo.getAppVersionName().equals(getVersionName())) {
                ToastUtil.showShortToastRes(R.string.tip_isnew);
                logMessage("kai false");
            } else {
                updateInfo = appUpdateInfo;
                Intent intent = new Intent(SettingsActivity.this, UpdateDialogActivity.class);
                intent.putExtra("update_info", updateInfo);
                startActivity(intent);
                logMessage("kai true");
            }
        }
    }

    private void logMessage(String info) {
        Log.e(TAG, info);
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws; the
     * exception is only printed.
     */
    public String getVersionName() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; with no active network the
        // result is false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private void dismissProgressDialog() {
        // The null check and reset make repeat calls do nothing after the first.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void onLogoutFinished() {

    }

    private class SettingsStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Constants.ACTION_UPDATE_DEVICE)) {

                if (CSmartApplication.getInstance().getHasDevice()) {
                    bleTip.setVisibility(View.GONE);
                    tvStatus.setText(R.string.ble_connected);
                } else {
                    bleTip.setVisibility(View.VISIBLE);
                    tvStatus.setText(R.string.ble_none);
                }

            } else if (action.equals(Constants.ACTION_LOG_STOP)) {
                // Only the switch's shown state changes here; the service and the capture flag are
                // left as they are.
                svSync.setOpened(false);
            } else if (action.equals(Constants.ACTION_FINISH_ALEXA)) {
                // Closes this screen.
                finish();
            }

        }
    }


    /**
     * Handles logout outcomes by message code: 10000 closes the dialog at once, while 10001, 40012
     * and 40013 close it after 1000 ms.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case 10000:
                    dismissProgressDialog();
                    break;
                case 10001:
                    // Each delayed task is posted to a new Handler bound to the looper of the
                    // thread that handles this message.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            onLogoutFinished();
                        }
                    }, 1000);
                    break;
                case 40012:
                    logMessage("MSG_REQ_LOGOUT_SUCC");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            onLogoutFinished();
                        }
                    }, 1000);

                    // On success the result stored under "result" in the message bundle is kept,
                    // and the stored login is overwritten with "0:0" at once, before the delayed
                    // dismiss runs.
                    Bundle data = msg.getData();
                    logoutResult = (ServerRequestResult) data.getSerializable("result");
                    ShareSettings.saveLogin("0:0");
                    break;
                case 40013:
                    logMessage("MSG_REQ_LOGOUT_FAIL");
                    // Anyways, we logout directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the stored login is overwritten only when the delayed
                            // task runs, 1000 ms later.
                            ShareSettings.saveLogin("0:0");
                            dismissProgressDialog();
                            onLogoutFinished();
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
