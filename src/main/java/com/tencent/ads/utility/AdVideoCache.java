package com.tencent.ads.utility;

import java.io.File;

/**
 * Cached ad videos of the player, under the app's files folder.
 */
public class AdVideoCache {

    private static final String FOLDER = "ad_video";

    /**
     * Keeps at most maxCount videos, none older than expiredDays.
     */
    public static void updateCacheFiles(int maxCount, int expiredDays) {
        if (Utils.CONTEXT == null) {
            return;
        }
        Utils.pruneFolder(new File(Utils.CONTEXT.getFilesDir(), FOLDER), null,
                expiredDays * 24L * 3600 * 1000, 0, maxCount);
    }
}
