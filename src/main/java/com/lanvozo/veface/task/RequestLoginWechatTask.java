/*
 * Asks the installed WeChat app for an authorization with the snsapi_userinfo scope, or shows a
 * toast when WeChat is missing; this task never receives the reply.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 请求登录微信的任务
 */
public class RequestLoginWechatTask extends ThreadTask{

    public IWXAPI wxAPI = null;

    public RequestLoginWechatTask(){
        // The shared API object is fetched once, when the task is built, not when it runs.
        wxAPI = ThirdAPI.getWechat().wxApi;
    }

    @Override
    public void run() {

        if(!wxAPI.isWXAppInstalled()){
            QBLToast.show("尚未安装微信");
        }
        else{
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            wxAPI.sendReq(req);
        }
    }
}
