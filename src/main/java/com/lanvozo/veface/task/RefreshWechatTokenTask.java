/*
 * Renews the WeChat OAuth access token from the saved refresh token. It sends a GET to the WeChat
 * refresh endpoint, parses the JSON reply and writes the union id, open id, access token, new
 * refresh token and expiry back through UserInfo. Each failure path that is not interrupted shows
 * a toast and closes the given activity through onFinish on the UI thread. Success stores the
 * tokens but neither closes the activity nor posts anything.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.thirdapi.AppKeyStore;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新access_token过期时间
 */
public class RefreshWechatTokenTask extends ThreadTask {
    public IWXAPI mWXAPI;
    public AppApplication mApp;
    public Activity mActivity;

    private Handler mHandler;

    public RefreshWechatTokenTask(Handler uiHandler, Activity activity) {
        mHandler = uiHandler;
        mActivity = activity;
        // The activity's Application is cast to AppApplication, so the activity must belong to
        // this app.
        mApp = (AppApplication) activity.getApplication();

        mWXAPI = ThirdAPI.getWechat().wxApi;
        setTag(uiHandler);
    }

    @Override
    public void run() {
        String reqString;

        // The refresh token is read when run starts, not when the task is built, so it picks up
        // whatever value is stored at that moment.
        String refreshToken = UserInfo.getWechatRefreshToken();
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/refresh_token?");
        sb.append("appid=").append(AppKeyStore.WeChat.APP_ID);
        sb.append("&grant_type=").append("refresh_token");
        sb.append("&refresh_token=").append(refreshToken);
        reqString = sb.toString();

        String respValue = null;
        try {
            respValue = SimpleHttpClient.get(reqString);
        } catch (IOException e) {
            e.printStackTrace();

            // When the thread is interrupted, no toast is shown and the activity stays open.
            if (!Thread.currentThread().isInterrupted()) {
                QBLToast.show(AppApplication.getApp().getString(R.string.
                        network_exception));
                onFinish();
            }

            return;
        }

        // An interrupt during the request drops the reply, and no UserInfo field is changed.
        if (!Thread.currentThread().isInterrupted()) {
            JSONObject json = null;

            try {
                json = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                QBLToast.show(AppApplication.getApp().getString(R.string.
                        response_exception));
                onFinish();
                return;
            }
            // optInt returns 0 when "errcode" is absent, so a reply without it is taken as
            // success. Any non-zero code shows the response-error toast and closes the activity.
            if (json.optInt("errcode") != 0) {
                QBLToast.show(AppApplication.getApp().getString(R.string.
                        response_exception));
                onFinish();
                return;
            }
            //获取到了重要的数据---------------------------------------
            String union_id = json.optString("unionid");
            String open_id = json.optString("openid");
            String access_token = json.optString("access_token");
            String refresh_token = json.optString("refresh_token");
            // The expiry is stored as a string. A numeric reply value such as 3600 is saved as
            // "3600".
            String expires_in = json.optString("expires_in");
            UserInfo.setWechatUnionId(union_id);
            UserInfo.setWechatOpenId(open_id);
            UserInfo.setWechatAccessToken(access_token);
            // The stored refresh token is replaced, so the next run sends the one just returned.
            // If the reply lacks that field, "" is stored.
            UserInfo.setWechatRefreshToken(refresh_token);
            UserInfo.setWechatExpiresIn(expires_in);


        }
    }

    /**
     * Closes the activity passed to the constructor, posted so it runs on the handler's thread.
     */
    private void onFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
