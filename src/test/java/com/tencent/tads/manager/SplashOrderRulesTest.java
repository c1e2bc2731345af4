/*
 * Checks which cached splash order the SDK shows for a request. Each test starts the AdStandIn
 * server through AdTestSupport, queues orders there and starts the SDK, then waits until the image
 * files are on disk. It then changes the local state (show counts, deleted files, the cached play
 * round or the whole splash cache) and calls requestSplash, which records the listener's answer in
 * a one-slot holder. Orders must be queued before startAds, and setPlayRound must run after the
 * splash cache exists, since it rewrites that cache.
 */
package com.tencent.tads.manager;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.tencent.tads.cache.TadCache;
import com.tencent.tads.cache.TadStat;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.main.AdTestSupport;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ISplashAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import standin.AdStandIn;

/**
 * Which cached splash order shows today: the play round picks among today's orders, and an order
 * past its daily limit or without valid material counts as none.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashOrderRulesTest {

    /**
     * Reads the holder right after the request returns, so it expects the listener to have been
     * called synchronously; a later callback would leave null here.
     */
    private static String show(IAdUtil adUtil) {
        return requestSplash(adUtil)[0];
    }

    /** Asks for the splash; the holder gets the oid shown, or "none". */
    private static String[] requestSplash(IAdUtil adUtil) {
        // A one-element array lets the anonymous listener write its result, since a local captured
        // by an inner class must be effectively final.
        final String[] shown = {null};
        // requestSplashAd takes an Activity, so a real one is built and moved through its
        // lifecycle by Robolectric before the call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adUtil.requestSplashAd(new IAdUtil.OnSplashAdShowListener() {
            public Bitmap getSplashLogo() {
                return null;
            }

            // Records the oid of the ad the SDK started to show.
            public void onStart(View splashView, ISplashAd ad) {
                shown[0] = ad.getOid();
            }

            public void onEnd() {
            }

            // Records "none" when the SDK decides no ad shows, which is what the asserts compare
            // against.
            public void onNonAd() {
                shown[0] = "none";
            }

            public void onJump() {
            }
        }, activity);
        return shown;
    }

    /**
     * Reads the stored splash cache, changes only its play round and writes it back, so the next
     * request starts from that round.
     */
    private static void setPlayRound(int round) {
        TadCacheSplash cache = TadCache.readSplashCache();
        cache.setPlayRound(round);
        TadCache.cacheSplashAd(cache);
    }

    @Test
    public void playRoundPicksAmongTodaysOrdersSkippingLimitedAndInvalidOnes() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        String today = AdStandIn.today();
        // pvLimit 1 plus the single show counted below puts 5101 at its daily limit.
        server.addOrder(0, today, "5101", "image").put("pvLimit", 1);
        JSONObject valid = server.addOrder(0, today, "5102", "image");
        JSONObject broken = server.addOrder(0, today, "5103", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        for (JSONObject order : new JSONObject[] {valid, broken}) {
            String url = order.getString("resourceUrl0");
            // Waits until each downloaded file has the full length the server serves, so the
            // material counts as complete.
            await(() -> new File(TadImageManager.get().getFileName(url)).length() == server.materialOf(url).length);
        }
        // Removing 5103's file leaves it without valid material, though its order stays cached.
        new File(TadImageManager.get().getFileName(broken.getString("resourceUrl0"))).delete();
        TadStat.getInstance().setAdShowTimes("5101");

        // The asserts expect a cycle of three rounds: the round on 5102 shows it, the rounds on
        // the limited 5101 and the file-less 5103 give none, and the fourth request lands on 5102
        // again.
        setPlayRound(0);
        assertEquals("5102", show(adUtil));
        assertEquals("none", show(adUtil));
        assertEquals("none", show(adUtil));
        assertEquals("5102", show(adUtil));
    }

    @Test
    public void noOrderForTodayGivesNoAd() throws Exception {
        AdTestSupport.startServer();
        IAdUtil adUtil = AdTestSupport.startAds();
        // Replaces what startAds cached with a cache whose only day is long past and whose order
        // map is empty.
        TadCacheSplash cache = new TadCacheSplash();
        HashMap<String, TadItem> days = new HashMap<>();
        days.put("2000-01-01", new TadItem("6001", "1", ""));
        cache.setSplashAdMap(days);
        cache.setOrderMap(new HashMap<>());
        TadCache.cacheSplashAd(cache);
        // Confirms the cache itself holds no order for today before the request is made.
        assertNull(cache.getCachedOrder(AdStandIn.today()));
        assertEquals("none", show(adUtil));
    }

    @Test
    public void realTimeRequestShowsTheServersPickAmongTheValidCachedOrders() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // useSplashCPM makes the SDK ask the server in real time, and splashWait bounds how long
        // that answer is awaited.
        server.setConfig("useSplashCPM", "true");
        server.setConfig("splashWait", "500");
        String today = AdStandIn.today();
        server.addOrder(0, today, "5201", "image").put("pvLimit", 1);
        JSONObject valid = server.addOrder(0, today, "5202", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        String url = valid.getString("resourceUrl0");
        await(() -> new File(TadImageManager.get().getFileName(url)).length() == server.materialOf(url).length);
        TadStat.getInstance().setAdShowTimes("5201");
        setPlayRound(1);

        // The answer arrives later than the call, so the holder is kept and read only after the
        // looper has run.
        String[] shown = requestSplash(adUtil);
        // Waits until the /lview request lists 5202 in its rot field, which shows that only the
        // valid order was offered, without the limited 5201.
        await(() -> received("/lview").stream().anyMatch(r -> r.bodyText().contains("\"rot\":\"55,5202\"")));
        // Gives the server's reply time to arrive off the main thread before the main looper runs.
        Thread.sleep(200);
        // Moves the main looper clock forward by the 500 ms splashWait, so callbacks queued for
        // the reply or the timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("5202", shown[0]);
    }
}
