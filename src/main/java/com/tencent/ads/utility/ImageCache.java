package com.tencent.ads.utility;

import com.tencent.tads.service.AdConfig;

import java.io.File;

/**
 * Images that ad pages share, kept in the app's cache folder under the md5 of their url.
 */
public class ImageCache {

    private static final String FOLDER = "ad_image";

    private static File getDir() {
        return new File(Utils.CONTEXT.getCacheDir(), FOLDER);
    }

    public static String getImageFileName(String url) {
        return new File(getDir(), Utils.toMd5(url)).getAbsolutePath();
    }

    /**
     * Drops images older than the configured cache lifetime, in days.
     */
    public static void updateCacheFiles() {
        if (Utils.CONTEXT == null) {
            return;
        }
        long days = AdConfig.getInstance().getCacheExpiredTime();
        Utils.pruneFolder(getDir(), null, days * 24L * 3600 * 1000, 0, 0);
    }
}
