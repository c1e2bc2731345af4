/*
 * Every overload ends in the five-argument log. It prefixes the text with the file and line, then
 * sends it by level to the app's listener or to android.util.Log.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * The player's log. Levels: 10 error, 20 warn, 40 info, 50 debug, 60 verbose. Lines go to the
 * log listener that the app set through TVK_SDKMgr.setOnLogListener, else to android.util.Log.
 */
public class Logger {
    private static final String DEFAULT_TAG = "MediaPlayerMgr";

    public static void log(String fileName, int line, int level, String tag, String msg) {
        String text = "[" + fileName + ":" + line + "] " + msg;
        TVK_SDKMgr.OnLogListener listener = TVK_SDKMgr.getOnLogListener();
        // Levels are ranges, not exact values: 15 logs as warn, anything above 50 as verbose, and
        // anything at or under 10 as error. The listener is read on each call, so one set later is
        // used from the next line on.
        if (level <= 10) {
            if (listener != null) listener.e(tag, text); else Log.e(tag, text);
        } else if (level <= 20) {
            if (listener != null) listener.w(tag, text); else Log.w(tag, text);
        } else if (level <= 40) {
            if (listener != null) listener.i(tag, text); else Log.i(tag, text);
        } else if (level <= 50) {
            if (listener != null) listener.d(tag, text); else Log.d(tag, text);
        } else {
            if (listener != null) listener.v(tag, text); else Log.v(tag, text);
        }
    }

    public static void log(String tag, String msg) {
        log(DEFAULT_TAG, 0, 40, tag, msg);
    }

    /**
     * Logs the full stack trace at error level, with the default tag standing in the file slot of
     * the prefix.
     */
    public static void log(String tag, Throwable e) {
        log(DEFAULT_TAG, 0, 10, tag, Log.getStackTraceString(e));
    }

    public static void logException(String tag, Exception e) {
        log(tag, e);
    }
}
