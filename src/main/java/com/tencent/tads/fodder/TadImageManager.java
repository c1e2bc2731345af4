/*
 * Fetches, stores and checks splash and banner images as a singleton fodder manager. loadResource
 * queues a type-0 TadFodderFetcher for each distinct http image or banner url whose file is
 * missing. Splash images go to the TadCache directory and banners to the Utils banner directory,
 * each named by the md5 of its url plus ".pic". The fetcher hands the response stream back to
 * saveInputStreamToFile, which writes it whole or deletes it on error. Readers then use
 * getCacheFile, decodeBitmapBounds and validateFile on the same file name, and validation deletes
 * a file whose content md5 differs from getMd5FromUrl's value.
 */
package com.tencent.tads.fodder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.cache.TadCache;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 该类管理着所有图片的获取、缓存、过期清理的操作
 */
public class TadImageManager extends TadFodderManager {

    private static final String TAG = "TadImageManager";
    private static final TadImageManager MGR = new TadImageManager();

    /**
     * Banner directory; when it is empty, getExternalFileName returns "" and no banners are
     * fetched.
     */
    protected String externalPath;

    private TadImageManager() {
        suffix = ".pic";
        // 10485760 is 10 × 1024 × 1024.
        maxSize = 10485760L;
        path = TadCache.getCacheDir();
        externalPath = Utils.getBannerDir();
        checkPath = Environment.getDataDirectory();
        expiredTime = TadConfig.getInstance().getCacheExpiredTime();
        // Days from the config become milliseconds, and zero or less falls back to 604800000,
        // which is seven days.
        expiredTime *= (24 * 60 * 60 * 1000);
        if (expiredTime <= 0) {
            expiredTime = 604800000L;
        }
    }

    public static TadImageManager get() {
        return MGR;
    }

    @Override
    public void loadResource(ArrayList<TadOrder> orders) {
        if (TadUtil.isEmpty(orders)) {
            return;
        }

        //去除非http开头的url
        ArrayList<String> urlList = new ArrayList<String>();
        ArrayList<String> urlBannerList = new ArrayList<String>();
        // The two lists are deduplicated separately, so a url used both as a splash image and as a
        // banner is fetched into both directories.
        for (TadOrder order : orders) {
            if (TadUtil.isHttpUrl(order.resourceUrl0) && !urlList.contains(order.resourceUrl0)) {
                urlList.add(order.resourceUrl0);
            }
            if (TadUtil.isHttpUrl(order.bannerUrl) && !urlBannerList.contains(order.bannerUrl)) {
                urlBannerList.add(order.bannerUrl);
            }
        }

        if (!TadUtil.isEmpty(urlList)) {
            for (String url : urlList) {
                // A url must pass Utils.isHttpUrl here as well as the TadUtil.isHttpUrl check
                // above.
                if (Utils.isHttpUrl(url)) {
                    String fileName = getFileName(url);
                    // An existing file is neither fetched again nor checked here; images keep no
                    // database record, so the file's presence is their only download state.
                    if (!TextUtils.isEmpty(fileName) && !TadUtil.isFileExist(fileName)) {
                        Runnable fetcher = new TadFodderFetcher(
                                url, fileName, 0);
                        TadHttpService.getInstance().addRunnableTask(fetcher);
                    }
                }
            }
        }

        if (!TadUtil.isEmpty(urlBannerList)) {
            for (String url : urlBannerList) {
                if (Utils.isHttpUrl(url)) {
                    String fileName = getExternalFileName(url);
                    if (!TextUtils.isEmpty(fileName) && !TadUtil.isFileExist(fileName)) {
                        Runnable fetcher = new TadFodderFetcher(
                                url, fileName, 0);
                        TadHttpService.getInstance().addRunnableTask(fetcher);
                    }
                }
            }
        }
    }

    public Bitmap getCacheFile(String realUrl) {
        Bitmap bm = null;
        String fileName = getFileName(realUrl);
        if (fileName != null) {
            // Null when path is null; otherwise whatever TadHttpUtils returns for the file.
            bm = TadHttpUtils.fromFileToBitmap(fileName);
        }
        return bm;
    }

    public BitmapFactory.Options decodeBitmapBounds(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String filename = getFileName(url);
        if (filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                try {
                    options.inSampleSize = 1;
                    // With inJustDecodeBounds set, only the size and MIME fields are filled and no
                    // pixel memory is allocated; a missing file returns the options with them
                    // unset.
                    options.inJustDecodeBounds = true;
                    options.inDither = false;
                    BitmapFactory.decodeFile(filename, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return options;
    }

    public void saveInputStreamToFile(InputStream inputStream, String absPath) {
        if (!TextUtils.isEmpty(absPath)) {
            File bitmapFile = new File(absPath);
            FileOutputStream fileOutputStream = null;
            // An existing file is kept as it is; every branch closes the stream, so callers need
            // not close it.
            if (!bitmapFile.exists()) {
                File dir = bitmapFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    fileOutputStream = new FileOutputStream(bitmapFile);
                    // Copies in 16 KiB chunks until read returns -1.
                    byte[] bytes = new byte[16 * 1024];
                    for (; ; ) {
                        int read = inputStream.read(bytes);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bytes, 0, read);
                    }
                    fileOutputStream.flush();
                    SLog.d(TAG, "saveInputStreamToFile for image: " + absPath);
                } catch (Exception e) {
                    if (bitmapFile != null) {
                        // A failed copy removes the partial file, so isFileExist does not take it
                        // for a finished image on the next load.
                        bitmapFile.delete();
                    }
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    closeQuietly(inputStream);
                }
            } else {
                closeQuietly(inputStream);
            }
        } else {
            closeQuietly(inputStream);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean validateFile(String url) {
        String filename = getFileName(url);
        // Checks the splash-image file only; a banner file needs the two-argument form with
        // getExternalFileName.
        return validateFile(url, filename);
    }

    /**
     * 校验文件的md5,如果可以，则文件是合法的
     *
     * @param url      原始图片url
     * @param filename 对应的本地文件地址
     */
    public boolean validateFile(String url, String filename) {
        boolean f = true;
        // A url that yields no md5 cannot be checked, so f stays true and the file is left
        // untouched.
        String md5 = getMd5FromUrl(url);
        if (md5 != null) {
            // filename must not be null once an md5 is found, because new File(null) throws
            // NullPointerException.
            File taskFile = new File(filename);
            String fileMd5 = TadUtil.toMd5(taskFile);
            // A mismatch, or a file that cannot be hashed, deletes the file, so the next
            // loadResource fetches it again.
            if (md5 == null || fileMd5 == null || !md5.equalsIgnoreCase(fileMd5)) {

                //素材不合法的时候，将本地文件删除
                taskFile.delete();
                SLog.d(TAG, "validate image failed for img: " + url);
                f = false;
            } else {
                SLog.d(TAG, "validate image succeed for img: " + url);

                //更新文件最后修改时间
                taskFile.setLastModified(System.currentTimeMillis());
            }
        }
        return f;
    }

    @Override
    public String getFileName(String url) {
        return path == null ? null : (path + TadUtil.toMd5(url) + suffix);
    }

    public String getExternalFileName(String url) {
        // Returns "" rather than null when the banner directory is unset, and loadResource's
        // isEmpty check treats that as no target.
        return TextUtils.isEmpty(externalPath) ? "" : externalPath + TadUtil.toMd5(url) + suffix;
    }
}
