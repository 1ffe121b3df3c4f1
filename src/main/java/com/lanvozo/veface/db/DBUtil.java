package com.lanvozo.veface.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvozo.veface.AppApplication;

/**
 * Owns the app database. The helper is built on first use and kept until close or deleteDatabase.
 */
public class DBUtil {

    private static SQLHelper mSQLHelper = null;

    public static synchronized SQLHelper getSQLHelper() {
        if (mSQLHelper == null) {
            mSQLHelper = new SQLHelper(AppApplication.getApp());
        }
        return mSQLHelper;
    }

    public static synchronized void close() {
        if (mSQLHelper != null) {
            mSQLHelper.close();
            mSQLHelper = null;
        }
    }

    /**
     * Closes the database and deletes its file; the next getSQLHelper creates it again.
     */
    public static synchronized void deleteDatabase() {
        close();
        AppApplication.getApp().deleteDatabase(SQLHelper.DB_NAME);
    }

    /**
     * Creates the tables described by Table.
     */
    public static class SQLHelper extends SQLiteOpenHelper {
        public static final String DB_NAME = "database.db";
        public static final int VERSION = 1;

        public SQLHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Table.ARTICLE_CHANNEL.NAME + " ("
                    + Table.ARTICLE_CHANNEL.FIELD_ID + " INTEGER PRIMARY KEY, "
                    + Table.ARTICLE_CHANNEL.FIELD_NAME + " TEXT, "
                    + Table.ARTICLE_CHANNEL.FIELD_SELECTED + " INTEGER, "
                    + Table.ARTICLE_CHANNEL.FIELD_ORDER_ID + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists, so there is nothing to migrate.
        }
    }
}
