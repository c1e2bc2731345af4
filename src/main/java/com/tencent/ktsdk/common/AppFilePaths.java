/*
 * Builds the app's file and directory paths as strings. getCacheRootDir uses external storage when
 * it is mounted and the app's internal cache dir otherwise. The other builders append a fixed
 * subfolder to that base, to a root given by the caller, or to the log path from DailyLogUtils.
 * makeAppFileDir is the helper that creates a directory; the rest only return strings.
 */
package com.tencent.ktsdk.common;

import android.content.Context;
import android.os.Environment;

import com.tencent.ktsdk.common.log.DailyLogUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.File;
import java.util.ArrayList;

/**
 * APP用到的文件/目录相关方法
 */

public final class AppFilePaths {
    public static final String CacheFolderName = "KTCPUnisdk";

    /**
     * 清除缓存配置的缓存类型
     */
    public static final ArrayList<APPCacheType> ClearCacheConfig = new ArrayList<APPCacheType>() {
        {
            this.add(APPCacheType.CGI);
            this.add(APPCacheType.IMAGES);
        }
    };

    /**
     * 根据类型获取APP缓存文件目录
     *
     * @param root 文件父目录
     * @param type APP缓存文件类型 {@link APPCacheType}
     * @return 缓存文件绝对路径
     */
    public static final String getCacheDirByType(String root, APPCacheType type) {
        String ret = null;
        // Switching on a null type throws NullPointerException. Every current APPCacheType
        // constant has its own case, so the default, which also yields image, is reached only by a
        // constant with no case here.
        switch (type) {
            case SEARCH:
                ret = root + File.separator + "search";
                break;
            case SPLASH:
                ret = root + File.separator + "splash";
                break;
            case CGI:
                ret = root + File.separator + "data";
                break;
            case IMAGES:
                ret = root + File.separator + "image";
                break;
            case PLAY_HISTORY:
                ret = root + File.separator + "playhistory";
                break;
            default:
                ret = root + File.separator + "image";
                break;
        }
        return ret;
    }

    /**
     * 获取搜索缓存目录
     */
    public static final String getSearchCacheDir(String root) {
        // Gives the same result as getCacheDirByType(root, SEARCH), just as getSplashCacheDir
        // matches the SPLASH case.
        return root + File.separator + "search";
    }

    /**
     * 获取闪屏缓存目录
     */
    public static final String getSplashCacheDir(String root) {
        return root + File.separator + "splash";
    }

    /**
     * 获取Crash log主目录
     */
    public static final String getCrashLogDir(Context context) {
        // The crash, daily and screencap folders share the DailyLogUtils zip path as their base,
        // while logcat and dailylogZip below sit under the cache root.
        return DailyLogUtils.getLogZipPath(context) + File.separator + "crashlog";
    }

    /**
     * 获取动态日志的路径
     */
    public static final String getDailyLogDir(Context context) {
        return DailyLogUtils.getLogZipPath(context) + File.separator + "dailylog";
    }

    /**
     * 获取截屏日志的路径
     */
    public static final String getScreenCapDir(Context context) {
        return DailyLogUtils.getLogZipPath(context) + File.separator + "screencap";
    }

    /**
     * 获取Logcat主目录
     */
    public static final String getLogcatDir(Context context) {
        String cache = getCacheRootDir(context, false);
        return cache + File.separator + "logcat";
    }

    /**
     * 获取DailyLogZip主目录
     */
    public static final String getDailyLogZipDir(Context context) {
        String cache = getCacheRootDir(context, false);
        return cache + File.separator + "dailylogZip";
    }


    /**
     * 获取主动日志上报的路径
     */
    public static final String getLogDir(Context context) {
        return "";
    }

    /**
     * 更新下载目录
     */
    public static final String getUpdateDir(Context context) {
        String cache = getCacheRootDir(context, true);
        // Unlike the other builders, this path ends with a separator, so a file name can be
        // appended directly.
        return cache + File.separator + "update" + File.separator;
    }

    /**
     * 获取cache主目录
     *
     * @param context
     * @param fordata 是否使用cache子目录
     * @return
     */
    public static final String getCacheRootDir(Context context, boolean fordata) {
        String cachePath;
        String state = Environment.getExternalStorageState();
        // With storage mounted, the result is the external directory plus KTCPUnisdk, or plus
        // KTCPUnisdk/cache when fordata is true; otherwise the same folders sit under the internal
        // cache dir. The state is checked on each call, so the result can change when storage is
        // mounted or removed.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            cachePath = Environment.getExternalStorageDirectory() + File.separator + CacheFolderName;
        } else {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separator + CacheFolderName;
        }
        TVCommonLog.i("AppFilePaths", "cachePath:" + cachePath);
        if (fordata) {
            return cachePath + File.separator + "cache";
        }
        return cachePath;
    }

    /**
     * 多屏互动缓存PID的主目录
     */
    public static final String getMultiScreenPidDir(Context context) {
        return File.separator + ".multiscreen";
    }

    /**
     * 创建应用的附属目录
     */
    public static void makeAppFileDir(String dir) {
        File file = new File(dir);
        if (file != null) {
            // mkdirs also creates any missing parent folders. An existing path is left as it is,
            // whether it is a file or a directory.
            if (file.exists() == false) {
                file.mkdirs();
            }
        }
    }
}
