/*
 * Refreshes the stored WeChat profile by calling the WeChat userinfo endpoint with the saved open
 * id and access token, then writing the reply's fields back into UserInfo. Errors are branched on
 * errcode. One code triggers RefreshWechatTokenTask followed by a fresh GetWechatInfoTask, and
 * another sends the user to LoginActivity. Both follow-up tasks are run directly with run() on the
 * current thread, so they finish before this run() returns. Network and parse failures only show a
 * toast.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWechatInfoTask extends ThreadTask {

    private Handler mUIHandler;

    private Activity mActivity;

    public GetWechatInfoTask(Handler uiHandler, Activity activity) {
        this.mUIHandler = uiHandler;
        this.mActivity = activity;
        this.setTag(uiHandler);
    }

    @Override
    public void run() {
        String openId = UserInfo.getWechatOpenId();
        String accessToken = UserInfo.getWechatAccessToken();
        StringBuilder reqString = new StringBuilder("https://api.weixin.qq.com/sns/userinfo?");
        reqString.append("access_token=").append(accessToken);
        reqString.append("&openid=").append(openId);
        String respValue;
        try {
            respValue = SimpleHttpClient.get(reqString.toString());
        } catch (IOException e) {
            e.printStackTrace();
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(respValue);
        } catch (JSONException e) {
            e.printStackTrace();
            QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
            return;
        }
        // optInt returns 0 when "errcode" is absent, so a reply without it falls past both code
        // checks.
        int errCode = json.optInt("errcode");
        if (errCode == 42001) {
            // The refresh runs to completion before the retry, and the retry reads the open id and
            // token from UserInfo again.
            new RefreshWechatTokenTask(mUIHandler, mActivity).run();
            new GetWechatInfoTask(mUIHandler, mActivity).run();
        } else if (errCode == 42002) {
            QBLToast.show("授权已过期，请重新登录");
            // Starting an Activity is posted to the UI handler because this code runs on a worker
            // thread.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        } else if (json.optInt("ret") == 0) {
            String unionId = json.optString("unionid");
            String headUrl = json.optString("headimgurl");
            String nickname = json.optString("nickname");
            // The open id from the reply replaces the local copy and is saved along with the rest
            // of the profile.
            openId = json.optString("openid");
            String sex = json.optString("sex");
            String language = json.optString("language");
            String city = json.optString("city");
            String province = json.optString("province");
            String country = json.optString("country");
            UserInfo.setWechatUnionId(unionId);
            UserInfo.setWechatOpenId(openId);
            UserInfo.setWechatHeadUrl(headUrl);
            UserInfo.setWechatNickname(nickname);
            UserInfo.setWechatSex(sex);
            UserInfo.setWechatLanguage(language);
            UserInfo.setWechatCity(city);
            UserInfo.setWechatProvince(province);
            UserInfo.setWechatCountry(country);
        }
    }

}
