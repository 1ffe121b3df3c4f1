// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): the app's sign-in registration.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mScope = scope;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getScope() {
        return mScope;
    }
}
