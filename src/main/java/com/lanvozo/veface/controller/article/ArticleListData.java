/*
 * Holds one channel's article list as eight parallel string lists, where index i in every list
 * describes the same article. save writes each list under a key made of a fixed prefix plus the
 * channel id in the ARTICLE_List cache, and fromCache reads the same keys back into a new
 * instance. getCount treats any missing list as an empty result, so callers can test a cache read
 * with isEmpty before using it.
 */
package com.lanvozo.veface.controller.article;

import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.cache.CacheKey;

import java.util.ArrayList;

public class ArticleListData {
    private static final String TAG="ArticleListData";
    /**
     * The lists are kept index-aligned: adding or removing a row must touch all eight in the same
     * order.
     */
    public ArrayList<String> mListId = new ArrayList<>();
    public ArrayList<String> mListImageUrl = new ArrayList<>();
    public ArrayList<String> mListTitle = new ArrayList<>();
    public ArrayList<String> mListDate = new ArrayList<>();
    public ArrayList<String> mListReadCount = new ArrayList<>();
    public ArrayList<String> mListShareCount = new ArrayList<>();
    public ArrayList<String> mListUrl = new ArrayList<>();
    public ArrayList<String> mListType = new ArrayList<>();
    public int mChannelId;

    /**
     * Private so every instance is created with a channel id, which the cache keys depend on.
     */
    private ArticleListData() {
    }

    public ArticleListData(int channelId) {
        mChannelId = channelId;
    }

    /**
     * Each list is stored whole under prefix plus channel id; for channel 3 the ids go to
     * "IdList3" and the titles to "TitleList3".
     */
    public void save() {
        Log.d(TAG, "写入"+mChannelId +"频道的数据到缓存");
        ACache cache = ACache.get(AppApplication.getApp(), CacheKey.ARTICLE_List);
        cache.put("IdList"+String.valueOf(mChannelId), mListId);
        cache.put("ImageList"+String.valueOf(mChannelId), mListImageUrl);
        cache.put("TitleList"+String.valueOf(mChannelId), mListTitle);
        cache.put("DateList"+String.valueOf(mChannelId), mListDate);
        cache.put("ReadCountList"+String.valueOf(mChannelId), mListReadCount);
        cache.put("ShareCountList"+String.valueOf(mChannelId), mListShareCount);
        cache.put("UrlList"+String.valueOf(mChannelId), mListUrl);
        cache.put("TypeList" + String.valueOf(mChannelId), mListType);
    }

    /**
     * The casts are unchecked because the cache returns plain objects; any list that comes back
     * null makes getCount report zero.
     */
    @SuppressWarnings("unchecked")
    public static ArticleListData fromCache(int channelId) {
        ACache cache = ACache.get(AppApplication.getApp(), CacheKey.ARTICLE_List);
        ArticleListData data = new ArticleListData(channelId);
        // These reads replace the empty lists that the constructor created, so a list can end up
        // null here.
        data.mListId = (ArrayList<String>) cache.getAsObject("IdList"+String.valueOf(channelId));
        data.mListDate = (ArrayList<String>) cache.getAsObject("DateList"+String.valueOf(channelId));
        data.mListImageUrl = (ArrayList<String>) cache.getAsObject("ImageList"+String.valueOf(channelId));
        data.mListReadCount = (ArrayList<String>) cache.getAsObject("ReadCountList"+String.valueOf(channelId));
        data.mListShareCount = (ArrayList<String>) cache.getAsObject("ShareCountList"+String.valueOf(channelId));
        data.mListTitle = (ArrayList<String>) cache.getAsObject("TitleList"+String.valueOf(channelId));
        data.mListType = (ArrayList<String>) cache.getAsObject("TypeList"+String.valueOf(channelId));
        data.mListUrl = (ArrayList<String>) cache.getAsObject("UrlList"+String.valueOf(channelId));
        return data;
    }

    public boolean isEmpty() {
        return getCount() <= 0;
    }

    /**
     * Returns 0 if any of the eight lists is null; otherwise the size of mListId alone is used,
     * and the other sizes are not compared.
     */
    public int getCount() {
        if (this.mListId == null || this.mListDate == null || this.mListImageUrl == null ||
                this.mListReadCount == null || this.mListShareCount == null || this.mListTitle == null
                || this.mListType == null || this.mListUrl == null) {
            return 0;
        }
        return this.mListId.size();
    }
}
