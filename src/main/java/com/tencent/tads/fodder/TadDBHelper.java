/*
 * Keeps download records for ad assets in one SQLite table, one row per asset keyed by a unique
 * vid, holding its source url, total size, accumulated download time, expected md5 and byte
 * progress. A single helper is built in the static initializer from TadUtil.CONTEXT, or from the
 * application context when that is null. The static query, insert, update and delete methods all
 * run against the "splash" table through that helper, with TadFodderItem as their caller in these
 * files.
 */
package com.tencent.tads.fodder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.TadUtil;

public class TadDBHelper extends SQLiteOpenHelper {

    //表与字段名称定义
    private static final String TABLE_NAME = "splash";
    private static final String COL_ID = "_id";
    public static final String COL_VID = "vid";
    public static final String COL_MD5 = "md_abs";
    public static final String COL_PROGRESS = "progress";
    public static final String COL_SIZE = "size";
    public static final String COL_TIME = "time";
    public static final String COL_URL = "url";
    
    private static final String DBNAME = "ad.db";

    private static final int VERSION = 1;

    private static TadDBHelper INSTANCE = null;

    private TadDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static TadDBHelper get() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because vid is NOT NULL UNIQUE, inserting a second row with the same vid fails, and
        // SQLiteDatabase.insert then returns -1 instead of throwing.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (" + COL_ID + " integer primary key autoincrement, " + COL_URL + " varchar(256),"
                + COL_VID + " varchar(64) NOT NULL UNIQUE,"
                + COL_SIZE + " integer,"
                + COL_TIME + " long,"
                + COL_MD5 + " varchar(32),"
                + COL_PROGRESS + " integer" + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

    /**
     * The returned cursor is still open and belongs to the caller, who must close it, as
     * TadFodderItem.getRecord does in a finally block.
     */
    public static Cursor query(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
        SQLiteDatabase db = INSTANCE.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        return cursor;
    }

    public static long insert(ContentValues values) {
        SQLiteDatabase db = INSTANCE.getWritableDatabase();
        
        long id = db.insert(TABLE_NAME, null, values);
        return id;
    }

    public static void update(ContentValues values, String whereClause,
            String[] whereArgs) {
        SQLiteDatabase db = INSTANCE.getWritableDatabase();
        // The count of affected rows is dropped, so an update whose vid matches no row changes
        // nothing and reports nothing.
        db.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    public static int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = INSTANCE.getWritableDatabase();

        int ret = db.delete(TABLE_NAME, whereClause, whereArgs);
        return ret;
    }

    static {
        // Runs once, when the class is first used, so any static call creates the helper; the
        // database file is opened, and onCreate run, only on the first getReadableDatabase or
        // getWritableDatabase call.
        INSTANCE = new TadDBHelper(
                TadUtil.CONTEXT != null ? TadUtil.CONTEXT : AppInfo
                        .getApplication().getApplicationContext());
    }

}
