// Stands in for com.baidu.autoupdatesdk.CPUpdateDownloadCallback (Baidu auto-update SDK): the progress of an
// apk download, on the main thread. onStop always comes last.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long rcvLen, long fileSize);

    void onDownloadComplete(String apkPath);

    void onFail(Throwable error, String content);

    void onStop();
}
