/*
 * Fetches the QQ user's profile through the Tencent SDK. run() loads the given open id and access
 * token into the Tencent instance obtained at construction, builds a UserInfo request from its
 * token and hands the listener to getUserInfo, which delivers the result.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.listener.tencent.BaseUIListener;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

public class GetQQInfoTask extends ThreadTask {

    private AppApplication mApp = AppApplication.getApp();

    private String mOpenId;

    private String mAccessToken;

    private String mExpiresIn;

    private BaseUIListener mListener;

    private Tencent mTencent = ThirdAPI.getQQ().tencent;

    public GetQQInfoTask(String openId, String accessToken, String expiresIn,
                         BaseUIListener listener) {
        this.mOpenId = openId;
        this.mAccessToken = accessToken;
        this.mExpiresIn = expiresIn;
        this.mListener = listener;
    }

    @Override
    public void run() {
        // The open id and token have to be set before getQQToken(), because the UserInfo request
        // is built from the token it returns.
        mTencent.setOpenId(mOpenId);
        mTencent.setAccessToken(mAccessToken, mExpiresIn);
        QQToken qqToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(mApp, qqToken);
        userInfo.getUserInfo(mListener);
    }

}
