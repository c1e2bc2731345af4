/*
 * Drives the ad SDK's second set of host-facing features through IAdUtil, AdManager and TadHelper
 * against an AdStandIn server started fresh in each test. The features are channel stream ads,
 * picture and sponsored ads, video items by vid, the landing page activity, the cookie ping taken
 * from a launch intent, and an H5 splash. Each test adds orders to the server and starts the SDK.
 * It then checks what the server received through received(path), moving the main looper forward
 * with idleFor or polling with await where work runs off the main thread. lviewSlots decodes ad
 * request bodies, and HostServices plays the host app's AdServiceHandler.
 */
package com.tencent.tads.main;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdWebView;
import com.tencent.tads.extern.AdSingleLoader;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.manager.TadHelper;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.view.CommonLPTitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdStandIn;
import standin.StandInServer;
import standin.VinfoStandIn;

/**
 * The ad SDK's jobs of part 2 (channel, picture and sponsored ads, video urls, landing page,
 * cookie ping), each as a host app reaches it, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobs2Test {

    /**
     * Advances the main looper's clock by the given time, running delayed tasks such as impression
     * timers. A plain idle would only run tasks already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The slots of the lview requests the stand-in got, as "loid/channel". */
    private static List<String> lviewSlots() throws Exception {
        // Ad requests can go to /app or /lview, so both are collected. For each, the first slot
        // gives its loid and channel, with an empty channel when the field is absent, e.g. "0/"
        // for loid 0 with no channel.
        List<StandInServer.Request> requests = new ArrayList<>(received("/app"));
        requests.addAll(received("/lview"));
        List<String> slots = new ArrayList<>();
        for (StandInServer.Request r : requests) {
            JSONObject slot = new JSONObject(r.bodyText()).getJSONArray("slot").getJSONObject(0);
            slots.add(slot.getString("loid") + "/" + slot.optString("channel"));
        }
        return slots;
    }

    @Test
    public void channelAdsFillTheLoaderAndReportShowsClicksAndImpressions() throws Exception {
        // The news channel gets two loid 1 orders and one loid 4 order. The loader is expected to
        // end with two stream ads, while the request asks for loids 1 and 4 in one slot.
        AdStandIn server = AdTestSupport.startServer();
        server.addOrder(1, "news", "8001", "none");
        server.addOrder(1, "news", "8002", "none");
        server.addOrder(4, "news", "8003", "image");
        IAdUtil adUtil = AdTestSupport.startAds();
        IChannelAdLoader loader = AdManager.getChannelAdLoader("news");
        // The loader is registered with the SDK before getStreamAd, so the fetched news orders
        // have a loader to fill.
        adUtil.addChannelAd(loader);
        adUtil.getStreamAd(loader);
        // idleFor runs posted main-looper work before await starts polling for the two stream ads.
        idleFor(500);
        await(() -> loader.getStreamAds().size() == 2);
        assertTrue(lviewSlots().contains("1,4/news"));

        ITadOrder first = loader.getStreamAd(1, 2);
        assertEquals("8001", first.getOid());
        assertEquals(2, first.getBoxType());
        // Exposure, click and mind pings each reach the server: the click on /lclick, and the mind
        // ping with action id 10314 on /.
        adUtil.doStreamExposure(first);
        adUtil.setCurChannelId("news");
        adUtil.doClickPing("8001");
        adUtil.doMindPing("8001", "10314");
        assertEquals("8002", adUtil.getOrder("8002").getOid());

        // Impression tracking needs an attached, laid-out view. A 200x100 view is set as an
        // activity's content, and the looper runs briefly so layout happens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(activity);
        activity.setContentView(row, new ViewGroup.LayoutParams(200, 100));
        idleFor(10);
        adUtil.addImpressionItem(row, null, loader, 2);
        // Waits one impression unit longer than impressionCount units, so the impression timer has
        // finished. For example, a unit of 1000 ms and a count of 2 give 3000 ms.
        idleFor(adUtil.getImpressionUnit() * (adUtil.getImpressionCount() + 1L));
        // Four /p pings are expected in total, covering both orders with exp 0 and exp 1. They
        // arrive in no fixed order, hence containsAll.
        await(() -> received("/p").size() == 4 && received("/lclick").size() == 1 && received("/").size() == 1);
        List<String> pings = new ArrayList<>();
        for (StandInServer.Request r : received("/p")) {
            pings.add(r.params.get("oid") + "/" + r.params.get("exp"));
        }
        assertTrue(pings.containsAll(Arrays.asList("8001/0", "8002/0", "8001/1", "8002/1")));
        assertEquals("10314", received("/").get(0).params.get("actid"));

        // Opening an order starts AdLandingPageActivity. Robolectric records it as the next
        // started activity instead of launching it.
        adUtil.startADActivity(activity, first);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLandingPageActivity.class.getName(), page.getComponent().getClassName());

        // A sport order added after start must reach a new loader through updateStreamAd. The
        // await calls getStreamAd on each poll, because one call may run before the refetch lands.
        server.addOrder(1, "sport", "8004", "none");
        adUtil.updateStreamAd(new ArrayList<>(Arrays.asList("sport")));
        IChannelAdLoader sport = AdManager.getChannelAdLoader("sport");
        await(() -> {
            adUtil.getStreamAd(sport);
            return sport.getStreamAds().size() == 1;
        });
    }

    @Test
    public void pictureAndSponsoredAdsReachTheirListenersAndPing() throws Exception {
        // Order 8101 (loid 2) is expected at the picture listener of TadHelper, and 8102 (loid 13)
        // at the sponsored ad callback.
        AdStandIn server = AdTestSupport.startServer();
        server.addOrder(2, "news", "8101", "image");
        server.addOrder(13, "news", "8102", "none");
        IAdUtil adUtil = AdTestSupport.startAds();

        AtomicReference<AdSingleLoader> picture = new AtomicReference<>();
        TadHelper.AdRefreshListener pictureListener = picture::set;
        TadHelper helper = new TadHelper("article1", "news", false);
        helper.setPicAdRefreshListener(pictureListener);
        // getPicAd is still null right after creation because the picture ad arrives later,
        // through the refresh listener.
        assertNull(helper.getPicAd());
        await(() -> picture.get() != null);
        assertEquals("8101", picture.get().getAdOrder().getOid());
        // onPageShown on the picture loader and onExposure on the sponsored one each send one /p
        // ping. Their exp values differ (1 and 0), and only the sponsored ping carries the cover
        // id.
        picture.get().onPageShown();

        AtomicReference<IAdLoader> sponsored = new AtomicReference<>();
        adUtil.requestSponsoredAd("news", "cover1", sponsored::set);
        await(() -> sponsored.get() != null);
        assertEquals("8102", sponsored.get().getAdOrder().getOid());
        sponsored.get().onExposure();
        await(() -> received("/p").size() == 2);
        List<String> pings = new ArrayList<>();
        for (StandInServer.Request r : received("/p")) {
            pings.add(r.params.get("oid") + "/" + r.params.get("exp") + "/" + r.params.get("coverid"));
        }
        assertTrue(pings.containsAll(Arrays.asList("8101/1/null", "8102/0/cover1")));
    }

    @Test
    public void videoItemByVidCarriesTheUrlsOfTheVideoInfo() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // Order 8301 is added for a fixed past date, and only its video info is used here, through
        // getVideoItemByVid.
        server.addOrder(0, "2000-01-01", "8301", "video");
        IAdUtil adUtil = AdTestSupport.startAds();
        AtomicReference<IAdVideoItem> item = new AtomicReference<>();
        adUtil.getVideoItemByVid("v8301", item::set);
        await(() -> item.get() != null);
        assertEquals("v8301", item.get().getVid());
        // The first url points at the server's material path and ends with the sdtfrom parameter.
        // Cutting the query at '?' gives the material url, whose byte length must equal the
        // reported file size.
        assertTrue(item.get().getUrlList().get(0).contains("/material/"));
        assertTrue(item.get().getUrlList().get(0).endsWith("sdtfrom=v5004"));
        String url = item.get().getUrlList().get(0);
        assertEquals(server.materialOf(url.substring(0, url.indexOf('?'))).length, item.get().getFileSize());
        assertEquals(5, item.get().getDuration());
        assertEquals(500, item.get().getCodeRate());
    }

    /** The host app's services: its title bar with a share button, and a share panel that answers. */
    private static class HostServices implements AdServiceHandler {
        /**
         * One title bar instance is kept, so the test can click the share view that the landing
         * page asked for.
         */
        final CommonLPTitleBar titleBar = new CommonLPTitleBar();
        final List<String> shared = new ArrayList<>();

        @Override
        public ICommonLPTitleBar customTitleBar(Context context) {
            // Each call gives the title bar a fresh container and share button built from the
            // page's context.
            titleBar.setTitleBar(new FrameLayout(context));
            titleBar.setShareView(new View(context));
            return titleBar;
        }

        @Override
        public void showSharePanel(Activity activity, String title, String subtitle, String url, String image,
                boolean refresh, AdServiceListener listener) {
            // Records title and url, then answers at once with a share click of type wx, as a
            // host's panel would after the user picks a target. Any JSON failure is rethrown
            // unchecked so the test fails.
            shared.add(title + "|" + url);
            JSONObject answer = new JSONObject();
            try {
                answer.put(AdServiceListener.SHARE_ACTION, "shareClicked").put(AdServiceListener.SHARE_TYPE, "wx");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            listener.callbackCommonResponse(AdServiceListener.CallbackType.Share, answer);
        }

        /**
         * The remaining services are not used by these tests and answer with no-ops, false, null
         * or fixed values.
         */
        public boolean checkPermission(Context activity, String permissionKey) {
            return false;
        }

        public void requestPermission(Activity activity, String permissionKey, AdServiceListener l) {
        }

        public LoadingService generateAdLoadingService() {
            return null;
        }

        public String fetchMid(Context context) {
            return "mid";
        }

        public void showLoginPanel(Activity activity, String action, String region) {
        }

        public String getLoginStatus() {
            return null;
        }

        public void registerLoginStatusListener(AdServiceListener listener) {
        }

        public void unregisterLoginStatusListener(AdServiceListener listener) {
        }

        public void scanQRCode(Activity activity, AdServiceListener scanListener) {
        }

        public boolean handleIntentUri(Context context, String uri) {
            return false;
        }

        public void shareToWXTimeLine(Activity a, String i, String c, String t, String v, AdServiceListener l) {
        }

        public void shareToWXFriend(Activity a, String i, String c, String t, String v, AdServiceListener l) {
        }

        public void showProgressBar(Activity activity, AdServiceListener listener) {
        }

        public void hideProgressBar(Activity ad) {
        }

        public void pauseActivity(Activity activity) {
        }

        public void resumeActivity(Activity activity) {
        }

        public void gotoGooglePlay(Activity activity, String packageName) {
        }

        /**
         * A vid becomes a uri in the same app scheme that the launch intents of the cookie ping
         * test use.
         */
        public String createUriFromVid(String vid) {
            return "tenvideo2://?vid=" + vid;
        }
    }

    /**
     * Depth-first search of the view tree for the first AdWebView, returning null when there is
     * none.
     */
    private static AdWebView findWebView(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void landingPageOpensTheOrdersUrlSharesItAndTakesAChosenFile() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // The order's share info supplies the title and url the share panel must receive.
        JSONObject order = server.addOrder(0, AdStandIn.today(), "8401", "image");
        order.put("shareInfo", new JSONObject().put("title", "Share me").put("url", "http://share.example/8401"));
        AdTestSupport.startAds();
        // The landing page is opened with this order's id, so the test first waits until the SDK
        // holds the order.
        await(() -> AdManager.getAdUtil().getOrder("8401") != null);
        HostServices host = new HostServices();
        // The handler is installed through AdManager's config and cleared in finally, so later
        // tests run without this host.
        AdManager.getAdConfig().setAdServiceHandler(host);
        try {
            // The intent carries the order's url and id under the extra names the activity reads.
            Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("AD_LANDING_PAGE_URL", order.getString("url"))
                    .putExtra("AD_LANDING_PAGE_OERDER", "8401");
            intent.setClassName("com.tencent.ktsdk", AdLandingPageActivity.class.getName());
            AdLandingPageActivity page = Robolectric.buildActivity(AdLandingPageActivity.class, intent).setup().get();
            // Running the main looper lets the page load its url, so the shadow web view records
            // it as last loaded.
            shadowOf(Looper.getMainLooper()).idle();
            WebView web = findWebView(page.getWindow().getDecorView());
            assertEquals(order.getString("url"), shadowOf(web).getLastLoadedUrl());

            // Clicking the share view makes the page call showSharePanel with the share info. The
            // answer it gets back leads to a mind ping with action id 10233 on /.
            host.titleBar.getShareView().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("Share me|http://share.example/8401"), host.shared);
            await(() -> !received("/").isEmpty());
            assertEquals("10233", received("/").get(0).params.get("actid"));

            AtomicReference<Uri[]> chosen = new AtomicReference<>();
            // Calling the chrome client's file chooser directly starts a chooser for result.
            // Returning RESULT_OK with a uri must deliver that uri to the callback.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri file = Uri.parse("content://files/1");
            shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
            assertEquals(file, chosen.get()[0]);
        } finally {
            AppAdConfig.getInstance().setAdServiceHandler(null);
        }
    }

    @Test
    public void cookiePingFromTheLaunchIntentResetsTheAdCache() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        server.addOrder(1, "news", "8501", "none");
        IAdUtil adUtil = AdTestSupport.startAds();
        // Fetching news stream ads puts 8501 into the ad cache, so its removal after the ping can
        // be checked.
        adUtil.updateStreamAd(new ArrayList<>(Arrays.asList("news")));
        await(() -> adUtil.getOrder("8501") != null);

        // A ping address outside the ad service's domain is refused, and the launch data stays.
        Intent outside = new Intent(Intent.ACTION_VIEW,
                Uri.parse("tenvideo2://?ckurl=" + Uri.encode("http://" + VinfoStandIn.HOST + "/cookie?oid=1")));
        adUtil.cookiePingBanner(Robolectric.buildActivity(Activity.class).setup().get(), outside);
        assertNotNull(outside.getData());
        // On the ad host the ping goes out and the intent's data is cleared, unlike the refused
        // outside address above.
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("tenvideo2://?ckurl=" + Uri.encode("http://" + AdStandIn.HOST + "/cookie?oid=8501")));
        adUtil.cookiePingBanner(Robolectric.buildActivity(Activity.class).setup().get(), launch);
        assertNull(launch.getData());
        // The ping must reach /cookie with oid 8501 and a data parameter, nothing may reach the
        // other host, and a toast with the expected prefix must appear.
        await(() -> !received("/cookie").isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(StandInServer.received(VinfoStandIn.HOST).isEmpty());
        assertEquals("8501", received("/cookie").get(0).params.get("oid"));
        assertTrue(received("/cookie").get(0).params.containsKey("data"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截单成功"));
        // The cache is reset: order 8501 is gone. The SDK then asks /dynamic/ again and sends a
        // new ad request whose slot reads "0/".
        assertNull(adUtil.getOrder("8501"));
        await(() -> !received("/dynamic/").isEmpty() && lviewSlots().contains("0/"));
    }

    @Test
    public void h5SplashShowsItsUnpackedPageInTheMraidView() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        // An h5only order's resourceUrl1 is a zip. TadH5Manager keys it by the md5 of that url,
        // and the await waits until the downloaded zip validates.
        JSONObject order = server.addOrder(0, AdStandIn.today(), "8601", "h5only");
        IAdUtil adUtil = AdTestSupport.startAds();
        String zip = TadH5Manager.get().getFileName(
                Utils.toMd5(order.getString("resourceUrl1")));
        await(() -> TadH5Manager.get().validateFile(
                Utils.toMd5(order.getString("resourceUrl1"))));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<View> shown = new AtomicReference<>();
        // onStart runs before requestSplashAd returns, since the shown view is read right after
        // the call.
        adUtil.requestSplashAd(new IAdUtil.OnSplashAdShowListener() {
            public Bitmap getSplashLogo() {
                return null;
            }

            public void onStart(View splashView, ISplashAd ad) {
                activity.setContentView(splashView);
                shown.set(splashView);
            }

            public void onEnd() {
            }

            public void onNonAd() {
            }

            public void onJump() {
            }
        }, activity);
        WebView web = findWebView(shown.get());
        String page = "file://" + zip.substring(0, zip.length() - 4) + "//index.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The unpacked index.html must exist on disk, showing the zip was extracted into that
        // directory.
        assertTrue(new File(zip.substring(0, zip.length() - 4), "index.html").exists());
    }
}
