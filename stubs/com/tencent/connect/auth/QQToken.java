// Stand-in for the QQ SDK (com.tencent.connect.auth, not served by any registry): the signed-in user's token.
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }
}
