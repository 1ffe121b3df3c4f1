/*
 * Resets a forgotten password by sending a phone number and the MD5 hash of the new password to
 * the server, then reports back through a FindPasswordListener. Every listener call is posted to
 * the UI handler, so the listener runs on that handler's thread and never on the worker. A reply
 * with result "0" becomes onResult(true) and "1" becomes onResult(false). A network failure, an
 * unparsable reply or any other result becomes onError with a localized message. An interrupted
 * thread reports nothing.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordTask extends ThreadTask {

    public interface FindPasswordListener {

        /**
         * 执行结果
         *
         * @param isSuccess 是否执行成功
         */
        public void onResult(boolean isSuccess);

        /**
         * 错误异常
         *
         * @param msg 异常提示消息
         */
        public void onError(String msg);
    }

    private final String API =
            Constants.API.API_DOMAIN +
                    "index.php?s=/MobileApi/find_password/";

    private Handler mUIHandler;

    private FindPasswordListener mListener;

    private String mPhone;

    private String mNewPasswordMD5;

    public FindPasswordTask(Handler uiHandler, FindPasswordListener listener, String phone,
                            String newPassword) {
        this.mUIHandler = uiHandler;
        this.mListener = listener;
        this.mPhone = phone;
        // The hash is computed in the constructor on the caller's thread, so no field holds the
        // plain password. A null newPassword throws NullPointerException here, and getBytes() uses
        // the platform default charset.
        this.mNewPasswordMD5 = MD5Utils.MD5(newPassword.getBytes());
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", mPhone));
        params.add(new BasicNameValuePair("newPassword", mNewPasswordMD5));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(API, params);
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // The message is resolved on the worker and captured as final so that the posted
            // Runnable can pass it to onError().
            final String msg = AppApplication.getApp().getString(R.string.network_exception);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(msg);
                }
            });
            return;
        }
        // This check is reached only when the post succeeded; an interrupted task drops the reply
        // and notifies no one.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            final String msg = AppApplication.getApp().getString(R.string.response_exception);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(msg);
                }
            });
            return;
        }
        // A missing "result" gives "", which is neither "0" nor "1", so it ends in onError with
        // the unknown-exception text rather than in onResult(false).
        String result = object.optString("result");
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
            final String msg = AppApplication.getApp().getString(R.string.unknown_exception);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(msg);
                }
            });
        }
    }

}
