/*
 * Keeps a static registry of foreground/background listeners held only through weak references, so
 * registering never keeps a listener alive, and fans switch events out to those still reachable.
 * register first drops references the garbage collector has enqueued, then ignores a listener
 * already present, then adds a new weak reference tied to the shared reference queue. Other code
 * must call onSwitchFront and onSwitchBackground when the app changes state; these methods only
 * walk the registry and dispatch. isAppOnForeground is a separate query of ActivityManager and
 * does not touch the registry.
 */
package com.tencent.tads.base;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.tads.main.SLog;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppSwitchObserver {
    /**
     * A concurrent queue, so dispatch loops can iterate while register or unregister modify it
     * without a ConcurrentModificationException.
     */
    protected static ConcurrentLinkedQueue<WeakReference<IFrontBackgroundSwitchListener>> mWeakListenerArrayList =
            new ConcurrentLinkedQueue<WeakReference<IFrontBackgroundSwitchListener>>();
    /**
     * The garbage collector enqueues each weak reference here once its listener is collected;
     * register drains it.
     */
    protected static ReferenceQueue<IFrontBackgroundSwitchListener> mListenerReferenceQueue =
            new ReferenceQueue<IFrontBackgroundSwitchListener>();

    public interface IFrontBackgroundSwitchListener {
        void onSwitchFront(Context context);

        void onSwitchBackground(Context context);
    }

    public static void register(IFrontBackgroundSwitchListener listener) {
        if (listener != null) {
            // 清除所有已被回收的监听器引用
            while (true) {
                // WeakReference keeps Object identity equality, so remove deletes exactly the
                // reference object that was enqueued.
                Reference<? extends IFrontBackgroundSwitchListener> listenerReference =
                        mListenerReferenceQueue.poll();
                if (listenerReference == null) {
                    break;
                }
                mWeakListenerArrayList.remove(listenerReference);
            }

            // Compared by identity, so the same object registered twice is stored once; a cleared
            // reference yields null and never matches the non-null listener.
            for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
                IFrontBackgroundSwitchListener strongListener = weakListener.get();
                if (strongListener == listener) {
                    return;
                }
            }

            WeakReference<IFrontBackgroundSwitchListener> newWeakReference =
                    new WeakReference<IFrontBackgroundSwitchListener>(listener, mListenerReferenceQueue);
            mWeakListenerArrayList.add(newWeakReference);
        }
    }

    /**
     * Removes only the first matching entry and does not drain the reference queue, so entries for
     * collected listeners remain until the next register.
     */
    public static void unregister(IFrontBackgroundSwitchListener listener) {
        if (listener != null) {
            for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
                IFrontBackgroundSwitchListener strongListener = weakListener.get();
                if (strongListener == listener) {
                    mWeakListenerArrayList.remove(weakListener);
                    break;
                }
            }
        }
    }

    public static void onSwitchFront(Context context) {
        // Cleared references are skipped, not removed; callbacks run on the caller's thread in
        // registration order.
        for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
            IFrontBackgroundSwitchListener strongListener = weakListener.get();
            if (strongListener != null) {
                strongListener.onSwitchFront(context);
            }
        }
    }

    public static void onSwitchBackground(Context context) {
        for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
            IFrontBackgroundSwitchListener strongListener = weakListener.get();
            if (strongListener != null) {
                strongListener.onSwitchBackground(context);
            }
        }

    }

    /**
     * 判断app是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        // True only when the top task's top activity belongs to this package and a process named
        // exactly as the package has IMPORTANCE_FOREGROUND. Only the first of up to 10 tasks is
        // examined; any Throwable is logged and yields false.
        try {
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    String packageName = context.getPackageName();
                    List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(10);
                    if (task != null && task.size() > 0) {
                        if (packageName.equals(task.get(0).topActivity.getPackageName())) {
                            List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                                    .getRunningAppProcesses();
                            if (appProcesses != null) {
                                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                                    if (appProcess.processName.equals(packageName)
                                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                        return true;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Throwable t) {
            SLog.v("AppSwitchObserver", t.getStackTrace().toString());
        }
        return false;
    }

}
