/*
 * Registers a new account by posting the phone number and an MD5Utils digest of the password to
 * the registration endpoint. The result code is mapped to a toast, and on success RegisterActivity
 * is closed. Every path that is not interrupted ends with onFinish, which dismisses the activity's
 * progress dialog on the UI thread.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.login.RegisterActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册到微脸新用户
 */
public class RegisterVefaceTask extends ThreadTask {
    private final String TAG = "RegisterVefaceTask";
    private Handler mUIHandler;

    public RegisterActivity mContext;
    public String mPhone;
    public String mPassword;

    public RegisterVefaceTask(Handler uiHandler, RegisterActivity context, String phone, String password) {
        mUIHandler = uiHandler;
        mContext = context;
        mPhone = phone;
        mPassword = password;

        // Tags the task with the handler it posts to.
        setTag(uiHandler);
    }

    @Override
    public void run() {
        String API_URL = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/reg/";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", mPhone));
        // getBytes() uses the platform default charset, which on Android is UTF-8, so a non-ASCII
        // password is hashed as its UTF-8 bytes.
        params.add(new BasicNameValuePair("password", MD5Utils.MD5(mPassword.getBytes())));

        String respValue = null;

        try {
            respValue = SimpleHttpClient.post(API_URL, params);
        } catch (IOException e) {
            e.printStackTrace();

            // When the thread is interrupted, no toast is shown and the progress dialog is not
            // dismissed.
            if (!Thread.currentThread().isInterrupted()) {
                QBLToast.show(AppApplication.getApp().getString(R.string.
                        network_exception));
                onFinish();
            }

            return;
        }

        // An interrupt during the request drops the reply, and the dialog stays up.
        if (!Thread.currentThread().isInterrupted()) {
            JSONObject object = null;

            try {
                object = new JSONObject(respValue);
            } catch (JSONException e) {
                e.printStackTrace();

                QBLToast.show(AppApplication.getApp().getString(R.string.
                        response_exception));
                onFinish();
                return;
            }

            //0:注册成功，1:用户名存在，2:电话号码存在
            String result = object.optString("result");

            if ("0".equals(result)) {
                QBLToast.show("注册成功");
                // The finish post is queued before the one from onFinish below, so the activity is
                // asked to finish first and its dialog is dismissed right after.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mContext.finish();
                    }
                });

            } else if ("1".equals(result)) {
                QBLToast.show("用户名已存在");
            } else if ("2".equals(result)) {
                // Any other code falls through with no toast but still dismisses the dialog.
                QBLToast.show("电话号码已存在");
            }

            onFinish();
        }
    }

    /**
     * Posts dismissProgressDialog so the dialog is closed on the UI thread.
     */
    private void onFinish() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.dismissProgressDialog();
            }
        });
    }
}
