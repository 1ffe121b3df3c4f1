/*
 * Runs a Weibo login in steps chained through thread pool tasks. run() starts SSO authorization.
 * On a valid token, the auth listener stores the uid, token, refresh token and expiry in this
 * task's fields and queues GetWeiboInfoTask. The profile listener then queues LoginWeiboTask with
 * those fields and the profile values. Because a failed profile request can refresh the token and
 * retry, these fields are state shared and updated across several callbacks.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.listener.RefreshWeiboTokenListener;
import com.lanvozo.veface.listener.WeiboInfoListener;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

/**
 * 请求登录微博的任务
 */
public class RequestLoginWeiboTask extends ThreadTask{

    private final String TAG = "RequestLoginWeiboTask";

    /**
     * Supplied by the caller. run() only calls authorize on it, and the result returns through
     * MyWeiBoAuthListener.
     */
    private SsoHandler mWeiboSsoHandler;

    private Handler mUIHandler;

    private Activity mActivity;

    private String mToken;
    private String mRefreshToken;
    private String mUId;
    /**
     * Set by authorization or by a token refresh, and 0 until one of them happens.
     */
    private long mExpiresIn = 0;

    public RequestLoginWeiboTask(Handler uiHandler, Activity activity, SsoHandler ssoHandler){
        mUIHandler = uiHandler;
        mActivity = activity;
        mWeiboSsoHandler = ssoHandler;
    }

    @Override
    public void run() {

        WeiboAuthListener weiboAuthListener = new MyWeiBoAuthListener();
        // 使用SSO授权方式
        mWeiboSsoHandler.authorize(weiboAuthListener);
    }

    private class MyWeiBoAuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // For an invalid session, the code from the bundle (empty if absent) is logged and a
            // toast is shown, and no further task is queued.
            if (accessToken.isSessionValid()) {
                Log.d(TAG, "新浪微博鉴权成功");

                mUId = accessToken.getUid();
                mToken = accessToken.getToken();
                mRefreshToken = accessToken.getRefreshToken();
                mExpiresIn = accessToken.getExpiresTime();

                // The fields are set before this task is queued, because the profile listener and
                // any later refresh both read them.
                ThreadPool.getPool().addTask(new GetWeiboInfoTask(mToken,mUId,new MyWeiboInfoListener()));
            } else {
                String code = values.getString("code", "");
                Log.e(TAG, "请确保签名正确，错误Code：" + code);
                QBLToast.show("登录失败，请尝试通过其他方式登录");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            QBLToast.show("登录时出错");
        }

        /**
         * Cancelling ends the login silently, with no toast.
         */
        @Override
        public void onCancel() {

        }
    }

    private class MyWeiboInfoListener implements WeiboInfoListener{

        @Override
        public void onComplete(JSONObject json) {
            String id = json.optString("idstr");
            String nickname =  json.optString("screen_name");
            String headUrl = json.optString("avatar_large");
            String sex = json.optString("gender");
            String language = json.optString("lang");

            // Reads the token fields as they are when the profile arrives, so after a refresh the
            // server login gets the new token and expiry.
            ThreadPool.getPool().addTask(new LoginWeiboTask(mUIHandler,mActivity,id,
                    mToken,mRefreshToken,mExpiresIn,nickname,headUrl,sex,language));
        }

        @Override
        public void onException(String errorMsg, boolean isExpired) {
            // When isExpired is true the login stops. Any other failure refreshes with
            // mRefreshToken and then requests the profile again with a new listener.
            if(isExpired){
                QBLToast.show("登录失败，请重试");
                return;
            }
            ThreadPool.getPool().addTask(
                    new RefreshWeiboTokenTask(mRefreshToken, new RefreshWeiboTokenListener() {
                        @Override
                        public void onComplete(String accessToken, long expiresIn) {
                            mToken = accessToken;
                            // Turns the lifetime in seconds into an absolute time in milliseconds:
                            // an expiresIn of 7200 gives the current time plus 7,200,000.
                            mExpiresIn = System.currentTimeMillis() + expiresIn * 1000;
                            // Retries with a new listener. Another non-expired failure refreshes
                            // again, so the cycle continues until a refresh fails or isExpired is
                            // reported.
                            ThreadPool.getPool().addTask(new GetWeiboInfoTask(mToken,mUId,new MyWeiboInfoListener()));
                        }

                        @Override
                        public void onException(String errorMsg) {
                            // A failed refresh ends the login with a toast.
                            QBLToast.show("登录失败，请重试");
                        }
                    })
            );
        }
    }
}
