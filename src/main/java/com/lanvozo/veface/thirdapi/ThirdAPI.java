package com.lanvozo.veface.thirdapi;

import com.lanvozo.veface.AppApplication;

/**
 * 第三方平台(微信, QQ, 微博)的入口. Each platform object is created on first use from the
 * application context and then shared.
 */
public class ThirdAPI {

    private static Wechat mWechat = null;
    private static QQ mQQ = null;
    private static Weibo mWeibo = null;

    public static synchronized Wechat getWechat() {
        if (mWechat == null) {
            mWechat = new Wechat(AppApplication.getApp());
        }
        return mWechat;
    }

    public static synchronized QQ getQQ() {
        if (mQQ == null) {
            mQQ = new QQ(AppApplication.getApp());
        }
        return mQQ;
    }

    public static synchronized Weibo getWeibo() {
        if (mWeibo == null) {
            mWeibo = new Weibo(AppApplication.getApp());
        }
        return mWeibo;
    }
}
