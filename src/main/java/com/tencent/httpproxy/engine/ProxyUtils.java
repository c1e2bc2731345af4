/*
 * Holds the proxy's static logging switch and sink, plus small helpers for name joining, number
 * parsing and UTF-8 decoding. When debugEnabled is true, printLog sends every message to the media
 * player Logger. Otherwise it falls back to the injected ProxyLogger or android.util.Log. The
 * parse helpers report failures through printLog, so they follow the same routing.
 */
package com.tencent.httpproxy.engine;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.ProxyLogger;
import com.tencent.qqlive.mediaplayer.utils.Logger;

public class ProxyUtils {
    /**
     * Defaults to true, so until it is cleared, setLogger has no effect on printLog.
     */
    public static boolean debugEnabled = true;

    private static ProxyLogger logger = null;

    public static void setLogger(ProxyLogger logger) {
        ProxyUtils.logger = logger;
    }

    public static ProxyLogger getLogger() {
        return logger;
    }

    public static void printLog(String category, int line, int level, String tag,
                                String what) {
        if (debugEnabled) {
            // map android log priorities to the media player logger levels
            switch (level) {
                // Maps Android priorities to Logger levels, for example WARN becomes 20 and ERROR
                // 10. Values outside these five pass through unchanged.
                case android.util.Log.VERBOSE:
                    level = 60;
                    break;
                case android.util.Log.DEBUG:
                    level = 50;
                    break;
                case android.util.Log.INFO:
                    level = 40;
                    break;
                case android.util.Log.WARN:
                    level = 20;
                    break;
                case android.util.Log.ERROR:
                    level = 10;
                    break;
                default:
                    break;
            }

            Logger.log(category, line, level, tag, what);

            // Returning here skips the empty-message check and the category and tag defaults,
            // which apply only on the non-debug path.
            return;
        }

        // Empty or null messages are dropped entirely on this path.
        if (TextUtils.isEmpty(what)) {
            return;
        }

        if (TextUtils.isEmpty(category)) {
            category = "proxy_default_name";
        }

        if (TextUtils.isEmpty(tag)) {
            tag = "proxy_default_tag";
        }

        if (logger == null) {
            // The level is fixed at DEBUG, so with no logger installed the switch always reaches
            // Log.d, whatever level the caller passed.
            int logLevel = android.util.Log.DEBUG;
            String log = "";
            try {
                log = String.format("[%s:%s] %s", category, Integer.toString(line), what);
            } catch (Exception e) {
                e.printStackTrace();
                // A formatting failure drops the message after printing the stack trace.
                return;
            }

            switch (logLevel) {
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, log);
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w(tag, log);
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(tag, log);
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, log);
                    break;
                default:
                    break;
            }
        } else
            logger.log(category, line, level, tag, what);
    }

    public static String joinName(String moduleName, String functionName) {
        // Returns null if either part is null or empty; otherwise "cache" and "read" give
        // "cache.read".
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(functionName))
            return null;
        else {
            return String.format("%s.%s", moduleName, functionName);
        }
    }

    public static int parseIntOrDefault(String value, int defValue) {
        try {
            // A null or empty string returns defValue without logging. Text that fails to parse,
            // such as "12a", is logged as an error and also returns defValue.
            if (!TextUtils.isEmpty(value)) {
                defValue = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            ProxyUtils.printLog("Utils.java", 0,
                    Log.ERROR, "downloadProxy", e.toString());
        }

        return defValue;
    }

    public static long parseLongOrDefault(String value, long defValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defValue = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            ProxyUtils.printLog("Utils.java", 0,
                    Log.ERROR, "downloadProxy", e.toString());
        }

        return defValue;
    }

    public static double parseDoubleOrDefault(String value, double defValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                defValue = Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {
            ProxyUtils.printLog("Utils.java", 0,
                    Log.ERROR, "downloadProxy", e.toString());
        }

        return defValue;
    }

    public static String decodeUtf8(byte[] data) {
        String ret = "";

        // A null array or a decoding failure both yield an empty string, never null.
        if (data != null) {
            try {
                ret = new String(data, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                ret = "";
            }
        }

        return ret;
    }
}
