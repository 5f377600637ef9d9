/*
 * Shows a full-screen launch screen with a transparent strip the height of the status bar, starts
 * the assistant's down channel, then asks for write-storage permission and moves on to the main
 * screen. onCreate registers a broadcast receiver and starts the permission request, unless the
 * intent only brought an existing task to the front, in which case this instance finishes at once.
 * Every permission answer ends in navigateToMain, which schedules the screen switch on the
 * handler. onDestroy unregisters the receiver, drops the subscription and clears all pending
 * handler work, so nothing queued runs after the screen is gone.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.WhiteValidateRequestResult;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Launch screen that asks for storage permission, then opens MainActivity after 2000 ms, and
 * AlexaActivity on top when the assistant is not signed in. The back key is ignored here.
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    @Bind(R.id.tv_msg)
    TextView tvMsg;

    private SplashStatusReceiver receiver;
    private Disposable permissionRequest;
    private boolean isWaitingResult;

    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread, so its cases may update tvMsg directly. isWaitingResult lets a validation answer and
     * the timeout settle which text wins.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 超时
                case 10001: {
                    logMessage("MSG_TIME_OUT");
                    // The timeout only shows the network error while an answer is still
                    // outstanding; once the success or failure case has cleared the flag, a late
                    // timeout just logs.
                    if (isWaitingResult) {
                        tvMsg.setText(R.string.network_error);
                        isWaitingResult = false;
                    }
                    break;
                }
                case 40019: {
                    // Removing the queued timeout keeps it from overwriting this error text later.
                    removeMessages(10001);
                    isWaitingResult = false;
                    tvMsg.setText(R.string.network_error);
                    logMessage("MSG_REQ_WHITE_VALIDATE_FAIL");
                    break;
                }
                case 40018: {
                    logMessage("MSG_REQ_WHITE_VALIDATE_SUCC");
                    removeMessages(10001);
                    isWaitingResult = false;
                    Bundle bundle = msg.getData();
                    WhiteValidateRequestResult result = (WhiteValidateRequestResult) bundle.getSerializable("result");
                    // The screen moves on only when the result has content and that content
                    // reports valid; null content or an invalid result shows the auth error, and
                    // the screen stays.
                    if (result.getContent() != null && result.getContent().isValidate()) {
                        // Posting on this handler means onDestroy's removeCallbacksAndMessages
                        // cancels the 1500 ms forward if the screen closes first.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                finish();
                            }
                        }, 1500);
                    } else {
                        tvMsg.setText(R.string.alexa_auth_error);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The 2000 ms wait goes through the handler, so it is dropped if onDestroy clears the queue
     * before it fires.
     */
    private void navigateToMain() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // MainActivity is started first and AlexaActivity second, so the sign-in screen
                // opens on top of MainActivity.
                if (!AlexaManager.getInstance(SplashActivity.this).isAuthorized()) {
                    Intent intent = new Intent(SplashActivity.this, AlexaActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 2000);
    }

    /**
     * The subscription is kept so onDestroy can drop it: a result that comes after a rotation goes
     * to the new screen only. The callback runs once, with the result for the single requested
     * permission.
     */
    private void requestStoragePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        permissionRequest = rxPermissions.requestEach(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // Each branch ends in navigateToMain. A grant also binds the retrieval
                        // service, but only while MusicRepository has no music scanner, so the
                        // bind is skipped once a scanner exists.
                        if (permission.granted) {
                            //同意后的操作
                            if (MusicRepository.getInstance().getMusicScanner() == null) {
                                CSmartApplication.getInstance().bindRetrievalService();
                            }
                            navigateToMain();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //禁止后再次询问
                            navigateToMain();
                        } else {
                            //禁止并且不再询问
                            navigateToMain();
                        }
                    }
                });
    }

    private void registerActionReceiver() {
        // The null check stops a second call from registering another receiver; onDestroy
        // unregisters it and resets the field, which lets it be registered again.
        if (null == receiver) {
            receiver = new SplashStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_UPDATE_DEVICE);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //取消顶部状态栏,同样也使activity全屏显示
        setContentView(R.layout.activity_splash);
        // A translucent status bar lets the content draw under it; the view added to the decor
        // view below takes up that band at the top.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //创建一个和状态栏一样高度的view并添加进去
        View statusBarView = createStatusBarView(this);
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        contentView.addView(statusBarView);
        // This runs on every creation, including the brought-to-front case that finishes
        // immediately afterward.
        AlexaManager.getInstance(this).bindDownChannel();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In the finish branch neither the receiver nor the permission request is set up, so
        // onDestroy finds both fields null and skips them.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Launched by bringing an existing task to front
            finish();
        } else {
            registerActionReceiver();
            requestStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (permissionRequest != null) {
            permissionRequest.dispose();
        }

        // Passing null removes every callback and message, which covers the pending 2000 ms and
        // 1500 ms forwards and the timeout. The field is then set to null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void logMessage(String msg) {
        Log.e(TAG, msg);
    }

    private class SplashStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.ACTION_UPDATE_DEVICE)) {
            }
        }
    }

    /**
     * Looks up the platform dimension status_bar_height by name in the android package and
     * converts it to pixels; the view spans the full width at that height.
     */
    private static View createStatusBarView(Activity activity) {
        //获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(resourceId);
        View layView = new View(activity);
        //绘制一个View添加到顶部
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        layView.setLayoutParams(layoutParams);
        layView.setBackgroundColor(Color.TRANSPARENT);//设置你的背景色
        return layView;
    }
}
