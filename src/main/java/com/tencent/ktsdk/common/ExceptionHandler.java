package com.tencent.ktsdk.common;

import android.content.Context;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches the uncaught exceptions of the app's process: writes each into a file of its own in
 * the crash log folder (uploaded with the other logs), then hands it on to the handler that was
 * installed before, so the app's own crash handling still runs.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final String mCrashLogPath;
    private final String mTag;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public ExceptionHandler(Context context, String crashLogPath, String tag) {
        mContext = context;
        mCrashLogPath = crashLogPath;
        mTag = tag;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second start replaces the first one's handler, not the app's.
        mPrevious = current instanceof ExceptionHandler ? ((ExceptionHandler) current).mPrevious : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeCrashLog(thread, ex);
        } catch (IOException e) {
            TVCommonLog.e(mTag, "write crash log failed: " + e);
        }
        TVCommonLog.e(mTag, "uncaught exception in " + thread.getName(), ex);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }

    private void writeCrashLog(Thread thread, Throwable ex) throws IOException {
        File dir = new File(mCrashLogPath);
        dir.mkdirs();
        Date now = new Date();
        File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            out.println("tag: " + mTag);
            out.println("package: " + mContext.getPackageName());
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        }
    }
}
