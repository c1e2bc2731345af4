/*
 * Entry point for splash ad requests. Each call creates a SplashAdLoader stored in one static
 * field, then either loads an ad or reports none. With TadManager running, it records a play
 * round. When the network is up and splash CPM is enabled, it starts a real-time request and
 * schedules loadAd on the UI thread after the configured wait; otherwise it calls loadAd at once.
 * loadAd falls back to a cached ad if the real-time result is not finished, then hands the
 * listener a SplashAdView or calls onNonAd.
 */
package com.tencent.tads.splash;

import android.content.Context;

import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.utility.TadUtil;

public final class SplashManager {
    private static final String TAG = "SplashManager";

    /**
     * Shared across calls; each request overwrites it, so only the latest request is tracked.
     */
    private static SplashAdLoader splashAd = null;

    private SplashManager() {
    }

    /**
     * SDK向上层暴露的开屏广告请求接口。
     * 广告将通过OnSplashAdShowListener返回
     *
     * @param listener 接收广告回调的OnSplashAdShowListener
     * @param context  用于初始化广告View的Context
     */
    public static void requestSplashAd(final IAdUtil.OnSplashAdShowListener listener,
                                       final Context context) {
        SLog.d(TAG, "requestSplashAd");
        splashAd = new SplashAdLoader();
        splashAd.channel = TadUtil.getTodayDate();

        if (TadManager.isRunning()) {
            TadManager.addPlayRound(TadUtil.LOID_SPLASH, null);

            if (TadUtil.isNetworkAvaiable() && TadConfig.getInstance().useSplashCPM()) {
                final int waitTime = TadConfig.getInstance().getSplashWait();
                // Captured so the delayed task restores this request's loader, even if a later
                // request replaced the static field meanwhile.
                final SplashAdLoader loader = splashAd;
                SLog.d(TAG, "requestCpmSplashAd: " + waitTime);
                TadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        splashAd = loader;
                        loadAd(listener, context);
                    }
                }, waitTime);
                // Started after the timer is scheduled, so the wait time bounds how long the
                // real-time request has to finish.
                TadManager.getRealTimeSplashAd(splashAd);
            } else {
                loadAd(listener, context);
            }
        } else {
            // Without a running TadManager no ad is shown. A fill item with code 900 is recorded
            // and onNonAd fires on the listener when one is given.
            Dp3FillItem dp3Fill = new Dp3FillItem(TadUtil.LOID_SPLASH, splashAd.channel, "", "", splashAd.loadId, "",
                    900);
            splashAd.addDp3Item(dp3Fill);
            splashAd.onPageShown();
            if (listener != null) {
                listener.onNonAd();
            }
        }
    }


    private static void loadAd(final IAdUtil.OnSplashAdShowListener listener, final Context ctx) {
        SLog.d(TAG, "loadAd");

        // If the real-time request has not finished, its loader is dropped. A new one keeps the
        // same loadId and is filled from cache, so reporting stays tied to this load.
        if (!splashAd.isLviewFinished) {
            SLog.d(TAG, "Lview not Finished, ready to getCache");
            splashAd.isWaiting = false;
            String id = splashAd.loadId;
            splashAd = new SplashAdLoader();
            splashAd.loadId = id;
            splashAd.channel = TadUtil.getTodayDate();
            TadManager.getCacheSplashAd(splashAd);
        }

        if (splashAd.isValidSpalsh()) {
            SplashAdView view = new SplashAdView(ctx, splashAd, listener);
            if (listener != null) {
                listener.onStart(view, splashAd);
            }
        } else {
            if (listener != null) {
                listener.onNonAd();
            }
        }
        // Runs whether or not an ad was found, after the listener callback.
        splashAd.onPageShown();

    }
}
