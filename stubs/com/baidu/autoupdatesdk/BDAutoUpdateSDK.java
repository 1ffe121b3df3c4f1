// Stand-in for the Baidu auto-update SDK (not served by any registry): there is no newer version unless a test says so.
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    /** Set by tests only: a newer version exists. */
    public static boolean newerVersion = false;

    /** Read by tests only: how many times the SDK's update UI has checked. */
    public static int uiChecks = 0;

    private BDAutoUpdateSDK() {
    }

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        uiChecks++;
        callback.onCheckComplete();
    }

    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        callback.onCheckUpdateCallback(newerVersion ? new AppUpdateInfo() : null, null);
    }
}
