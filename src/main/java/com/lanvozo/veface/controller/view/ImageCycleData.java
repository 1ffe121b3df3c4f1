/*
 * Holds one channel's banner entries as five parallel lists (id, type, title, image URL, target
 * URL) and stores them in the banner cache. Each list is stored under its own key with the channel
 * id appended, so channel 3's ids are stored under "IdList3". save and fromCache must use the same
 * key names.
 */
package com.lanvozo.veface.controller.view;

import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.cache.CacheKey;

import java.util.ArrayList;

public class ImageCycleData {

    private static final String TAG = "ImageCycleData";

    public int mChannelId;
    public ArrayList<String> idList;
    public ArrayList<String> typeList;
    public ArrayList<String> urlList;
    public ArrayList<String> titleList;
    public ArrayList<String> imageUrlList;


    private ImageCycleData() {
    }

    public ImageCycleData(int channelId) {
        mChannelId = channelId;
    }

    public void save() {
        Log.d(TAG, "写入" + mChannelId + "频道的数据到缓存");
        ACache aCache = ACache.get(AppApplication.getApp(), CacheKey.ARTICLE_CYCLE_BANNER_DATA);
        aCache.put("IdList" + mChannelId, idList);
        aCache.put("TypeList" + mChannelId, typeList);
        aCache.put("TitleList" + mChannelId, titleList);
        aCache.put("ImageUrlList" + mChannelId, imageUrlList);
        aCache.put("UrlList" + mChannelId, urlList);
    }

    public static ImageCycleData fromCache(int channelId) {
        ACache aCache = ACache.get(AppApplication.getApp(), CacheKey.ARTICLE_CYCLE_BANNER_DATA);
        ImageCycleData cache = new ImageCycleData(channelId);
        // The lists are read back with unchecked casts, matching the ArrayList<String> values that
        // save writes.
        cache.idList = (ArrayList<String>) aCache.getAsObject("IdList" + channelId);
        cache.typeList = (ArrayList<String>) aCache.getAsObject("TypeList" + channelId);
        cache.titleList = (ArrayList<String>) aCache.getAsObject("TitleList" + channelId);
        cache.imageUrlList = (ArrayList<String>) aCache.getAsObject("ImageUrlList" + channelId);
        cache.urlList = (ArrayList<String>) aCache.getAsObject("UrlList" + channelId);
        return cache;
    }


    public boolean isEmpty() {
        return getCount() <= 0;
    }

    public int getCount() {
        // A single missing list makes the count 0, so partially cached data is treated as empty.
        // Otherwise the count is the size of idList, and the other lists are indexed on the
        // assumption that they match it.
        return idList != null && typeList != null && titleList != null && imageUrlList != null && urlList != null ? idList.size() : 0;
    }
}
