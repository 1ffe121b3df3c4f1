/*
 * Refreshes the logged-in user's profile from user_info on a worker thread and notifies the
 * listener with REQUEST_USER_INFO and a code. RESULT_UPDATE follows storing all fields.
 * RESULT_USER_NOT_EXIST answers result "1". RESULT_NETWORK_EXCEPTION answers a failed post.
 * RESULT_UNKNOWN_EXCEPTION covers bad JSON and any other result. An interrupted task stores
 * nothing and sends no code.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.cache.FileCache;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.user.Vip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current user's profile, stores it through the UserInfo setters and reports a
 * UserInfo RESULT_ code to the listener on the UI handler.
 */
public class UpdateUserInfoTask extends ThreadTask {

    private Handler mUIHandler;

    private UserInfo.UserInfoListener mListener;

    public UpdateUserInfoTask(Handler uiHandler, UserInfo.UserInfoListener listener) {
        this.mUIHandler = uiHandler;
        this.mListener = listener;
        // UserInfo.unregisterListener cancels by the listener.
        this.setTag(listener);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/user_info/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The user id is read when the task runs, not when it is built.
        params.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            finish(UserInfo.RESULT_NETWORK_EXCEPTION);
            return;
        }
        // A cancel during the request ends the task before any UserInfo value is changed.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            finish(UserInfo.RESULT_UNKNOWN_EXCEPTION);
            return;
        }
        String result = json.optString("result");
        if ("0".equals(result)) {
            String headUrl = json.optString("headUrl");
            // saveHead skips the URL UserInfo already holds, so it runs before setHeadUrl.
            FileCache.saveHead(headUrl);
            UserInfo.setHeadUrl(headUrl);
            UserInfo.setNickName(json.optString("nickname"));
            // A missing vipLevel falls back to Vip.UNKNOWN_ACCOUNT, and a missing vipExpireIn
            // falls back to 0.
            UserInfo.setVipLevel(json.optInt("vipLevel", Vip.UNKNOWN_ACCOUNT), json.optLong("vipExpireIn", 0));
            // Missing string fields are stored as empty strings, since optString returns "" for
            // absent keys.
            UserInfo.setQQ(json.optString("qq"));
            UserInfo.setWechat(json.optString("wechat"));
            UserInfo.setPhone(json.optString("phone"));
            // finish is posted only after every setter has run, so the listener reads the new
            // values.
            finish(UserInfo.RESULT_UPDATE);
        } else if ("1".equals(result)) {
            finish(UserInfo.RESULT_USER_NOT_EXIST);
        } else {
            finish(UserInfo.RESULT_UNKNOWN_EXCEPTION);
        }
    }

    private void finish(final int result) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mListener.onEvent(UserInfo.REQUEST_USER_INFO, result);
            }
        });
    }

}
