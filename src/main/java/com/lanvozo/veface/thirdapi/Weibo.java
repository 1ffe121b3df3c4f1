/*
 * Holds the Weibo AuthInfo for login, built from the app key, redirect URL and scope, and a share
 * API that is registered on creation. ThirdAPI.getWeibo makes the one shared instance from the
 * application context. share wraps a WebpageObject in a WeiboMultiMessage, sends it through the
 * share API and toasts the outcome.
 */
package com.lanvozo.veface.thirdapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.QBLToast;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 微博: 登录所需的授权信息, 分享
 */
public class Weibo {

    private AuthInfo mAuthInfo;

    private IWeiboShareAPI mShareAPI;

    Weibo(Context context) {
        mAuthInfo = new AuthInfo(context, AppKeyStore.Weibo.APP_KEY,
                AppKeyStore.Weibo.REDIRECT_URL, AppKeyStore.Weibo.SCOPE);
        mShareAPI = WeiboShareSDK.createWeiboAPI(context, AppKeyStore.Weibo.APP_KEY);
        // registerApp runs once here, so every later share uses an already registered API.
        mShareAPI.registerApp();
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * 分享网页到微博. An accepted request counts as a share, like a completed QQ or WeChat share.
     */
    public void share(Activity activity, String url, String title, Bitmap image, String description) {
        WebpageObject webpage = new WebpageObject();
        webpage.actionUrl = url;
        webpage.title = title;
        webpage.description = description;
        // The image is null when it could not be loaded.
        if (image != null) {
            webpage.setThumbImage(image);
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.multiMessage = message;
        // A true result leads to ArticleShareInfo.onShare, which queues the share-history record
        // for the article set before sharing; false only shows the error toast.
        if (mShareAPI.sendRequest(activity, request)) {
            QBLToast.show(AppApplication.getApp().getString(R.string.share_success));
            ArticleShareInfo.onShare();
        } else {
            QBLToast.show(AppApplication.getApp().getString(R.string.share_error));
        }
    }
}
