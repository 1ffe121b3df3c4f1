/*
 * Loads the user's image ad configuration for ImageAdSettingListActivity and fills its adapter
 * with four parallel lists: ad id, image URL, link URL and ad type. The lists are kept
 * index-aligned, so entry i of each one describes the same ad. Errors show a toast instead of
 * calling the activity. On every path where the thread is not interrupted, finish() posts a
 * runnable that stops the activity's refresh indicator. Adapter updates are posted before finish,
 * so on the handler's queue the data arrives before the indicator stops.
 */
package com.lanvozo.veface.task;

import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.setting.ImageAdSettingListActivity;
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

public class RefreshImageAdSettingListTask extends ThreadTask {
    private ImageAdSettingListActivity mActivity = null;
    private String mUserId = null;
    private Handler mUIHandler;

    public RefreshImageAdSettingListTask(Handler uiHandler, ImageAdSettingListActivity activity,
                                         String userId) {
        mUIHandler = uiHandler;
        mActivity = activity;
        mUserId = userId;

        // Tags the task with the handler it posts to.
        setTag(uiHandler);
    }

    @SuppressWarnings("deprecation")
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

            // When the thread is interrupted, no toast is shown and finish is not posted, so the
            // refresh indicator is left as it was.
            if (!Thread.currentThread().isInterrupted()) {
                QBLToast.show(AppApplication.getApp().getString(R.string.
                        network_exception));
                finish();
            }

            return;
        }

        // An interrupt during the request drops the reply, and neither data nor finish is posted.
        if (!Thread.currentThread().isInterrupted()) {
            JSONObject json = null;

            try {
                json = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                QBLToast.show(AppApplication.getApp().getString(R.string.
                        response_exception));
                finish();
                return;
            }

            // Any result other than "0", including a missing key that optString reads as "", shows
            // the unknown-error toast and stops the refresh.
            String result = json.optString("result");

            if (!"0".equals(result)) {
                QBLToast.show(AppApplication.getApp().getString(R.string.
                        unknown_exception));
                finish();
            } else {
                JSONArray dataArr = json.optJSONArray("data");

                // A missing "data" array is not treated as an error. The adapter instead gets a
                // single placeholder row.
                if (dataArr == null) {
                    Log.d("", "还没有配置广告呢");

                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each list gets exactly one "" so all four lists keep the same length
                            // for the adapter's index-aligned reads.
                            List<String> listAdId = new ArrayList<>(1);
                            List<String> listImageUrl = new ArrayList<String>(1);
                            List<String> listUrl = new ArrayList<String>(1);
                            List<String> listAdType = new ArrayList<>(1);
                            listAdId.add("");
                            listImageUrl.add("");
                            listUrl.add("");
                            listAdType.add("");
                            mActivity.adapter.setData(listAdId, listImageUrl, listUrl, listAdType);
                        }
                    });

                    finish();
                    return;
                }
                //获取到默认广告的id
                final String defaultAdId = json.optString("defaultAdId");

                // The capacity of 10 is only an initial size, and the lists grow to fit longer
                // arrays.
                int size = dataArr.length();
                final List<String> listAdId = new ArrayList<String>(10);
                final List<String> listImageUrl = new ArrayList<String>(10);
                final List<String> listUrl = new ArrayList<String>(10);
                final List<String> listAdType = new ArrayList<>(10);
                for (int i = 0; i < size; i++) {
                    // Missing fields in an ad entry read as "", so every entry adds one element to
                    // each list and keeps them aligned.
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

                // The lists are fully built before this post, and both activity fields are written
                // inside one runnable on the handler's thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //设置默认广告的id
                        mActivity.defaultAdId = defaultAdId;
                        mActivity.adapter.setData(listAdId, listImageUrl, listUrl, listAdType);
                    }
                });

                finish();
            }
        }
    }

    /**
     * Posts setRefreshing(false) so the refresh indicator stops on the UI thread, queued after any
     * data update posted earlier.
     */
    private void finish() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
