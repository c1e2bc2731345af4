/*
 * Writes SDK log lines to logcat and, after initLog has set a folder, appends them to a per-day
 * file in that folder. Verbose and debug lines pass only when debug was set in initLog. initLog
 * and write are static synchronized and so share one class lock: a folder change and a file write
 * never overlap, and lines from different threads never interleave within a file.
 */
package com.tencent.ktsdk.common.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log: every line goes to logcat and, once initLog has named a folder, to that day's file in
 * it (yyyyMMdd.log). Verbose and debug lines are written only in debug mode.
 */
public class TVCommonLog {
    /**
     * An empty value means no file output: getDailyLogFile returns null and write returns early.
     */
    private static String sLogPath = "";
    private static String sTag = "";
    private static boolean sDebug = false;

    /**
     * May be called again later to switch the folder, the tag or debug mode. A null path or tag is
     * stored as "". The folder is created up front, because FileWriter makes the file but not its
     * parent folders.
     */
    public static synchronized void initLog(String logPath, String tag, boolean debug) {
        sLogPath = logPath == null ? "" : logPath;
        sTag = tag == null ? "" : tag;
        sDebug = debug;
        if (!TextUtils.isEmpty(sLogPath)) {
            new File(sLogPath).mkdirs();
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
            write("V", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
            write("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /**
     * Logs an empty message followed by the stack trace.
     */
    public static void e(String tag, Throwable tr) {
        e(tag, "", tr);
    }

    /**
     * The stack trace goes on the lines after msg. When tr is null, only msg and a trailing
     * newline are logged.
     */
    public static void e(String tag, String msg, Throwable tr) {
        StringWriter sw = new StringWriter();
        if (tr != null) {
            tr.printStackTrace(new PrintWriter(sw));
        }
        e(tag, msg + "\n" + sw);
    }

    /** The day's log file in the folder initLog named, or null before initLog. */
    public static String getDailyLogFile(Date day) {
        if (TextUtils.isEmpty(sLogPath)) {
            return null;
        }
        return sLogPath + File.separator
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day) + ".log";
    }

    /**
     * The file is picked from the time of each line, so lines written after midnight go to the
     * next day's file. The file is opened in append mode for every line. Each line reads "MM-dd
     * HH:mm:ss.SSS level/sTag/tag: msg".
     */
    private static synchronized void write(String level, String tag, String msg) {
        Date now = new Date();
        String file = getDailyLogFile(now);
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + "/" + sTag + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // The failure goes to logcat only, so a write error does not call write again.
            Log.e("TVCommonLog", "write log failed: " + e);
        }
    }
}
