/*
 * Sends info, debug and error lines to the host's listener when one is set, else to
 * android.util.Log. Each method reads the volatile listener once into a local, so a listener
 * cleared by another thread between the check and the call is never called as null.
 */
package com.tencent.qqlive.projection;

import android.util.Log;

/**
 * The projection module's log: goes to the listener that the host set through
 * ProjectionApi.setProjectionLogListener, else to android.util.Log.
 */
public class ProjectionLog {

    public static void i(String tag, String msg) {
        ProjectionApi.OnProjectionLogListener l = ProjectionApi.sLogListener;
        if (l != null) {
            l.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        ProjectionApi.OnProjectionLogListener l = ProjectionApi.sLogListener;
        if (l != null) {
            l.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ProjectionApi.OnProjectionLogListener l = ProjectionApi.sLogListener;
        if (l != null) {
            l.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
