/*
 * Collects constant values used across the app: activity request and result codes, account type
 * names, article channel ids, server addresses, ad and head image sizes, payment types and share
 * targets. Most are compile-time values in nested interfaces. Two are not: API_DOMAIN can be
 * reassigned, and Dimen is computed from the running application.
 */
package com.lanvozo.veface;

import com.lanvozo.veface.uikit.UIUtils;

public class Constants {

    public interface RequestCode {
        /**
         * Request codes start at 21500 and the only result code is 12400.
         */
        int ARTICLE_CHANNEL_CONFIG      = 21500;
        int CAMERA                      = 21501;
        int SELECT_IMAGE_AD             = 21502;
    }

    public interface ResultCode {
        int ARTICLE_CHANNEL_CONFIG_UPDATE   = 12400;
    }

    public interface AccountType {
        String VEFACE       = "Veface";
        String QQ           = "QQ";
        String WECHAT       = "Wechat";
        String WEIBO        = "Weibo";
    }

    public interface ArticleChannel {
        /**
         * Channel ids run from 0 to 13; each comment gives the channel's label.
         */
        int DEFAULT         = 0; // 默认
        int RECOMMEND       = 1; // 推荐
        int NEWS            = 2; // 新闻
        int SOCIAL          = 3; // 社会
        int ENTERTAINMENT   = 4; // 娱乐
        int LOVE            = 5; // 情感
        int HEALTH          = 6; // 健康
        int FASHION         = 7; // 时尚
        int LIFE            = 8; // 生活
        int FOOD            = 9; // 美食
        int FINANCE         = 10;// 金融
        int TECH            = 11;// 科技
        int JOKE            = 12;// 搞笑
        int INSPIRATION     = 13;// 励志
    }

    public static class API {
        /**
         * Not final, so other code can change it at runtime; it ends with a slash, and
         * API_UPLOAD_IMAGE is a relative path with no leading slash.
         */
        public static String API_DOMAIN = "http://api.backend.example/";
        public static final String API_UPLOAD_IMAGE = "MobileApi/upload_image.html";
    }

    public interface Dimen {
        /**
         * Computed once, the first time Dimen is used, from AppApplication's context. It fails if
         * that happens before AppApplication.onCreate has run.
         */
        int RIGHT_FLING_BACK_DISTANCE   = UIUtils.dip2px(AppApplication.getApp(), 120);
    }

    public interface ArticleSource {
        /**
         * String ids identify the source, while the int values below are that source's page
         * position.
         */
        String PUBLIC = "0";
        String MINE = "1";

        int PUBLIC_PAGE_POSITION = 0;
        int MINE_PAGE_POSITION = 1;
    }

    public interface AdType {
        String AD_TYPE_SUSPEND = "1";
        String AD_TYPE_BOTTOM = "2";
        String AD_TYPE_TOP = "3";
    }

    public interface AdImage {
        int MAX_COUNT = 10;
        /**
         * Ad images are 582 by 166, and at most 10 are allowed.
         */
        int IMAGE_WIDTH = 582;
        int IMAGE_HEIGHT = 166;
    }

    public interface HeadImage {
        int SIZE = 512;
    }

    public interface PayType {
        String AlI_PAY = "AliPay";
        String WX_PAY = "WxPay";
    }

    public interface ShareScene{
        /**
         * Share targets are numbered 100 to 105.
         */
        int  WECHAT_CIRCLE  = 100;
        int  WECHAT_FRIEND  = 101;
        int  WECHAT_FAVORITE= 102;
        int  QQ             = 103;
        int  QZONE          = 104;
        int  WEIBO          = 105;
    }

}
