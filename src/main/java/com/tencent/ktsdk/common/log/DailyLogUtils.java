package com.tencent.ktsdk.common.log;

import android.content.Context;

import com.tencent.ktsdk.common.AppFilePaths;

import java.io.File;

/**
 * Log folders: everything that is zipped for an upload (daily log, crash log, screen captures)
 * lies under getLogZipPath.
 */
public class DailyLogUtils {

    public static String getLogZipPath(Context context) {
        return AppFilePaths.getCacheRootDir(context, false) + File.separator + "log";
    }

    public static String getCrashLogPath(Context context) {
        return AppFilePaths.getCrashLogDir(context);
    }

    public static String getDailyLogPath(Context context) {
        return AppFilePaths.getDailyLogDir(context);
    }
}
