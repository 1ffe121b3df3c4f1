/*
 * Builds web page links by joining the domain string resource with each path string resource.
 * These static fields read resources through AppApplication when the class loads, so the class
 * must load after the application is created.
 */
package com.lanvozo.veface;

public class Link {

    public static final String ARTICLE_DOMAIN = "http://www.articles.example/";

    public static final String LINK_DOMAIN = getString(R.string.domain);

    public static String USER_AGREEMENT = LINK_DOMAIN + getString(R.string.link_user_agreement);
    public static String ABOUT = LINK_DOMAIN + getString(R.string.link_about);
    public static String GUIDE = LINK_DOMAIN + getString(R.string.link_guide);

    public static String getString(int strId) {
        return AppApplication.getApp().getString(strId);
    }

}
