/*
 * Fetches a user's statistics from the server and writes four counts into the text views of
 * StatisticsActivity. run() posts the user id and parses the JSON reply. On result "0" it posts
 * one Runnable that sets all four texts on the UI handler's thread. Failures only show a toast,
 * and this task has no progress dialog to dismiss. An interrupted thread returns without a toast.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.StatisticsActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStatisticTask extends ThreadTask {

    private Handler mUIHandler;

    private StatisticsActivity mActivity;

    private String mUserId;

    public GetStatisticTask(Handler uiHandler, StatisticsActivity activity, String userId) {
        this.mUIHandler = uiHandler;
        this.mActivity = activity;
        this.mUserId = userId;
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/statistics/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            return;
        }
        // A reply that arrives after the thread was interrupted is dropped before parsing.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            return;
        }
        String result = json.optString("result");
        // Server keys map to views as follows: orgCount to the article count, wxCount to the share
        // count, adLookCount to ad reads and articleLookCount to article reads. A missing key
        // yields "", which blanks that view.
        final String articleCount = json.optString("orgCount");
        final String shareCount = json.optString("wxCount");
        final String adReadCount = json.optString("adLookCount");
        final String articleReadCount = json.optString("articleLookCount");
        if ("0".equals(result)) {
            // The views are activity fields set directly, so the writes are posted to run on the
            // handler's thread rather than on this worker.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.textArticleCount.setText(articleCount);
                    mActivity.textShareCount.setText(shareCount);
                    mActivity.textAdReadCount.setText(adReadCount);
                    mActivity.textArticleReadCount.setText(articleReadCount);
                }
            });
        } else if ("1".equals(result)) {
            QBLToast.show("读取失败");
        } else {
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
        }
    }

}
