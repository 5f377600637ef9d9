// Stands in for com.baidu.autoupdatesdk.CPCheckUpdateCallback (Baidu auto-update SDK): the answer of an
// update check, on the main thread.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
