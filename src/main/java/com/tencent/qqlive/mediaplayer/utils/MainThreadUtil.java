/*
 * Posts runnables to one Handler on the main looper, made on the first post; post is synchronized
 * so that two threads cannot each make one.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs the player's view work on the main thread. */
public class MainThreadUtil {
    private static Handler sHandler;

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static synchronized void post(Runnable r) {
        if (sHandler == null) {
            sHandler = new Handler(getLooper());
        }
        sHandler.post(r);
    }

    public static void postRunnable(Runnable r) {
        post(r);
    }
}
