/*
 * Submits user feedback text and a contact string to the server and reports the outcome to
 * FeedbackActivity. run() posts the three form fields, reads "result" from the JSON reply and
 * shows a toast for the outcome. On "0" it also posts onSubmitSuccess(). Each completed path then
 * posts the progress dialog's dismissal through finish(). A thread interrupted during or after the
 * request returns without any toast or UI call.
 */
package com.lanvozo.veface.task;

import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.FeedbackActivity;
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

public class FeedbackTask extends ThreadTask {

    private Handler mUIHandler;

    private FeedbackActivity mContext;

    private String mUserId;

    private String mContent;

    private String mContact;

    public FeedbackTask(Handler uiHandler, FeedbackActivity context, String userId, String content,
                        String contact) {
        this.mUIHandler = uiHandler;
        this.mContext = context;
        this.mUserId = userId;
        this.mContent = content;
        this.mContact = contact;
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/feedback/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("content", mContent));
        params.add(new BasicNameValuePair("contact", mContact));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            finish();
            return;
        }
        // This check runs only after a successful post; the reply is discarded unparsed if the
        // task was interrupted meanwhile.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            finish();
            return;
        }
        // A reply lacking "result" gives "" here and takes the unknown-error branch, the same
        // toast used for any unexpected value.
        String result = object.optString("result");
        if ("0".equals(result)) {
            QBLToast.show("提交成功");
            // This is posted ahead of finish(), so the handler runs onSubmitSuccess() before
            // dismissProgressDialog().
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.onSubmitSuccess();
                }
            });
            finish();
        } else if ("1".equals(result)) {
            Log.d("", "提交失败");
            QBLToast.show("提交失败");
            finish();
        } else {
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finish();
        }
    }

    /**
     * All UI work goes through mUIHandler because run() is on a worker thread. The dismissal is
     * queued behind any callback posted earlier.
     */
    private void finish() {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mContext.dismissProgressDialog();
            }
        });
    }

}
