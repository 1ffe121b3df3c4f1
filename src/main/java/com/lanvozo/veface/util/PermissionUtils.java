/*
 * Checks a permission against the application context, and shows a toast when the permission is
 * not granted.
 */
package com.lanvozo.veface.util;

import android.content.pm.PackageManager;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.QBLToast;

public class PermissionUtils {
    public static boolean check(String permission) {
        AppApplication context = AppApplication.getApp();
        boolean ret = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        // The toast is a side effect of each failed check, so callers should not show their own
        // message as well.
        if (!ret) {
            QBLToast.show(context.getString(R.string.permission_exception));
        }
        return ret;
    }
}
