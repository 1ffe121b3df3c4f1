/*
 * Checks for updates with the Baidu auto-update SDK. checkUpdate runs the SDK's check with
 * WLCheckUpdateCallback. If neither update object comes back, the callback shows an "up to date"
 * toast. Otherwise it starts the SDK's own update UI through uiUpdate.
 */
package com.lanvozo.veface;

import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.lanvozo.veface.uikit.QBLToast;

public class Updater {

    public static void uiUpdate(Context context) {

        BDAutoUpdateSDK.uiUpdateAction(context, new UICheckUpdateCallback() {
            @Override
            public void onCheckComplete() {
            }
        });
    }

    private static class WLCheckUpdateCallback implements CPCheckUpdateCallback {
        /**
         * The context used to start the update UI when an update is found.
         */
        Context mContext;

        private WLCheckUpdateCallback() {
        }

        public WLCheckUpdateCallback(Context context) {
            this.mContext = context;
        }

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            // If both results are null, no update is available; if either one is present, the
            // update UI is opened.
            if (appUpdateInfo == null && appUpdateInfoForInstall == null) {
                QBLToast.show(R.string.app_is_up_to_date);
            } else {
                uiUpdate(mContext);
            }
        }
    }

    public static void checkUpdate(Context context) {
        BDAutoUpdateSDK.cpUpdateCheck(context, new WLCheckUpdateCallback(context));
    }

}
