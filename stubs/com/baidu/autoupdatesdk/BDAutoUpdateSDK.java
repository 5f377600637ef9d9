// Stands in for com.baidu.autoupdatesdk.BDAutoUpdateSDK (Baidu auto-update SDK): checks the update-info URL
// (the update_url setting, see ShareSettings.getUpdateUrl), downloads the announced apk into the cache
// with its percent, and hands the apk to the system installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.quavidex.alicsmart.common.ShareSettings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BDAutoUpdateSDK {
    private static final String TAG = "BDAutoUpdateSDK";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Reads the update info; the callback gets the announced version, or is not called when the check fails. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final String url = ShareSettings.getUpdateUrl();
        new Thread("cpUpdateCheck") {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(url);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        copy(in, body, -1, null);
                    } finally {
                        connection.disconnect();
                    }
                    final AppUpdateInfo info = new AppUpdateInfo(new JSONObject(body.toString("UTF-8")));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCheckUpdateCallback(info, null);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "update check failed: " + url, e);
                }
            }
        }.start();
    }

    public static void cpUpdateDownload(Context context, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final File apk = new File(context.getCacheDir(), "update-" + info.getAppVersionName() + ".apk");
        callback.onStart();
        new Thread("cpUpdateDownload") {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(info.getAppUrl());
                    long total = connection.getContentLength() > 0 ? connection.getContentLength() : info.getAppSize();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        copy(in, out, total, callback);
                    } finally {
                        connection.disconnect();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(apk.getAbsolutePath());
                        }
                    }, callback);
                } catch (final IOException e) {
                    Log.e(TAG, "download failed: " + info.getAppUrl(), e);
                    apk.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, e.getMessage());
                        }
                    }, callback);
                }
            }
        }.start();
    }

    /** Opens the system installer on the apk; a null path does nothing. */
    public static void cpUpdateInstall(Context context, String apkPath) {
        if (apkPath == null) {
            return;
        }
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    /** Copies in to out; with a callback, reports each new percent of total. */
    private static void copy(InputStream in, OutputStream out, final long total, final CPUpdateDownloadCallback callback)
            throws IOException {
        byte[] buffer = new byte[8192];
        long received = 0;
        int reported = -1;
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
            received += n;
            if (callback != null && total > 0) {
                final int percent = (int) Math.min(100, received * 100 / total);
                final long length = received;
                if (percent != reported) {
                    reported = percent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPercent(percent, length, total);
                        }
                    });
                }
            }
        }
    }

    /** Runs the step, then onStop, on the main thread. */
    private static void post(final Runnable step, final CPUpdateDownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                step.run();
                callback.onStop();
            }
        });
    }
}
