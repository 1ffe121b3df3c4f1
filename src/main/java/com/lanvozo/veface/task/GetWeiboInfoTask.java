/*
 * Fetches a Weibo user's profile with a GET to the users/show endpoint, built from the access
 * token and uid, and passes the parsed JSON to a WeiboInfoListener. The listener is called
 * directly on the thread running the task, not through a handler. Failures go to onException with
 * a message and a boolean.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.listener.WeiboInfoListener;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWeiboInfoTask extends ThreadTask {

    private String mAccessToken = null;

    private String mUId = null;

    private WeiboInfoListener mListener = null;

    public GetWeiboInfoTask(String accessToken, String uId, WeiboInfoListener listener) {
        this.mAccessToken = accessToken;
        this.mUId = uId;
        this.mListener = listener;
    }

    @Override
    public void run() {
        StringBuffer reqString = new StringBuffer("https://api.weibo.com/2/users/show.json");
        reqString.append("?access_token=").append(mAccessToken);
        reqString.append("&uid=").append(mUId);
        String respValue;
        try {
            respValue = SimpleHttpClient.get(reqString.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // An interrupted thread returns without calling the listener.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            mListener.onException("获取微博信息出错，无法连接到网络", true);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onException("获取微博信息出错，无法解析返回值", true);
            return;
        }
        String error = json.optString("error");
        String errorCode = json.optString("error_code");
        String errorDescription = json.optString("error_description");
        // A non-empty "error" marks a failed call. The boolean passed is false only for error_code
        // "21327" and true for every other code.
        if (!"".equals(error)) {
            if (errorCode.equals("21327")) {
                mListener.onException(errorDescription, false);
            } else {
                mListener.onException(errorDescription, true);
            }
        } else {
            // On success the whole reply object is handed to the listener unchanged.
            mListener.onComplete(json);
        }
    }

}
