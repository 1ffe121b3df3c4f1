/*
 * Saves the user's profile edits (password, nickname, QQ, WeChat) by posting them to the server
 * from a worker thread, then reports back to UserInfoEditorActivity through the UI handler. run()
 * sends the request, parses the JSON reply and shows a toast for each outcome. Every path that
 * reaches a toast also calls finish(), which posts the dismissal of the activity's progress
 * dialog. A thread that was interrupted returns early with neither a toast nor a dismissal.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.me.UserInfoEditorActivity;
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

public class EditUserInfoTask extends ThreadTask {

    private Handler mUIHandler;

    private UserInfoEditorActivity mContext;

    private String mUserId = null;

    /**
     * Sent as given in the "password" parameter; this class does no hashing of its own.
     */
    private String mPasswordMD5;

    private String mNickname;

    private String mQQ;

    private String mWechat;

    public EditUserInfoTask(Handler uiHandler, UserInfoEditorActivity context, String userId,
                            String passwordMD5, String nickname, String qq, String wechat) {
        this.mUIHandler = uiHandler;
        this.mContext = context;
        this.mUserId = userId;
        this.mPasswordMD5 = passwordMD5;
        this.mNickname = nickname;
        this.mQQ = qq;
        this.mWechat = wechat;
        // The UI handler also serves as this task's tag.
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/editProfile/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("password", mPasswordMD5));
        params.add(new BasicNameValuePair("nickname", mNickname));
        params.add(new BasicNameValuePair("qq", mQQ));
        params.add(new BasicNameValuePair("wechat", mWechat));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            // After a network failure, an interrupted thread exits here, so it shows no error
            // toast and leaves the dialog as it is.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            finish();
            return;
        }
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
        // A reply without "result" gives "" and ends in the unknown-exception toast, like any
        // value other than "0" or "1".
        String result = object.optString("result");
        if ("0".equals(result)) {
            QBLToast.show("保存成功");
            // The success callback is posted before finish() posts the dismissal; the handler runs
            // them in posting order, so onEditSuccess() runs before the progress dialog is
            // dismissed.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.onEditSuccess();
                }
            });
            finish();
        } else if ("1".equals(result)) {
            QBLToast.show("保存失败");
            finish();
        } else {
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finish();
        }
    }

    /**
     * The dismissal is posted rather than called, because run() executes on a worker thread and
     * the activity's dialog is handled on the handler's thread.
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
