package com.lanvozo.veface.controller.view.articlechannelmanager.dao;

import android.content.ContentValues;

import com.lanvozo.veface.controller.view.articlechannelmanager.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Cache access for channel items. Update and delete take a where clause with its argument array,
 * and selects return rows as string maps.
 */
public interface ChannelDaoInface {
	/**
	 * Insert Data
	 */
	public boolean addCache(ChannelItem item);

	/**
	 * Update Data
	 */
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

	/**
	 * Delete Data
	 */
	public boolean deleteCache(String whereClause, String[] whereArgs);

	/**
	 * Select Data
	 */
	public Map<String, String> viewCache(String where, String[] selectionArgs);

	/**
	 * Batch Select Data
	 */
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	/**
	 * Delete all data in the table
	 */
	public void clearFeedTable();

}
