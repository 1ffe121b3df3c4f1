/*
 * Asks the server to delete one share for a user and only logs the outcome; nothing is reported
 * back to a caller or the UI. run() posts userId and shareId as form parameters, parses the JSON
 * reply and branches on its "result" string.
 */
package com.lanvozo.veface.task;

import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShareTask extends ThreadTask {

    private String TAG = "DeleteShareTask";

    private String mUserId;

    private String mShareId;

    public DeleteShareTask(String userId, String shareId) {
        this.mUserId = userId;
        this.mShareId = shareId;
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/delete_share/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("shareId", mShareId));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "网络错误");
            return;
        }
        // If the running thread was interrupted while the request was in flight, the reply is
        // dropped without being parsed or logged.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("", AppApplication.getApp().getString(R.string.response_exception));
            return;
        }
        // optString yields "" when "result" is missing, so such a reply takes the last branch, as
        // does any value other than "0" or "1".
        String result = object.optString("result");
        if ("0".equals(result)) {
            Log.d(TAG, "删除分享成功");
        } else if ("1".equals(result)) {
            Log.d(TAG, "删除分享失败");
        } else {
            Log.d(TAG, "未知错误");
        }
    }

}
