/*
 * Builds cache folder paths as strings. getCacheRootDir picks external storage when it is mounted,
 * else the app's internal cache dir, and puts a KTCPVideo folder under it; getCacheDirByType and
 * the search and splash helpers then append a subfolder to that root. Nothing is created on disk
 * here, and ClearCacheConfig is a shared static list of the cache kinds to clear.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.File;
import java.util.ArrayList;

public final class AppFilePaths {
    public static final String CacheFolderName = "KTCPVideo";
    // 需要清理的缓存类型
    public static final ArrayList<APPCacheType> ClearCacheConfig = new ArrayList<APPCacheType>() {
        {
            add(APPCacheType.CGI);
            add(APPCacheType.IMAGES);
        }
    };

    public static final String getCacheDirByType(String cacheRootDir, APPCacheType type) {
        String result = "";
        // A null type throws NullPointerException at the switch; CGI maps to the folder "data",
        // not "cgi".
        switch (type) {
        case SEARCH:
            result = cacheRootDir + File.separator + "search";
            break;
        case SPLASH:
            result = cacheRootDir + File.separator + "splash";
            break;
        case CGI:
            result = cacheRootDir + File.separator + "data";
            break;
        case IMAGES:
            result = cacheRootDir + File.separator + "image";
            break;
        case PLAY_HISTORY:
            result = cacheRootDir + File.separator + "playhistory";
            break;
        default:
            result = cacheRootDir + File.separator + "image";
            break;
        }
        return result;
    }

    public static final String getSearchCacheDir(String cacheRootDir) {
        return cacheRootDir + File.separator + "search";
    }

    public static final String getSplashCacheDir(String cacheRootDir) {
        return cacheRootDir + File.separator + "splash";
    }

    public static final String getCacheRootDir(Context context, boolean cache) {
        String cacheRootDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheRootDir = Environment.getExternalStorageDirectory() + File.separator + CacheFolderName;
        } else {
            cacheRootDir = context.getCacheDir().getAbsolutePath() + File.separator + CacheFolderName;
        }
        // The log runs before the cache suffix is added, so it shows "<root>/KTCPVideo" even when
        // the method returns "<root>/KTCPVideo/cache".
        TVCommonLog.i("AppFilePaths", "cachePath:" + cacheRootDir);
        if (cache) {
            cacheRootDir = cacheRootDir + File.separator + "cache";
        }
        return cacheRootDir;
    }
}
