/*
 * Holds one download record in memory and mirrors it to the TadDBHelper table, where updates and
 * deletes match rows by vid. Managers build an item, compare it with getRecord, and then insert or
 * update it. TadFodderFetcher changes progress, time and fileSize during a download and pushes
 * each change through the partial update methods. isFinished decides completion from the size and
 * progress fields alone, without looking at any file.
 */
package com.tencent.tads.fodder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 获取缓存的相关内容
 */
public class TadFodderItem {

    public String vid;

    //模板是否有效
    public boolean isValid;

    public String url;

    //下载到什么位置了
    public int progress;

    //文件总长度
    public int fileSize;
    public String md5;

    /**
     * -1 marks an item built by the no-arg constructor; getRecord then overwrites it with the
     * stored value.
     */
    public long time = -1;

    public TadFodderItem() {
    }

    /**
     * Starts a fresh record at progress 0 and time 0, with fileSize left at 0, which the rest of
     * the code treats as size unknown.
     */
    public TadFodderItem(String vid, String md5, String h5Url) {
        this.vid = vid;
        this.md5 = md5;
        this.progress = 0;
        this.url = h5Url;
        this.time = 0;
    }

    public long insert() {
        ContentValues values = new ContentValues();
        values.put(TadDBHelper.COL_VID, vid);
        values.put(TadDBHelper.COL_MD5, md5);
        // Always stores progress 0, whatever the field holds, so a newly inserted row downloads
        // from byte 0.
        values.put(TadDBHelper.COL_PROGRESS, 0);
        values.put(TadDBHelper.COL_SIZE, fileSize);
        values.put(TadDBHelper.COL_TIME, time);
        values.put(TadDBHelper.COL_URL, url);
        // Returns the new row id, or -1 when the insert fails, as it does for a vid that is
        // already present.
        long ret = TadDBHelper.insert(values);
        return ret;
    }

    /**
     * Overwrites every stored column except vid; called on a fresh item, it resets progress, size
     * and time, which restarts the download.
     */
    public void update() {
        ContentValues values = new ContentValues();
        values.put(TadDBHelper.COL_TIME, time);
        values.put(TadDBHelper.COL_MD5, md5);
        values.put(TadDBHelper.COL_SIZE, fileSize);
        values.put(TadDBHelper.COL_PROGRESS, progress);
        values.put(TadDBHelper.COL_URL, url);

        String whereClause = TadDBHelper.COL_VID + "=?";
        TadDBHelper.update(values, whereClause, new String[]{vid});
    }

    public void updateTime(long deltaTime) {
        ContentValues values = new ContentValues();
        // Accumulates in memory first, so the stored value is a running total; for example 300
        // followed by 450 stores 750.
        time += deltaTime;
        values.put(TadDBHelper.COL_TIME, time);
        String whereClause = TadDBHelper.COL_VID + "=?";
        TadDBHelper.update(values, whereClause, new String[]{vid});
    }

    public void updateProgress() {
        ContentValues values = new ContentValues();
        values.put(TadDBHelper.COL_PROGRESS, progress);
        String whereClause = TadDBHelper.COL_VID + "=?";
        TadDBHelper.update(values, whereClause, new String[]{vid});
    }

    public void updateUrl() {
        ContentValues values = new ContentValues();
        values.put(TadDBHelper.COL_URL, url);
        String whereClause = TadDBHelper.COL_VID + "=?";
        TadDBHelper.update(values, whereClause, new String[]{vid});
    }

    public boolean isFinished(boolean md5IsNeeded) {
        boolean f = false;
        // A zero size means unknown, so an item with fileSize 0 is never finished even if bytes
        // were saved. fileSize 2048 with progress 2048 passes, while 2048 with 1024 does not.
        if (fileSize > 0 && fileSize == progress) {
            //有的广告素材，是不需要判断md5的
            if (md5IsNeeded) {
                f = !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url);
            } else {
                f = !TextUtils.isEmpty(vid) && !TextUtils.isEmpty(url);
            }

        }
        return f;
    }

    /**
     * 查询本地缓存中该记录，不存在则返回null
     */
    public static TadFodderItem getAndInsert(String vid) {
        // Only looks the record up; nothing is inserted, and a vid that is not stored gives null.
        TadFodderItem item = getRecord(vid);
        return item;
    }

    public static TadFodderItem getRecord(String vid) {
        Cursor cursor = TadDBHelper.query(new String[]{TadDBHelper.COL_TIME, TadDBHelper.COL_SIZE,
                TadDBHelper.COL_URL, TadDBHelper.COL_PROGRESS, TadDBHelper.COL_MD5}, TadDBHelper.COL_VID + " =?", new String[]{vid}, null, null, null);
        TadFodderItem item = null;
        try {
            if (cursor.moveToFirst()) {
                item = new TadFodderItem();
                item.vid = vid;
                // The indexes follow the column array above: time, size, url, progress, md5. Only
                // the first row is read, and the UNIQUE vid makes it the only one.
                item.time = cursor.getLong(0);
                item.fileSize = cursor.getInt(1);
                item.url = cursor.getString(2);
                item.progress = cursor.getInt(3);
                item.md5 = cursor.getString(4);
            }
        } finally {
            cursor.close();
        }
        return item;
    }


    public static int delete(String vid) {
        int ret = 0;
        // An empty or null vid deletes nothing and returns 0.
        if (!TextUtils.isEmpty(vid)) {
            String whereClause = TadDBHelper.COL_VID + "=?";
            ret = TadDBHelper.delete(whereClause, new String[]{vid});
        }
        return ret;
    }
}
