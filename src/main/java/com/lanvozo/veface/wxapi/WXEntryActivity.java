/*
 * Receives the responses that the WeChat SDK sends back for login authorization and for message
 * sharing. onCreate passes the launching intent to the SDK, which answers through onResp. A
 * successful login response starts the server login on the thread pool and keeps the activity
 * open. Share responses show a toast for the result and then close the activity, and so does any
 * other response type. onLoginSuccess moves on to the main screen.
 */
package com.lanvozo.veface.wxapi;

import android.os.Bundle;
import android.os.Handler;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.task.LoginWechatTask;
import com.lanvozo.veface.thirdapi.ArticleShareInfo;
import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * This handler is created in onCreate, so it is bound to the main thread's looper, and it is
     * passed to LoginWechatTask.
     */
    Handler mUIHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before handleIntent, because onResp may start the login task that
        // receives it.
        mUIHandler = new Handler();
        ThirdAPI.getWechat().wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;

        if (baseResp instanceof SendAuth.Resp) {
            final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // Only ERR_OK continues to the login. Any other code closes the activity immediately.
            switch (result) {
                case BaseResp.ErrCode.ERR_OK:
                    loginOnVefaceServer(resp.code);
                    break;
                default:
                    finish();
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // A user cancel gets its own message, and every other code that is not OK is reported
            // as a share error.
            switch (result) {
                case BaseResp.ErrCode.ERR_OK:
                    ArticleShareInfo.onShare();
                    QBLToast.show(getString(R.string.share_success));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    QBLToast.show(getString(R.string.operation_cancel));
                    break;
                default:
                    QBLToast.show(getString(R.string.share_error));
                    break;
            }
            finish();
        } else {
            finish();
        }
    }

    private void loginOnVefaceServer(String wechatCode) {
        // The progress dialog is shown first, then the task is queued with the handler, this
        // activity and the authorization code.
        showProgressDialog("正在登录");
        ThreadPool.getPool().addTask(new LoginWechatTask(mUIHandler, this, wechatCode));
    }

    /** 登录成功的回调 */
    public void onLoginSuccess() {
        LoginActivity.toMainActivity(this);
    }
}
