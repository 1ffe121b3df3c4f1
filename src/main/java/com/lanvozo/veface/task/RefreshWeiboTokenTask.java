/*
 * Exchanges a Weibo refresh token for a new access token with a GET to the Weibo OAuth token
 * endpoint and reports to a RefreshWeiboTokenListener. There is no handler, so onException and
 * onComplete run on whatever thread executes run. Any move to the UI thread is up to the listener.
 * Exactly one listener callback is made unless the network request fails on an interrupted thread.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.listener.RefreshWeiboTokenListener;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.thirdapi.AppKeyStore;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshWeiboTokenTask extends ThreadTask {
    private String mRefreshToken;
    private RefreshWeiboTokenListener mListener;

    public RefreshWeiboTokenTask(String refreshToken, RefreshWeiboTokenListener listener) {
        mRefreshToken = refreshToken;
        mListener = listener;
    }

    @Override
    public void run() {
        //client_id string true 申请应用时分配的AppKey。
        //client_secret string true 申请应用时分配的AppSecret。
        //grant_type string true 请求的类型，填写refresh_token。
        //redirect_uri string true 回调地址，需需与注册应用里的回调地址一致。
        //refresh_token    string    true    refresh_token

        StringBuffer reqString = new StringBuffer("https://api.weibo.com/oauth2/access_token?");
        reqString.append("client_id=").append(AppKeyStore.Weibo.APP_KEY);
        reqString.append("&client_secret=").append(AppKeyStore.Weibo.APP_SECRET);
        reqString.append("&grant_type=").append("refresh_token");
        reqString.append("&redirect_uri=").append("http://www.app-site.example/");
        reqString.append("&refresh_token=").append(mRefreshToken);

        String respValue = null;
        try {
            respValue = SimpleHttpClient.get(reqString.toString());
        } catch (IOException e) {
            e.printStackTrace();

            if (!Thread.currentThread().isInterrupted()) {
                // The interrupt is checked only on this path. After a successful request the reply
                // is always parsed and reported, even if the thread was interrupted meanwhile.
                mListener.onException("获取授权时出错，无法连接到网络");
            }
            return;
        }

        JSONObject json = null;

        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();

            mListener.onException("获取授权时出错，无法解析返回值");
            return;
        }
        // Any reply with an "error" key is a failure. error_description is appended to the
        // message, or nothing is appended if it is absent, because optString returns "".
        if (json.has("error")) {
            mListener.onException("获取授权时出错，" + json.optString("error_description"));
            return;
        }
        //得到返回值----------------------------------------
        String access_token = json.optString("access_token");
        // optLong gives 0 if "expires_in" is missing or not numeric. The value is passed on as
        // received, without turning it into an absolute time.
        long expires_time = json.optLong("expires_in");

        mListener.onComplete(access_token, expires_time);
    }
}
