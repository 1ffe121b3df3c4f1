/*
 * Key strings under which article banner data and the article list are cached.
 */
package com.lanvozo.veface.cache;

public class CacheKey{
    public static String ARTICLE_CYCLE_BANNER_DATA= "ArticleCycleBannerData";
    public static String ARTICLE_List= "ArticleList";
}
