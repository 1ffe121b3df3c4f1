// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): sign-in answers at once with a token derived from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    /** Set by tests only: the user cancels sign-in instead of confirming. */
    public static boolean userCancels = false;

    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (userCancels) {
            listener.onCancel();
            return;
        }
        String appKey = mAuthInfo.getAppKey();
        Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + (appKey.hashCode() & 0x7fffffffL)));
        values.putString("access_token", "2.00" + hex("access_token|" + appKey + "|" + mAuthInfo.getScope()));
        values.putString("refresh_token", "2.00" + hex("refresh_token|" + appKey));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    /** The stand-in answers inside authorize, so no activity result is ever pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
