/*
 * Asks the get_user_if endpoint whether a phone number is registered and reports back through
 * CheckUserListener. Every callback is posted to the UI handler. Result "0" gives onResult(true),
 * "1" gives onResult(false), and network errors, parse errors or any other code give onError with
 * text from string resources. If the thread was interrupted, no callback is made.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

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

public class CheckUserExistTask extends ThreadTask{

    CheckUserListener mListener;
    Handler mUIHandler;
    String mPhone;

    public CheckUserExistTask(CheckUserListener listener, Handler UIHandler, String phone) {
        mListener = listener;
        mUIHandler = UIHandler;
        mPhone = phone;
        setTag(mUIHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "MobileApi2/get_user_if.html";
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("tel", mPhone));
        String respValue = null;
        try {
            respValue = SimpleHttpClient.post(api, paramList);
        } catch (IOException e) {
            if (!Thread.currentThread().isInterrupted()) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(AppApplication.getApp().getString(R.string.network_exception));
                    }
                });
            }
            return;
        }

        if (!Thread.currentThread().isInterrupted()) {
            JSONObject object;
            try {
                object = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(AppApplication.getApp().getString(R.string.response_exception));
                    }
                });
                return;
            }
            // optString yields an empty string when "result" is missing, which lands in the
            // unknown-exception branch.
            String result = object.optString("result");
            //判断注册状态
            if ("0".equals(result)) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResult(true);
                    }
                });
            } else if ("1".equals(result)) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResult(false);
                    }
                });
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(AppApplication.getApp().getString(R.string.unknown_exception));
                    }
                });
            }
        }
    }


    /**
     * At most one method is called per run, on mUIHandler's thread.
     */
    public interface CheckUserListener{

        /**
         * isRegistered is true only when the server returned result "0".
         */
        void onResult(boolean isRegistered);

        /**
         * errorText is localized text loaded from the app's string resources.
         */
        void onError(String errorText);

    }

}
