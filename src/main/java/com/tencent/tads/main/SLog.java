/*
 * Logging facade for the ad code. It prefixes every tag with a fixed string and sends the message
 * to an installed OnLogListener, or else to android.util.Log. Output stays off unless enabled: the
 * static initializer opens a gate when a marker file on external storage holds a matching line.
 * setDebug can switch logging on at runtime but cannot switch it off while the gate is open. Dev
 * mode combines the same gate with the app config's own flag.
 */
package com.tencent.tads.main;

import android.os.Environment;
import android.util.Log;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 暴露给广告主的Log接口
 * 
 * 使用时需要在程序中添加权限 "android.permission.WRITE_EXTERNAL_STORAGE"
 * 
 * 
 */
public class SLog {
    private static final String AD_TAG = "TENCENT_AD_";
    private static OnLogListener onLogListener = null;
    /**
     * Fixed once at class load; enableLog and enableDevMode start from it.
     */
    private static final boolean LOG_GATE;
    private static boolean enableLog;
    private static boolean enableDevMode;

    static {
        // Reads only the first line of tad/log.log under the external storage root and compares
        // the MD5 of that line, trimmed and lowercased, with a fixed digest, ignoring case. A
        // missing file, missing permission or empty file (readLine returns null) throws or skips,
        // so the gate stays closed.
        BufferedReader reader = null;
        boolean open = false;
        try {
            String sdDir = Environment.getExternalStorageDirectory().getPath();
            StringBuilder sb = new StringBuilder();
            sb.append(sdDir).append(File.separator).append("tad");
            File logDir = new File(sb.toString());
            File file = new File(logDir, "log.log");
            if (file.exists() && file.isFile()) {
                FileInputStream fis = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(fis));
                String line = reader.readLine();

                String md5 = Utils.toMd5(line.trim().toLowerCase());
                Log.d(AD_TAG, "md5" + md5);
                String MD5_PASS = "1CF4A52D4518F6E94E307C9EAEA6EF9C";
                if (MD5_PASS.equalsIgnoreCase(md5)) {
                    open = true;
                }
            }
        } catch (Throwable e) {
            // ignore exception
        } finally {
            // Closing the reader also closes the wrapped file stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    // ignore exception
                }
            }
        }

        Log.d(AD_TAG, "isOpen:" + open);
        LOG_GATE = open;
        enableLog = LOG_GATE;
        enableDevMode = LOG_GATE;
    }

    public static boolean isDebug() {
        return enableLog;
    }

    public static boolean isDevMode() {
        // When the gate is closed this queries AppAdConfig on every call.
        return enableDevMode || AppAdConfig.getInstance().isDevMode();
    }

    public static void setDebug(boolean enable) {
        // ORed with the gate: setDebug(false) leaves logging on when the file gate opened it.
        enableLog = LOG_GATE | enable;
    }

    public static void setOnLogListener(OnLogListener listener) {
        // Passing null returns output to android.util.Log.
        onLogListener = listener;
    }

    public interface OnLogListener {
        void e(String tag, String message);

        void e(String tag, String message, Throwable tr);

        void d(String tag, String message);

        void i(String tag, String message);

        void v(String tag, String message);

        void w(String tag, String message);
    }

    /**
     * The tagless overloads pass "", so the final tag is just the prefix.
     */
    public static void e(String message) {
        e("", message);
    }

    public static void e(String message, Throwable tr) {
        e("", message, tr);
    }

    public static void d(String message) {
        d("", message);
    }

    public static void i(String message) {
        i("", message);
    }

    public static void v(String message) {
        v("", message);
    }

    public static void w(String message) {
        w("", message);
    }

    public static void e(String tag, String message) {
        if (enableLog) {
            // Example: tag "X" becomes "TENCENT_AD_X", and a null message is logged as "null".
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.e(tag, message);
            else
                Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (enableLog) {
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.e(tag, message, tr);
            else
                Log.e(tag, message, tr);
        }
    }

    public static void d(String tag, String message) {
        if (enableLog) {
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.d(tag, message);
            else
                Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (enableLog) {
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.i(tag, message);
            else
                Log.i(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (enableLog) {
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.v(tag, message);
            else
                Log.v(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enableLog) {
            tag = AD_TAG + tag;
            message = String.valueOf(message);
            if (onLogListener != null)
                onLogListener.w(tag, message);
            else
                Log.w(tag, message);
        }
    }
}
