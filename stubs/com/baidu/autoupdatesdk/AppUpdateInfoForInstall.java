// Stand-in for the Baidu auto-update SDK (not served by any registry): a newer version already downloaded (never produced: there is none).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
