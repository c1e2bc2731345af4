/*
 * Drives the ad SDK's first set of host-facing features against a fresh AdStandIn server in each
 * test. The features are service start and stop, config parsing, splash display and its landing
 * page, material preloading with a video splash played by Robolectric's media player, exposure,
 * click and dp3 reports, and turning on the SDK log through CommonShellAPI. Tests set orders or
 * config on the server and start the SDK. They then await requests received, files written or
 * cache contents, since that work runs off the main thread. SplashListener and showVideoSplash
 * play the host's part of requestSplashAd, and the find helpers search the splash view tree.
 */
package com.tencent.tads.main;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.Utils;
import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.tads.base.AppSwitchObserver;
import com.tencent.tads.cache.TadCache;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.fodder.TadFodderItem;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.AdVideoView;
import com.tencent.tads.utility.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import standin.AdStandIn;
import standin.StandInServer;

/**
 * The ad SDK's jobs of part 1 (start, config, splash, material, pings, logging), each as a host
 * app reaches it through AdManager and IAdUtil, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /** Shows the splash view in the activity as a host app does. */
    private static class SplashListener implements IAdUtil.OnSplashAdShowListener {
        /**
         * Holds what requestSplashAd reported: the view and ad from onStart, plus flags from the
         * end, no-ad and jump callbacks. Tests read them after the looper has run, on the same
         * thread.
         */
        final Activity activity;
        final AtomicReference<ISplashAd> started = new AtomicReference<>();
        View view;
        boolean ended;
        boolean nonAd;
        boolean jumped;

        SplashListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Bitmap getSplashLogo() {
            // A 20x10 bitmap gives the splash a non-null logo to draw.
            return Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onStart(View splashView, ISplashAd ad) {
            view = splashView;
            // Setting the view as content attaches it to a window, which the focus and key checks
            // need.
            activity.setContentView(splashView);
            started.set(ad);
        }

        @Override
        public void onEnd() {
            ended = true;
        }

        @Override
        public void onNonAd() {
            nonAd = true;
        }

        @Override
        public void onJump() {
            jumped = true;
        }
    }

    /**
     * Waits until the file's length equals the expected material, meaning the download has
     * finished. Content is compared by size only.
     */
    private static void awaitFile(String path, byte[] content) throws Exception {
        await(() -> new File(path).length() == content.length);
    }

    /**
     * Depth-first search for the first view whose background is an AnimationDrawable, or null.
     */
    private static AnimationDrawable findAnimation(View view) {
        if (view.getBackground() instanceof AnimationDrawable) {
            return (AnimationDrawable) view.getBackground();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AnimationDrawable found = findAnimation(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startPreloadsSplashAndFollowsTheUserAndStops() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        server.addOrder(0, AdStandIn.today(), "1101", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        // Start is synchronous, but its network work is not. The awaits wait for an ad request on
        // /app or /lview, a config update, and the splash cache holding order 1101.
        assertTrue(TadManager.isRunning());
        await(() -> !received("/app").isEmpty() || !received("/lview").isEmpty());
        await(() -> AdConfig.getInstance().getLastUpdateTime() > 0);
        await(() -> {
            TadCacheSplash cache = TadCache.readSplashCache();
            return cache != null && cache.getOrderMap().containsKey("1101");
        });

        // Clearing earlier requests makes the /dynamic/ check see only the request that follows
        // updateQQ.
        StandInServer.clearReceived();
        adUtil.updateQQ("10001");
        // With two quick updates the store keeps the last uin, and the config request that follows
        // has get_type sdkconfig.
        adUtil.updateQQ("20002");
        assertEquals("20002", AdStore.getInstance().getUin());
        await(() -> !received("/dynamic/").isEmpty());
        JSONObject body = new JSONObject(received("/dynamic/").get(0).bodyText());
        assertEquals("sdkconfig", body.getString("get_type"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> switches = new ArrayList<>();
        AppSwitchObserver.IFrontBackgroundSwitchListener appSwitch = new AppSwitchObserver.IFrontBackgroundSwitchListener() {
            public void onSwitchFront(Context context) {
                switches.add("front");
            }

            public void onSwitchBackground(Context context) {
                switches.add("background");
            }
        };
        AppSwitchObserver.register(appSwitch);
        // The pair of changeAppStatus calls yields exactly one notification, background.
        // updateActivity also makes the activity's application the one AppInfo returns.
        adUtil.updateActivity(activity);
        adUtil.changeAppStatus(activity);
        adUtil.changeAppStatus(activity);
        assertEquals(Arrays.asList("background"), switches);
        assertEquals(activity.getApplication(), AppInfo.getApplication());
        adUtil.clearActivity();

        // stopADService ends the running state that startAds set.
        adUtil.stopADService();
        assertFalse(TadManager.isRunning());
    }

    @Test
    public void configUpdateReadsTheServersXml() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // Server config is read without any await right after startAds returns. The lview and
        // exposure urls must point at the server's host.
        server.setConfig("splashWait", "700");
        server.setConfig("deviceLevel", "11");
        AdTestSupport.startAds();
        assertEquals(700, AdConfig.getInstance().getSplashWait());
        assertEquals(11, AdConfig.getInstance().getDeviceLevel());
        assertEquals("http://" + AdStandIn.HOST + "/lview?", AdConfig.getInstance().getLviewUrl());
        assertEquals("http://" + AdStandIn.HOST + "/p?", TadConfig.getInstance().getExposureUrl());
    }

    @Test
    public void splashAdShowsTodaysCachedOrderAndOkOpensItsLandingPage() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        JSONObject order = server.addOrder(0, AdStandIn.today(), "1001", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        String image = order.getString("resourceUrl0");
        // The splash shows only cached material, so the image must be fully downloaded before the
        // request.
        awaitFile(TadImageManager.get().getFileName(image), server.materialOf(image));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashListener listener = new SplashListener(activity);
        // onStart runs before requestSplashAd returns, with order 1001 and a 5000 ms life. Two /p
        // exposure pings follow.
        adUtil.requestSplashAd(listener, activity);
        assertNotNull(listener.started.get());
        assertEquals("1001", listener.started.get().getOid());
        assertEquals(5000, listener.started.get().getTimelife());
        await(() -> received("/p").size() == 2);
        assertEquals("1001", received("/p").get(0).params.get("oid"));

        // Once the splash view has focus, DPAD_CENTER jumps to the order's landing page with its
        // url and sends a click ping to /lclick. The splash background animation has 4 frames.
        await(() -> listener.view.isFocused());
        assertEquals(4, findAnimation(listener.view).getNumberOfFrames());
        listener.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(listener.jumped);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLandingPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getString("url"), next.getStringExtra("AD_LANDING_PAGE_URL"));
        await(() -> !received("/lclick").isEmpty());
    }

    @Test
    public void preloadDownloadsMaterialAndTheVideoSplashPlaysIt() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // Device level 11 is set before start. The two orders are added only after the first ad
        // request, and preloadSplashAd(0) fetches them.
        server.setConfig("deviceLevel", "11");
        AdTestSupport.startAds();
        await(() -> !received("/app").isEmpty() || !received("/lview").isEmpty());
        JSONObject video = server.addOrder(0, AdStandIn.today(), "3001", "video");
        JSONObject h5 = server.addOrder(0, AdStandIn.today(), "3002", "h5");
        TadManager.preloadSplashAd(0);

        String h5Url = h5.getString("resourceUrl1");
        String h5Key = Utils.toMd5(h5Url);
        // Each material has its own check: the H5 zip by length and then validateFile, the video
        // by its record with progress equal to fileSize, and the image by the md5 in its url.
        // Today's cache entry must list both orders.
        awaitFile(TadH5Manager.get().getFileName(h5Key), server.materialOf(h5Url));
        await(() -> TadVideoManager.get().validateFile("v3001"));
        TadFodderItem row = TadFodderItem.getRecord("v3001");
        assertEquals(row.fileSize, row.progress);
        await(() -> TadH5Manager.get().validateFile(h5Key));
        await(() -> TadImageManager.get().validateFile(video.getString("resourceUrl0")));
        await(() -> {
            TadCacheSplash cache = TadCache.readSplashCache();
            return cache != null && cache.getSplashAdMap().get(AdStandIn.today()).getOrderArray().length == 2;
        });
        // The video order's vid appears in the vids parameter of the /getvmind request.
        assertTrue(received("/getvmind").get(0).params.get("vids").contains("v3001"));

        String videoPath = TadVideoManager.get().getFileName("v3001");
        // The shadow player gets a 5000 ms duration for the file, so the splash plays and ends
        // within 6 s of looper time. After resetStaticState the info is gone, and the same splash
        // ends at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoPath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SplashListener played = showVideoSplash();
        assertEquals("3001", played.started.get().getOid());
        assertFalse(played.ended);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(played.ended);

        ShadowMediaPlayer.resetStaticState();
        assertTrue(showVideoSplash().ended);
    }

    /** Shows the splash of the first order of today (3001, a video) and starts its surface. */
    private static SplashListener showVideoSplash() {
        TadCacheSplash cache = TadCache.readSplashCache();
        // The play round is set to 1 and saved before each request, so repeated calls start from
        // the same round.
        cache.setPlayRound(1);
        TadCache.cacheSplashAd(cache);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashListener listener = new SplashListener(activity);
        AdManager.getAdUtil().requestSplashAd(listener, activity);
        AdVideoView video = findView(listener.view, AdVideoView.class);
        // surfaceCreated is fired by hand on each registered callback of the first child's fake
        // holder. This lets the video view start playback, and the looper then runs it.
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    /**
     * Generic depth-first search returning the first view of the given type, or null.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pingsAndDp3ReportsReachTheConfiguredHosts() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        JSONObject order = server.addOrder(0, AdStandIn.today(), "4001", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        String image = order.getString("resourceUrl0");
        awaitFile(TadImageManager.get().getFileName(image), server.materialOf(image));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adUtil.requestSplashAd(new SplashListener(activity), activity);

        // With the splash shown, its exposures plus a click ping and a mind ping (action id 10233)
        // must give /p pings with exp 0 and 1, one /lclick and one /.
        adUtil.doClickPing("4001");
        adUtil.doMindPing("4001", "10233");
        await(() -> received("/p").size() == 2 && received("/lclick").size() == 1 && received("/").size() == 1);
        List<String> exp = new ArrayList<>();
        for (StandInServer.Request r : received("/p")) {
            exp.add(r.params.get("exp"));
        }
        assertTrue(exp.contains("0") && exp.contains("1"));
        assertEquals("10233", received("/").get(0).params.get("actid"));

        // the app's own fill item on an order read back from the splash cache, in the same round
        adUtil.addReportItem(adUtil.getOrder("4001"), 4077);
        // Advancing by the monitor interval lets the report timer fire. The dp3 report must then
        // hold an ec field containing 4077, with 999 appearing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TadConfig.getInstance().getMonitorInterval()));
        await(() -> dp3Reports().matches("(?s).*\"ec\":\"[^\"]*4077[^\"]*999.*"));
    }

    /** The dp3 reports the stand-in got, unzipped. */
    private static String dp3Reports() throws Exception {
        // Each /qqnews/ body is gzip-compressed. The bodies are inflated and joined as UTF-8 text
        // for the regex.
        StringBuilder sb = new StringBuilder();
        for (StandInServer.Request r : received("/qqnews/")) {
            sb.append(new String(new GZIPInputStream(new ByteArrayInputStream(r.body)).readAllBytes(), "UTF-8"));
        }
        return sb.toString();
    }

    @Test
    public void commonShellApiTurnsOnTheAdLog() {
        // Every level's message is collected, so "hello" shows up only if enableAdLog turned on
        // debug output.
        final List<String> lines = new ArrayList<>();
        SLog.setOnLogListener(new SLog.OnLogListener() {
            public void e(String tag, String message) {
                lines.add(message);
            }

            public void e(String tag, String message, Throwable tr) {
                lines.add(message);
            }

            public void d(String tag, String message) {
                lines.add(message);
            }

            public void i(String tag, String message) {
                lines.add(message);
            }

            public void v(String tag, String message) {
                lines.add(message);
            }

            public void w(String tag, String message) {
                lines.add(message);
            }
        });
        // The log flag and listener are reset in finally, so later tests do not keep logging into
        // this list.
        try {
            CommonShellAPI.getmInstance().enableAdLog(true);
            assertTrue(SLog.isDebug());
            SLog.d("AdJobsTest", "hello");
            assertTrue(lines.contains("hello"));
        } finally {
            CommonShellAPI.getmInstance().enableAdLog(false);
            SLog.setOnLogListener(null);
        }
    }
}
