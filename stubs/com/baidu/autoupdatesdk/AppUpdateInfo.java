// Stand-in for the Baidu auto-update SDK (not served by any registry): details of a newer version (never produced: there is none).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
