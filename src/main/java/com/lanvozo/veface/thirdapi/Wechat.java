package com.lanvozo.veface.thirdapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvozo.veface.task.RequestLoginWechatTask;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信: 登录, 分享. The results come back to wxapi/WXEntryActivity.
 */
public class Wechat {

    public IWXAPI wxApi = null;

    Wechat(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, AppKeyStore.WeChat.APP_ID);
        wxApi.registerApp(AppKeyStore.WeChat.APP_ID);
    }

    /**
     * 请求微信登录. Runs on the calling thread; the auth code arrives in WXEntryActivity.
     */
    public void requestLogin() {
        new RequestLoginWechatTask().run();
    }

    /**
     * 分享网页到微信
     *
     * @param scene 0 会话, 1 朋友圈, 2 收藏
     */
    public void share(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        // The thumbnail is null when the image could not be loaded.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
