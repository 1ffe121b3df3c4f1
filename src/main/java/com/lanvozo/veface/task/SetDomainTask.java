/*
 * Binds a domain to a user through set_domain on a worker thread and reports to
 * DomainSettingActivity through toasts and posted UI calls. On result "0" the activity shows the
 * domain as no longer editable. On "1" the server's msg is toasted. Any other result, an
 * unparsable reply or a network error gives a generic toast. Every path that is not cancelled ends
 * with finish, which dismisses the progress dialog.
 */
package com.lanvozo.veface.task;

import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.setting.DomainSettingActivity;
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

public class SetDomainTask extends ThreadTask {

    private Handler mUIHandler;

    private DomainSettingActivity mContext;

    private String mUserId;

    private String mDomain;

    public SetDomainTask(Handler uiHandler, DomainSettingActivity context, String userId, String domain) {
        this.mUIHandler = uiHandler;
        this.mContext = context;
        this.mUserId = userId;
        this.mDomain = domain;
        // Because the UI handler is the tag, ThreadPool.cancelTasksByTag(uiHandler) drops the task
        // if it is still queued or interrupts it while it runs.
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String api = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/set_domain/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId", mUserId));
        params.add(new BasicNameValuePair("domain", mDomain));
        String respValue;
        try {
            respValue = SimpleHttpClient.post(api, params);
        } catch (IOException e) {
            e.printStackTrace();
            // A cancelled task returns here with no toast and without posting finish.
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
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            finish();
            return;
        }
        String result = json.optString("result");
        if ("0".equals(result)) {
            QBLToast.show("绑定成功");
            // This Runnable is posted before finish's and the handler runs them in order, so the
            // domain text is set before the dialog is dismissed.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 绑定后不可修改
                    mContext.setDomainText(mDomain, false);
                }
            });
            finish();
        } else if ("1".equals(result)) {
            // msg is taken from the server reply; if the key is absent, optString gives an empty
            // toast text.
            QBLToast.show(json.optString("msg"));
            finish();
        } else {
            QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
            finish();
        }
    }

    private void finish() {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mContext.dismissProgressDialog();
            }
        });
    }

}
