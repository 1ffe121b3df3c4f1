// Stand-in for the Baidu auto-update SDK (not served by any registry): callback of the silent update check.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}
