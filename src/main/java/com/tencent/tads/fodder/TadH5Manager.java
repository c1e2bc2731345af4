/*
 * Downloads and checks zipped H5 ad packages as a singleton fodder manager. loadResource collects
 * the distinct http resourceUrl1 values of the orders and drops those already fully downloaded. It
 * then compares each remaining url with its database record and queues a resumable
 * TadFodderFetcher of type 2. Each package is stored under the app's files directory, named by the
 * md5 of its url plus ".zip", and validateFile later confirms it by its record and content md5.
 * Work stops early below API level 11, or when no context was available to build the path.
 */
package com.tencent.tads.fodder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 管理H5的相关操作
 * H5使用的是单例模式
 */
public class TadH5Manager extends TadFodderManager {

    private static final String TAG = "TadH5Manager";

    private static final TadH5Manager MGR = new TadH5Manager();

    private TadH5Manager() {
        suffix = ".zip";
        // 52428800 is 50 × 1024 × 1024.
        maxSize = 52428800L;
        expiredTime = TadConfig.getInstance().getCacheExpiredTime();
        checkPath = Environment.getExternalStorageDirectory();
        // The configured value is read as days and turned into milliseconds, so 3 gives 259200000;
        // zero or less falls back to 604800000, which is seven days.
        expiredTime *= (24 * 60 * 60 * 1000);
        if (expiredTime <= 0) {
            expiredTime = 604800000L;
        }
        // Without a context, path stays null, so loadResource returns early and getFileName
        // returns null.
        Context ctx = TadUtil.CONTEXT;
        if (ctx != null) {
            File cacheDir = ctx.getFilesDir();
            if (cacheDir != null) {
                path = (cacheDir.getAbsolutePath() + PATH_DIV + "tad_cache" + PATH_DIV + "splash_h5" + PATH_DIV);
            }
        }
        SLog.d(TAG, "TadH5Manager: " + path);
    }

    public static TadH5Manager get() {
        return MGR;
    }

    /**
     * Synchronized, so one batch of orders finishes comparing records and queuing tasks before
     * another call starts; the downloads themselves run later on TadHttpService.
     */
    @Override
    public synchronized void loadResource(ArrayList<TadOrder> orders) {
        if (!canPlayH5()) {
            return;
        }
        if (TadUtil.isEmpty(orders)) {
            return;
        }
        if (path == null) {
            return;
        }

        //去除非http开头的url
        ArrayList<String> urlList = new ArrayList<String>();
        for (TadOrder order : orders) {
            if (TadUtil.isHttpUrl(order.resourceUrl1) && !urlList.contains(order.resourceUrl1)) {
                urlList.add(order.resourceUrl1);
            }
        }

        if (TadUtil.isEmpty(urlList)) {
            return;
        }

        File cacheFile = new File(path);
        if (!cacheFile.exists()) {
            boolean success = cacheFile.mkdirs();
            if (!success) {
                return;
            }
        }

        //去重复的地址
        HashSet<String> hs = new HashSet<String>();
        hs.addAll(urlList);
        urlList.clear();
        // Passing through a HashSet loses the order of the orders, so tasks are queued in no fixed
        // order.
        urlList.addAll(hs);
        filterDownloadedItem(urlList);

        for (String url : urlList) {

            //把下载内容，记录到数据库中
            TadFodderItem item = new TadFodderItem(TadUtil.toMd5(url), getMd5FromUrl(url), url);
            // The vid is the md5 of the url, so the same url always maps to the same record and
            // file name.
            TadFodderItem contrast = TadFodderItem.getRecord(item.vid);
            String fileName = getFileName(item.vid);
            if (contrast != null) {
                // A record with progress but no file on disk is reset to a fresh row, so the
                // download starts over from byte 0 instead of resuming into a missing file.
                if (fileName != null && contrast.progress > 0 && !new File(fileName).exists()) {
                    item.update();
                } else {
                    // With the same md5, the stored item and its progress are reused, so the fetch
                    // resumes; a different md5 resets the row and drops the old progress.
                    if (TadUtil.isSameIgnoreCase(contrast.md5, item.md5)) {
                        item = contrast;
                    } else {

                        //md5不一致,需要更新本地缓存
                        item.update();
                    }
                }
            } else {
                item.insert();
            }
            // Queued for every remaining url, including ones whose stored progress already equals
            // their size; TadFodderFetcher skips those by itself.
            TadFodderFetcher fetcher = new TadFodderFetcher(
                    item, fileName, 2);
            TadHttpService.getInstance().addRunnableTask(fetcher);
        }

    }

    /**
     * 删除已经下载完成的H5。不进行重复请求
     */
    private void filterDownloadedItem(ArrayList<String> urlList) {
        if (!TadUtil.isEmpty(urlList)) {
            for (Iterator<String> itr = urlList.iterator(); itr.hasNext(); ) {
                String url = itr.next();
                String vid = TadUtil.toMd5(url);
                TadFodderItem record = TadFodderItem.getRecord(vid);
                // A url is skipped only when its record is complete and its file exists; a
                // complete record whose file was deleted stays in the list for download.
                if (record != null && record.isFinished(false)) {
                    String fileName = getFileName(record.vid);
                    if (fileName != null && new File(fileName).exists()) {
                        itr.remove();
                    }
                }
            }
        }
    }

    @Override
    public String getFileName(String url) {
        // Callers in this class pass the vid, so the name is path + md5(url) + ".zip".
        return path == null ? null : path + url + suffix;
    }

    @Override
    public boolean validateFile(String url) {
        boolean f = false;
        // The argument is used as the record key, so it must be the vid, not the raw url.
        TadFodderItem item = TadFodderItem.getRecord(url);
        //H5，需要判断md5纠错
        if (item != null && item.isFinished(false)) {
            String fileName = getFileName(url);
            if (fileName != null) {
                File taskFile = new File(fileName);
                if (taskFile.exists()) {
                    // An empty stored md5 accepts the file without hashing it.
                    if (TextUtils.isEmpty(item.md5)) {
                        f = true;
                    } else {
                        String md5 = TadUtil.toMd5(taskFile);
                        if (TadUtil.isSameIgnoreCase(md5, item.md5)) {

                            //更新文件最后修改时间
                            taskFile.setLastModified(System.currentTimeMillis());
                            f = true;
                        } else {
                            // Only the file is deleted. The next loadResource then finds progress
                            // without a file and resets the record, so the package downloads
                            // again.
                            taskFile.delete();
                        }
                    }
                }
            }
        }
        return f;
    }

    /**
     * 判断兼容问题
     */
    public boolean canPlayH5() {
        // API level 11 is Android 3.0.
        return Build.VERSION.SDK_INT >= 11;
    }
}
