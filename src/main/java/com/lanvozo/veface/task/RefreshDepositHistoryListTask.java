/*
 * Fetches the user's deposit history from the server on a pool thread and hands it to
 * DepositHistoryActivity on the UI thread. run posts the user id, parses the JSON reply into
 * DepositInfo objects, and then posts at most one of onComplete or onError through the UI handler.
 * If the thread was interrupted, nothing is posted. The activity is touched only inside posted
 * runnables, so its callbacks run on the handler's thread and never on the worker.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.deposit.DepositInfo;
import com.lanvozo.veface.controller.me.DepositHistoryActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshDepositHistoryListTask extends ThreadTask {
    private Handler mUIHandler = null;
    private DepositHistoryActivity mActivity = null;
    private String mUserId = null;

    public RefreshDepositHistoryListTask(Handler uiHandler, DepositHistoryActivity activity,
                                         String userId) {
        this.mUIHandler = uiHandler;
        this.mActivity = activity;
        this.mUserId = userId;

        // Tags the task with the same handler it reports to.
        setTag(uiHandler);
    }

    @Override
    public void run() {
        String API_URL = Constants.API.API_DOMAIN + "MobileApi/pay_list/";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        String respValue = null;

        try {
            respValue = SimpleHttpClient.post(API_URL, params);
        } catch (IOException e) {
            e.printStackTrace();

            // An interrupted thread counts as cancelled, so a network failure after an interrupt
            // posts no error.
            if (!Thread.currentThread().isInterrupted()) {
                onError(AppApplication.getApp().getString(R.string.
                        network_exception));
            }
            return;
        }

        // The interrupt is checked again after the request returns, so a reply that arrives after
        // cancellation is dropped without being parsed.
        if (!Thread.currentThread().isInterrupted()) {
            JSONObject json = null;

            try {
                json = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                onError(AppApplication.getApp().getString(R.string.
                        response_exception));
                return;
            }

            //{"result":"0","data":[…]}
            String result = json.optString("result");

            // "0" means success with a data array and "1" reports an error with a null message.
            // Any other value goes to the generic unknown-error message, including a missing key,
            // which optString turns into "".
            if ("0".equals(result)) {
                JSONArray depositJsonArr = json.optJSONArray("data");

                if (depositJsonArr == null) {
                    //模块返回错误
                    onError(AppApplication.getApp().getString(R.string.
                            unknown_exception));
                    return;
                }

                // The list is presized to the array length. An empty "data" array still counts as
                // success and completes with an empty list.
                List<DepositInfo> depositInfoList =
                        new ArrayList<DepositInfo>(depositJsonArr.length());

                for (int i = 0; i < depositJsonArr.length(); i++) {
                    JSONObject depositJson = depositJsonArr.optJSONObject(i);

                    // optString yields "" for a missing field, so an entry without "type", "time"
                    // or "money" still becomes a DepositInfo holding empty strings.
                    String payType = depositJson.optString("type");
                    String date = depositJson.optString("time");
                    // 这里是在 DepositInfo 中设置的 price
                    String price = depositJson.optString("money");

                    DepositInfo depositInfo = new DepositInfo(payType,
                            date ,price);
                    depositInfoList.add(depositInfo);
                }

                // The finished list is handed to the UI thread, and the worker does not touch it
                // after this post.
                onComplete(depositInfoList);
            } else if ("1".equals(result)) {
                // The message is null here, so the activity receives an error callback with no
                // text to show.
                onError(null);
            } else {
                onError(AppApplication.getApp().getString(R.string.
                        unknown_exception));
            }
        }
    }

    /**
     * Wraps the activity callback in a runnable so onRefreshComplete runs on the handler's thread
     * with the captured list.
     */
    private void onComplete(final List<DepositInfo> list) {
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
     * Posts the error to the activity on the UI thread. msg may be null, as in the "1" result
     * case.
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
