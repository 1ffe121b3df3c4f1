// Stand-in for the Baidu auto-update SDK (not served by any registry): details of a newer version (produced only when a test sets BDAutoUpdateSDK.newerVersion).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
