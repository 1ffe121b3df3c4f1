/*
 * Builds ChannelItem lists from the rows that ChannelDao returns. It writes channels back by
 * emptying the table and inserting every item again. Each read first seeds the table with the
 * default channels if it holds no rows at all. It then selects the rows whose selected column
 * matches and relies on the DAO to order them by orderId. One static manager is kept, and it is
 * rebuilt whenever getManage receives a different helper.
 */
package com.lanvozo.veface.controller.view.articlechannelmanager.bean;

import android.database.sqlite.SQLiteOpenHelper;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.controller.view.articlechannelmanager.dao.ChannelDao;
import com.lanvozo.veface.controller.view.articlechannelmanager.dao.ChannelDaoInface;
import com.lanvozo.veface.db.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理：用户频道（selected=1）与其他频道（selected=0），各自按 orderId 排序。
 * 表为空时（第一次使用或数据库被删除后）先写入默认频道，默认全部是用户频道。
 */
public class ChannelManage {
    /**
     * These are strings because getChannel binds them as the SQL argument for the selected column;
     * saveChannel writes the numbers 1 and 0 directly.
     */
    private static final String SELECTED = "1";
    private static final String UNSELECTED = "0";

    private static ChannelManage mChannelManage = null;

    private SQLiteOpenHelper mHelper;
    private ChannelDaoInface mChannelDao;

    private ChannelManage(SQLiteOpenHelper helper) {
        mHelper = helper;
        mChannelDao = new ChannelDao(helper);
    }

    /**
     * A new helper (after DBUtil.close or deleteDatabase) gives a new manager bound to it.
     */
    public static synchronized ChannelManage getManage(SQLiteOpenHelper helper) {
        // The helpers are compared by reference, so only a different helper object rebuilds the
        // manager and its DAO.
        if (mChannelManage == null || mChannelManage.mHelper != helper) {
            mChannelManage = new ChannelManage(helper);
        }
        return mChannelManage;
    }

    /**
     * 默认频道，名称与 Constants.ArticleChannel 的注释一致
     */
    private static List<ChannelItem> defaultChannels() {
        int[] ids = {
                Constants.ArticleChannel.DEFAULT,
                Constants.ArticleChannel.RECOMMEND,
                Constants.ArticleChannel.NEWS,
                Constants.ArticleChannel.SOCIAL,
                Constants.ArticleChannel.ENTERTAINMENT,
                Constants.ArticleChannel.LOVE,
                Constants.ArticleChannel.HEALTH,
                Constants.ArticleChannel.FASHION,
                Constants.ArticleChannel.LIFE,
                Constants.ArticleChannel.FOOD,
                Constants.ArticleChannel.FINANCE,
                Constants.ArticleChannel.TECH,
                Constants.ArticleChannel.JOKE,
                Constants.ArticleChannel.INSPIRATION};
        // This array must match ids in length and order, because the loop pairs the two by index
        // and runs over ids.length.
        String[] names = {"默认", "推荐", "新闻", "社会", "娱乐", "情感", "健康",
                "时尚", "生活", "美食", "金融", "科技", "搞笑", "励志"};
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        for (int i = 0; i < ids.length; i++) {
            // orderId is the array index, 0 to 13, and selected is 1, so every default is a user
            // channel, in this order.
            list.add(new ChannelItem(ids[i], names[i], i, 1));
        }
        return list;
    }

    /**
     * 用户频道，不为null
     */
    public List<ChannelItem> getUserChannel() {
        return getChannel(SELECTED);
    }

    /**
     * 其他频道，不为null
     */
    public List<ChannelItem> getOtherChannel() {
        return getChannel(UNSELECTED);
    }

    /**
     * Replaces the stored channels: the user channels and the other channels, each in list order.
     */
    public void saveChannel(List<ChannelItem> userList, List<ChannelItem> otherList) {
        // The table is emptied first so that a channel moved between lists leaves no old row
        // behind; the primary key on id would also make a second insert of the same channel fail.
        mChannelDao.clearFeedTable();
        saveChannel(userList, 1);
        saveChannel(otherList, 0);
    }

    private void saveChannel(List<ChannelItem> list, int selected) {
        for (int i = 0; i < list.size(); i++) {
            ChannelItem item = list.get(i);
            // This changes the caller's items, so after saving, the lists in memory carry the same
            // orderId and selected values as the stored rows.
            item.setOrderId(i);
            item.setSelected(selected);
            mChannelDao.addCache(item);
        }
    }

    private List<ChannelItem> getChannel(String selected) {
        // viewCache with no selection returns the first row or an empty map, so an empty result
        // means the table holds no rows at all.
        if (mChannelDao.viewCache(null, null).isEmpty()) {
            List<ChannelItem> defaults = defaultChannels();
            for (ChannelItem item : defaults) {
                mChannelDao.addCache(item);
            }
        }
        List<Map<String, String>> rows = mChannelDao.listCache(
                Table.ARTICLE_CHANNEL.FIELD_SELECTED + " = ?", new String[]{selected});
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        for (Map<String, String> row : rows) {
            // The DAO returns every column as a string, so the numeric columns are parsed here; a
            // null column would make parseInt throw NumberFormatException.
            list.add(new ChannelItem(
                    Integer.parseInt(row.get(Table.ARTICLE_CHANNEL.FIELD_ID)),
                    row.get(Table.ARTICLE_CHANNEL.FIELD_NAME),
                    Integer.parseInt(row.get(Table.ARTICLE_CHANNEL.FIELD_ORDER_ID)),
                    Integer.parseInt(row.get(Table.ARTICLE_CHANNEL.FIELD_SELECTED))));
        }
        return list;
    }
}
