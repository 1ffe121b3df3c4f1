/*
 * Fetches the package list for DepositActivity and reports back on the UI thread. The request
 * carries no parameters. The reply's "packages" array is turned into PackageInfo objects built
 * from id, name and price. No result code is read: the presence of the "packages" array is the
 * only success test. At most one of onComplete or onError is posted, and none if the thread was
 * interrupted.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.deposit.DepositActivity;
import com.lanvozo.veface.controller.deposit.PackageInfo;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshPackageListTask extends ThreadTask {
    private Handler mUIHandler = null;
    private DepositActivity mActivity = null;

    public RefreshPackageListTask(Handler uiHandler, DepositActivity activity) {
        this.mUIHandler = uiHandler;
        this.mActivity = activity;

        // Tags the task with the handler it posts to.
        setTag(uiHandler);
    }

    @Override
    public void run() {
        String API_URL = Constants.API.API_DOMAIN + "MobileApi/package_list/";

        // The parameter list is empty, so the request is the same whatever user is signed in.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String respValue = null;

        try {
            respValue = SimpleHttpClient.post(API_URL, params);
        } catch (IOException e) {
            e.printStackTrace();

            // An interrupted task reports nothing to the activity.
            if (!Thread.currentThread().isInterrupted()) {
                onError(AppApplication.getApp().getString(R.string.
                        network_exception));
            }
            return;
        }

        if (!Thread.currentThread().isInterrupted()) {
            JSONObject object = null;

            try {
                object = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                onError(AppApplication.getApp().getString(R.string.
                        response_exception));
                return;
            }

            // A missing or non-array "packages" value gets the same message as a body that could
            // not be parsed at all.
            JSONArray packageArr = object.optJSONArray("packages");

            if (packageArr == null) {
                onError(AppApplication.getApp().getString(R.string.
                        response_exception));
                return;
            }

            // An empty "packages" array succeeds with an empty list.
            List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>(packageArr.length());

            for (int i = 0; i < packageArr.length(); i++) {
                JSONObject packageJson = packageArr.optJSONObject(i);

                // Missing fields read as "", so a partial entry still produces a PackageInfo.
                String id = packageJson.optString("id");
                String name = packageJson.optString("name");
                String price = packageJson.optString("price");

                PackageInfo packageInfo = new PackageInfo(id, name, price);
                packageInfoList.add(packageInfo);
            }

            onComplete(packageInfoList);
        }
    }

    /**
     * Hands the list to onRefreshComplete on the handler's thread.
     */
    private void onComplete(final List<PackageInfo> list) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onRefreshComplete(list);
            }
        });
    }

    @SuppressWarnings("unused")
    private void onCancel() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onRefreshCancel();
            }
        });
    }

    /**
     * Posts the error message to the activity on the UI thread.
     */
    private void onError(final String msg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onRefreshError(msg);
            }
        });
    }
}
