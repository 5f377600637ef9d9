/*
 * Shows an app update prompt as a dialog-style activity that neither the back key nor a touch
 * outside can close, built from the AppUpdateInfo passed as update_info. Confirming starts the SDK
 * download with UpdateDownloadListener and swaps the buttons for a progress bar. The listener then
 * fills the bar from progress callbacks, stores the package path on completion, and in onStop
 * shows the install row and starts installation. A failure shows a toast and brings the buttons
 * back, while cancel and the close icon just finish the activity.
 */
package com.quavidex.alicsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.csmart.R;

import java.text.DecimalFormat;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvDone;
    private TextView tvTitle;
    private TextView tvInstall;
    private TextView tvTip;
    private TextView tvSize;
    private LinearLayout layTip;
    private LinearLayout layInstall;
    private AppUpdateInfo updateInfo;
    private LinearLayout layBtn;
    ProgressBar progressBar;
    private LinearLayout layProgress;
    /**
     * Set only by onDownloadComplete; it stays null until a download finishes, and onStop checks
     * it before offering installation.
     */
    private String downloadedPath;
    private ImageView imgClose;
    private LinearLayout layEmpty;
    private View viewLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_updatedialog);
        layTip = (LinearLayout) findViewById(R.id.lay_tip);
        layBtn = (LinearLayout) findViewById(R.id.lay_btn);
        layInstall = (LinearLayout) findViewById(R.id.lay_install);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvDone = (TextView) findViewById(R.id.tv_done);
        tvInstall = (TextView) findViewById(R.id.tv_install);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvSize = (TextView) findViewById(R.id.tv_size);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layEmpty = (LinearLayout) findViewById(R.id.lay_empty);
        imgClose = (ImageView) findViewById(R.id.img_close);
        viewLine = findViewById(R.id.view_line);
        imgClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvInstall.setOnClickListener(this);
        Intent intent = getIntent();
        // The update_info extra is required, since its size is read a few lines below.
        updateInfo = intent.getParcelableExtra("update_info");
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        // A maximum of 100 matches the percent value that onPercent passes to setProgress.
        progressBar.setMax(100);
        DecimalFormat df = new DecimalFormat("#.00");
        // Converts bytes to megabytes with two decimals: 5,767,168 / 1,048,576 = 5.5, shown as
        // "5.50MB". The "#.00" pattern prints no leading zero, so 524,288 bytes shows as ".50MB".
        tvSize.setText(df.format(updateInfo.getAppSize() / (1024.0 * 1024)) + "MB");
        layProgress = (LinearLayout) findViewById(R.id.lay_progressbar);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and cancel share this branch, so both simply finish the activity.
            case R.id.img_close:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                /** 设置事件回调 */
                BDAutoUpdateSDK.cpUpdateDownload(this, updateInfo, new UpdateDownloadListener());
                layBtn.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                layProgress.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                layTip.setVisibility(View.VISIBLE);
                tvTip.setText(R.string.tip_downloading);
                break;
            case R.id.tv_install:
                installApk();
                break;
            default:
                break;
        }
    }

    /**
     * Uses downloadedPath, which is null until onDownloadComplete runs; onStop calls this only
     * after checking the path.
     */
    private void installApk() {
        BDAutoUpdateSDK.cpUpdateInstall(this, downloadedPath);
    }

    private class UpdateDownloadListener implements CPUpdateDownloadCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onPercent(int percent, long current, long total) {
            progressBar.setProgress(percent);
            Log.e("baidu", percent + "");
            // 下载进度更新
        }

        /**
         * Saves the package path so installApk can use it, both from the install button and from
         * onStop().
         */
        @Override
        public void onDownloadComplete(String path) {

            // 下载完成,拿到安装包的地址
            downloadedPath = path;
        }

        @Override
        public void onFail(Throwable error, String msg) {

            // 下载失败
            ToastUtil.showShortToastRes(R.string.update_load_fail);
            // The buttons come back, so the download can be tried again or the dialog left.
            layBtn.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            layTip.setVisibility(View.GONE);
        }

        @Override
        public void onStop() {
            // onStop also follows a failure, which leaves no package to install.
            if (downloadedPath == null) {
                return;
            }
            // Shows the install row, close icon and downloaded title, then starts installation at
            // once; the install button can start it again.
            layInstall.setVisibility(View.VISIBLE);
            layTip.setVisibility(View.GONE);
            imgClose.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            layEmpty.setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.tip_downloaded));
            installApk();
        }
    }
}
