/*
 * Fetches the same ad configuration endpoint as the settings list but feeds
 * ImageAdSelectorActivity. On success it passes four index-aligned lists (id, image URL, link URL,
 * ad type) to onRefreshComplete and then stops the refresh indicator. Every failure goes through
 * onFinishError, which stops the indicator and shows the message on the UI thread. A missing
 * "data" array counts as an error here, with no placeholder row. Nothing is posted if the thread
 * was interrupted.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.common.ImageAdSelectorActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshImageAdSettingSelectorTask extends ThreadTask {
    private ImageAdSelectorActivity mActivity = null;
    private String mUserId = null;
    private Handler mUIHandler;

    public RefreshImageAdSettingSelectorTask(Handler uiHandler, ImageAdSelectorActivity activity,
                                             String userId) {
        this.mUIHandler = uiHandler;
        this.mActivity = activity;
        this.mUserId = userId;

        // Tags the task with the handler it posts to.
        setTag(uiHandler);
    }

    @Override
    public void run() {

        String API_URL = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/get_ad_config/";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        String respValue = null;

        try {
            respValue = SimpleHttpClient.post(API_URL, params);
        } catch (IOException e) {
            e.printStackTrace();

            // When the thread is interrupted, no error is shown and the refresh indicator is left
            // running.
            if (!Thread.currentThread().isInterrupted()) {
                onFinishError(AppApplication.getApp().getString(R.string.
                        network_exception));
            }

            return;
        }

        // An interrupt during the request drops the reply without parsing it.
        if (!Thread.currentThread().isInterrupted()) {
            JSONObject json = null;

            try {
                json = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                onFinishError(AppApplication.getApp().getString(R.string.
                        response_exception));
                return;
            }

            String result = json.optString("result");

            // Any result other than "0" gets the same generic error. No code is singled out.
            if (!"0".equals(result)) {
                onFinishError(AppApplication.getApp().getString(R.string.
                        unknown_exception));
            } else {
                JSONArray dataArr = json.optJSONArray("data");

                // With no ads configured, only the fixed message is shown and onRefreshComplete is
                // never called.
                if (dataArr == null) {
                    onFinishError("尚未配置广告");
                    return;
                }

                int size = dataArr.length();
                final List<String> listAdId = new ArrayList<String>(10);
                final List<String> listImageUrl = new ArrayList<String>(10);
                final List<String> listUrl = new ArrayList<String>(10);
                final List<String> listAdType = new ArrayList<String>(10);
                // Each entry adds one element to every list, with "" for missing fields, so the
                // four lists stay the same length.
                for (int i = 0; i < size; i++) {
                    JSONObject ad = dataArr.optJSONObject(i);
                    String adId = ad.optString("id");
                    String imageUrl = ad.optString("image");
                    String url = ad.optString("url");
                    String adType = ad.optString("ad_type");

                    listAdId.add(adId);
                    listImageUrl.add(imageUrl);
                    listUrl.add(url);
                    listAdType.add(adType);
                }

                // This post is queued before onFinish, and the handler runs posts in order, so the
                // activity receives the data before its refresh indicator stops.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.onRefreshComplete(listAdId, listImageUrl, listUrl, listAdType);
                    }
                });

                onFinish();
            }
        }
    }

    private void onFinish() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The toast is shown from the UI thread together with stopping the indicator, so one post
     * covers both.
     */
    private void onFinishError(final String errorMsg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.mRefreshLayout.setRefreshing(false);
                QBLToast.show(errorMsg);
            }
        });
    }
}
