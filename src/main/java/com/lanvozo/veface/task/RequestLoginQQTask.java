/*
 * Starts a QQ login through the Tencent SDK. When the SDK reports success, it passes the returned
 * openid, access token and expiry to LoginQQTask to log in with the app server. An error, a null
 * result or a non-zero ret shows a failure toast, and cancelling shows a cancel toast.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.thirdapi.QQ;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 请求登录QQ的任务
 */
public class RequestLoginQQTask extends ThreadTask{

    private final String TAG = "RequestLoginQQTask";

    private Handler mUIHandler;

    private Activity mContext;

    public RequestLoginQQTask(Handler uiHandler,Activity context){
        mUIHandler = uiHandler;
        mContext = context;
        // Tags the task with the UI handler, which is also passed on to LoginQQTask.
        setTag(uiHandler);
    }

    @Override
    public void run() {

        ThirdAPI.getQQ().tencent.login(mContext, QQ.QQ_SCOPE, new IUiListener(){

            @Override
            public void onComplete(Object o) {
                if(o==null){
                    QBLToast.show("登录失败");
                    return;
                }

                Log.d(TAG,"QQ login complete");

                // A non-null result is cast to JSONObject. A ret of 0 means success, and a missing
                // ret also reads as 0 through optInt.
                JSONObject json = (JSONObject) o;
                if(json.optInt("ret")!=0){
                    QBLToast.show("登录失败");
                    return;
                }

                String openId = json.optString("openid");
                String accessToken = json.optString("access_token");
                String expiresIn = json.optString("expires_in");

                //调出登录服务器的任务
                LoginQQTask loginQQTask = new LoginQQTask(mUIHandler,mContext,openId,accessToken, expiresIn);
                // run() is called directly, so the server login runs on whichever thread delivers
                // this callback instead of being queued as its own task.
                loginQQTask.run();
            }

            @Override
            public void onError(UiError uiError) {
                QBLToast.show("登录失败");
            }

            @Override
            public void onCancel() {
                QBLToast.show("取消登录");
            }
        });
    }
}
