/*
 * Wraps the article channel table with insert, update, delete and select calls, each opening the
 * database through the helper it was given. Both select methods go through query, which reads
 * every column of each row into a map from column name to string value. viewCache limits that
 * query to one row, and listCache returns all matching rows.
 */
package com.lanvozo.veface.controller.view.articlechannelmanager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelItem;
import com.lanvozo.veface.db.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ChannelDaoInface over the channel table. Selects return rows ordered by orderId.
 */
public class ChannelDao implements ChannelDaoInface {
    private SQLiteOpenHelper mHelper;

    public ChannelDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean addCache(ChannelItem item) {
        ContentValues values = new ContentValues();
        values.put(Table.ARTICLE_CHANNEL.FIELD_ID, item.getId());
        values.put(Table.ARTICLE_CHANNEL.FIELD_NAME, item.getName());
        values.put(Table.ARTICLE_CHANNEL.FIELD_ORDER_ID, item.getOrderId());
        values.put(Table.ARTICLE_CHANNEL.FIELD_SELECTED, item.getSelected());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // insert returns -1 on failure, for example a second row with an id that is already
        // present, so the result is then false.
        return db.insert(Table.ARTICLE_CHANNEL.NAME, null, values) != -1;
    }

    @Override
    public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // update and delete return the number of rows they touched, so false means no row matched,
        // not that the call failed.
        return db.update(Table.ARTICLE_CHANNEL.NAME, values, whereClause, whereArgs) > 0;
    }

    @Override
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.delete(Table.ARTICLE_CHANNEL.NAME, whereClause, whereArgs) > 0;
    }

    /**
     * Returns the first matching row, or an empty map when none matches.
     */
    @Override
    public Map<String, String> viewCache(String where, String[] selectionArgs) {
        // The limit "1" becomes the SQL LIMIT, so at most one row is fetched.
        List<Map<String, String>> list = query(where, selectionArgs, "1");
        return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
    }

    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs, null);
    }

    @Override
    public void clearFeedTable() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(Table.ARTICLE_CHANNEL.NAME, null, null);
    }

    private List<Map<String, String>> query(String selection, String[] selectionArgs, String limit) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Null columns select every column, so each map holds all columns of the table, keyed by
        // name.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(Table.ARTICLE_CHANNEL.NAME, null, selection, selectionArgs,
                null, null, Table.ARTICLE_CHANNEL.FIELD_ORDER_ID + " ASC", limit);
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString returns INTEGER columns as text, so id 3 becomes "3"; this is why
                // ChannelManage parses those values back to numbers.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(row);
        }
        cursor.close();
        return list;
    }
}
