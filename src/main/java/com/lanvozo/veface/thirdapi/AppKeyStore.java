package com.lanvozo.veface.thirdapi;

/**
 * 第三方平台的应用密钥 (placeholders; the real keys are not part of the source)
 */
public class AppKeyStore {

    public interface WeChat {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    }

    public interface QQ {
        String APP_ID = "YOUR_QQ_APP_ID";
    }

    public interface Weibo {
        String APP_KEY = "YOUR_WEIBO_APP_KEY";
        String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
        // Same callback address that RefreshWeiboTokenTask sends.
        String REDIRECT_URL = "http://www.app-site.example/";
        String SCOPE = "all";
    }
}
