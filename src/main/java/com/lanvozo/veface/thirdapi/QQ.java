/*
 * Wraps a Tencent SDK instance made from the QQ app id and turns a share call into a Bundle for
 * either QQ friends or QQ空间. ThirdAPI.getQQ creates the one shared instance with the application
 * context, and the package-private constructor keeps code outside thirdapi from making others.
 */
package com.lanvozo.veface.thirdapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanvozo.veface.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * QQ: 登录, 获取用户信息, 分享到QQ好友或QQ空间
 */
public class QQ {

    public static final String QQ_SCOPE = "all";

    public Tencent tencent = null;

    QQ(Context context) {
        tencent = Tencent.createInstance(AppKeyStore.QQ.APP_ID, context);
    }

    /**
     * @param shareScene Constants.ShareScene.QQ or Constants.ShareScene.QZONE
     */
    public void share(Activity activity, int shareScene, String url, String title, String imageUrl,
                      String description, IUiListener listener) {
        Bundle params = new Bundle();
        // Any scene other than QZONE, not only QQ, goes to the QQ friend branch.
        if (shareScene == Constants.ShareScene.QZONE) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, description);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            // QQ空间 takes a list of image URLs.
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(imageUrl);
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
            // The SDK reports completion, error or cancel of the share through listener.
            tencent.shareToQzone(activity, params, listener);
        } else {
            // Unlike the QQ空间 branch, this one takes the image URL as a single string.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
