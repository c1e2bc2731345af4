/*
 * Static logging helpers that write under a shared, reassignable tag and prefix each message with
 * the id of the calling thread.
 */
package com.tencent.ktsdk.rotate.volley;

import android.util.Log;

import java.util.Locale;

/** Logging helper class. */
public class VolleyLog {
    public static String TAG = "Volley";

    public static void d(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    private static String buildMessage(String format, Object... args) {
        // With null args the format is used as is; d("x=%d", 5) called on thread 12 logs "[12]
        // x=5".
        String msg = (args == null) ? format : String.format(Locale.US, format, args);
        return "[" + Thread.currentThread().getId() + "] " + msg;
    }
}
