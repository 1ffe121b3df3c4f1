// Stand-in for the Weibo SDK 3.x (com.sina.weibo.sdk, not served by any registry): reads the token out of a sign-in result Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Parses a sign-in Bundle into uid, tokens and an expiry time, where a null bundle or missing keys
 * leave empty strings and zero expiry.
 */
public class Oauth2AccessToken {

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime = 0;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (bundle != null) {
            token.mUid = bundle.getString("uid", "");
            token.mAccessToken = bundle.getString("access_token", "");
            token.mRefreshToken = bundle.getString("refresh_token", "");
            String expiresIn = bundle.getString("expires_in", "");
            if (expiresIn.length() > 0 && !"0".equals(expiresIn)) {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return mAccessToken.length() > 0;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
