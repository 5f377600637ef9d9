// Stands in for com.baidu.autoupdatesdk.AppUpdateInfoForInstall (Baidu auto-update SDK): an update already
// downloaded and waiting to be installed. Callers only receive it; the check passes null.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
