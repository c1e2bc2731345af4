/*
 * Drives each player job end to end from the SDK's player manager, as an app would: engine init
 * and plugin install, video views from the proxy factory, local playback with its events and
 * reports, the VIP prompt of paid previews, the login-expiry restart, DLNA casting, the init
 * bridge, and the play managers that turn a vid into a URL. Every test starts from
 * PlayerTestBase's setup and records listener callbacks as short strings in events. Robolectric's
 * main looper or clock is advanced to let timed playback and background answers arrive. Order
 * matters within a test, because events is mostly compared as an exact list.
 */
package com.tencent.ktsdk.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.tencent.httpproxy.PlayManagerImpl;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.PlayListener;
import com.tencent.httpproxy.apiinner.VideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_DlnaDevice;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IDlnaMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_ISDKInitBridge;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.qqlive.mediaplayer.api.StandInDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.StandInMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.renderview.RenderSurfaceView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TextureVideoView;
import com.tencent.qqlive.mediaplayer.renderview.VrVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.VipStandIn;

/** The player's jobs, each started from TvTencentSdk as an app does. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends PlayerTestBase {

    /**
     * The host config and the debug flag are set before initSdkWithGuid. Each value is then read
     * back from both the manager and TVK_SDKMgr's statics, so each one must reach the engine.
     */
    @Test
    public void sdkManagerPassesInitSettingsAndPluginInstallToTheEngine() throws Exception {
        mgr.setHostConfigBeforeInitSDK("{\"vinfo\":\"vinfo.video.example\"}");
        mgr.setDebugEnable(true);
        mgr.initSdkWithGuid(app, "key2", "uin2", "guid2");
        assertEquals("{\"vinfo\":\"vinfo.video.example\"}", mgr.getHostConfig());
        assertTrue(TVK_SDKMgr.isDebugEnable());
        assertEquals("key2", TVK_SDKMgr.getAppKey());
        assertEquals("guid2", TVK_SDKMgr.getGuid());
        assertSame(app, TencentVideo.getApplicationContext());
        assertEquals(TVK_SDKMgr.SDK_VERSION, mgr.getSdkVersion());
        assertEquals(TVK_SDKMgr.getPlatform(), mgr.getPlatform());
        // Nothing in this setup sets an ad channel ID, so an empty string is expected.
        assertEquals("", mgr.getAdChid());

        // The install callbacks land in events only after the main looper is idled. The exact list
        // pins three progress steps (0.0, 0.5, 1.0), then success last, with no failure.
        mgr.installPlugin(app, new KTTV_SDKMgr.InstallListener() {
            public void onInstalledSuccessed() { events.add("installed"); }
            public void onInstalledFailed(int errorCode) { events.add("failed:" + errorCode); }
            public void onInstallProgress(float progress) { events.add("progress:" + progress); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("progress:0.0", "progress:0.5", "progress:1.0", "installed"), events);
        assertTrue(mgr.isInstalled(app));
    }

    /**
     * Each factory method must return a wrapper whose translateView is the matching engine view:
     * plain, scroll as a texture view, and both VR variants.
     */
    @Test
    public void factoryWrapsTheSdksOwnViews() throws Exception {
        KTTV_IProxyFactory factory = mgr.getProxyFactory();
        assertTrue(factory.createVideoView(app).translateView() instanceof TVK_PlayerVideoView);
        assertTrue(factory.createVideoView_Scroll(app).translateView() instanceof TextureVideoView);
        assertTrue(factory.createVideoView_Vr_360(app).translateView() instanceof VrVideoView);
        assertTrue(factory.createVideoView_Scroll_Vr_360(app).translateView() instanceof VrVideoView);

        // With these two flags, the view starts on a RenderSurfaceView.
        KTTV_IVideoViewBase view = factory.createVideoView(app, true, false);
        assertTrue(view.getCurrentDisplayView() instanceof RenderSurfaceView);
        // A fixed 1280x720 size in an exact 1920x800 box keeps its aspect ratio. The height fills
        // 800, and the width becomes 800 * 1280 / 720 = 1422.2, which is truncated to 1422.
        view.setFixedSize(1280, 720);
        View host = view.translateView();
        host.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 1920, 800);
        assertEquals(1422, view.getViewWidth());
        assertEquals(800, view.getViewHeight());
        // chooseDisplayView is only exercised here, and no result of it is checked.
        view.chooseDisplayView(1);

        KTTV_IVideoViewBase scroll = factory.createVideoView_Scroll(app);
        // Each callback appends its own word, so the later list shows which callbacks the texture
        // events map to.
        scroll.addViewCallBack(new KTTV_IVideoViewBase.IVideoViewCallBack() {
            public void onSurfaceCreated(SurfaceHolder holder) { events.add("created"); }
            public void onSurfaceChanged(SurfaceHolder holder) { events.add("changed"); }
            public void onSurfaceDestory(SurfaceHolder holder) { events.add("destroyed"); }
        });
        TextureView texture = (TextureView) scroll.getCurrentDisplayView();
        SurfaceTexture surface = new SurfaceTexture(0);
        // The texture view's own listener is called by hand, so the test controls when the surface
        // appears. Availability must count as surface created and make this SurfaceTexture the
        // render object.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1280, 720);
        assertTrue(scroll.isSurfaceReady());
        assertSame(surface, scroll.getRenderObject());
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // The exact list shows that the size passed on availability raises no separate changed
        // callback.
        assertEquals(Arrays.asList("created", "destroyed"), events);
    }

    /**
     * Plays v100, the free 600 s video set up in PlayerTestBase, through open, start, pause, seek,
     * a definition switch and completion. It then checks the reports sent, and the error for a vid
     * that VinfoStandIn does not hold.
     */
    @Test
    public void playsAVideoByVidAndReportsStartAndStop() throws Exception {
        KTTV_IMediaPlayer player = recordedPlayer();
        KTTV_PlayerVideoInfo video = new KTTV_PlayerVideoInfo("c100", "v100");
        player.openMediaPlayer(app, new KTTV_UserInfo("cookie1"), video, "shd", 0, 0);
        awaitEvent("prepared");
        // recordedPlayer writes net info as state:preview time:definition, so this entry means
        // state 2, no preview and definition shd.
        assertEquals(Arrays.asList("preparing", "net:2:0:shd", "prepared"), events);
        StandInMediaPlayer engine = engineOf(player);
        // openMediaPlayer writes report extra info into the caller's video object, which carries
        // the app id from SdkTestSupport. The engine must receive the same string, and the message
        // argument prints it on failure.
        assertTrue(video.getReportExtraInfo(), video.getReportExtraInfo().contains("\"appid\":\"test_appid\""));
        assertEquals(video.getReportExtraInfo(), engine.getVideoInfo().getReportExtraInfo());
        // 600000 ms is the 600 s duration that PlayerTestBase gave v100.
        assertEquals(600000, player.getDuration());

        player.start();
        // Idling for 10 s moves the shadow clock, so the position reads exactly 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getCurrentPostion());
        player.pause();
        assertTrue(player.isPauseing());
        player.seekTo(300000);
        // Indexes 0 to 2 hold the open sequence. The seek must therefore sit at index 4, with info
        // 701 just before it and info 702 just after.
        assertEquals(Arrays.asList("info:701", "seek", "info:702"), events.subList(3, 6));

        events.clear();
        // Switching definition runs the preparing, net and prepared sequence again, now with hd.
        // The paused position of 300000 ms is kept.
        player.switchDefinition("hd");
        awaitEvent("prepared");
        assertEquals(Arrays.asList("preparing", "net:2:0:hd", "prepared"), events);
        assertEquals(300000, player.getCurrentPostion());

        player.start();
        // Seeking to 599000 leaves 1 s of the 600000 ms video, so 2 s of looper time is enough to
        // reach completion.
        player.seekTo(599000);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(events.contains("completion"));
        player.stop();
        // the IRS queue sends one report every 2 s, the other tests' reports first
        await(() -> sentToIrs("type=heart_beat&v_id=v100&p_channel_id=c100"), 60);
        assertTrue(sentToIrs("type=start&v_id=v100&p_channel_id=c100"));

        events.clear();
        // VinfoStandIn holds no v404, so the open must end in the error listener with model 101
        // and code 62.
        player.openMediaPlayer(app, new KTTV_UserInfo("cookie1"), new KTTV_PlayerVideoInfo("c100", "v404"), "shd", 0, 0);
        await(() -> events.contains("error:101:62"));
        // engine was taken during the first open. Its error state now shows that the player reuses
        // the same engine instance for the second open.
        assertEquals(StandInMediaPlayer.STATE_ERROR, engine.getState());
    }

    /**
     * Matches by substring within each raw query, so the parameters must appear next to each other
     * and in the given order.
     */
    private static boolean sentToIrs(String part) {
        for (StandInServer.Request r : StandInServer.received("irs01.com")) {
            if (r.query.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * pay30 is registered like v100 but with the last two arguments set to true and 30. For a user
     * without VIP, its net info reports state 8 and a preview time of 30.
     */
    @Test
    public void previewOfAPayVideoAsksForVipAtItsEnd() throws Exception {
        vinfo.putVideo("pay30", 600, true, 30);
        KTTV_IMediaPlayer player = recordedPlayer();
        player.setPlayerVipChargeListener(mp -> events.add("vip"));
        player.openMediaPlayer(app, new KTTV_UserInfo("free-user"), new KTTV_PlayerVideoInfo("c1", "pay30"), "shd", 0, 0);
        awaitEvent("prepared");
        assertEquals("net:8:30:shd", events.get(1));
        // With free seconds left to play, the prompt must not fire at prepare time.
        assertFalse(events.contains("vip"));
        player.start();
        // 31 s of looper time passes the 30 s preview. Playback completes, and only after that
        // does the VIP listener fire.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("completion", "vip"), events.subList(3, 5));

        events.clear();
        // After grantVip, the same video comes back with state 2 and no preview time. It therefore
        // plays the full 600 s to completion, and no vip event appears.
        vinfo.grantVip("vip-user");
        player.openMediaPlayer(app, new KTTV_UserInfo("vip-user"), new KTTV_PlayerVideoInfo("c1", "pay30"), "shd", 0, 0);
        awaitEvent("prepared");
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(601, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("preparing", "net:2:0:shd", "prepared", "completion"), events);
    }

    /**
     * Shows that an error of model 105 restarts the login-state check that runs once
     * setAccountInfo has set an account.
     */
    @Test
    public void errorOfModel105RestartsTheLoginExpiryCheck() throws Exception {
        VipStandIn.start();
        sdk.initPlayerSdk();
        VipchargeInterface vip = sdk.getVipchargeInterface();
        vip.setLoginExpireListener((code, msg) -> events.add("expired:" + code));
        VipchargeInterface.AccountBaseInfo account = new VipchargeInterface.AccountBaseInfo();
        account.openId = "open105";
        account.accessToken = "token105";
        vip.setAccountInfo(account);
        // Advancing the shadow clock 11 s brings the first login-state poll due. The poll is
        // counted among requests to the license domain's server.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        await(() -> loginStatePolls() == 1);
        // the check now waits its whole period; an error of model 105 restarts it
        vinfo.expireLogin("cookie105");
        KTTV_IMediaPlayer player = recordedPlayer();
        player.openMediaPlayer(app, new KTTV_UserInfo("cookie105"), new KTTV_PlayerVideoInfo("c1", "v100"), "shd", 0, 0);
        await(() -> events.contains("error:105:1300"));
        // A second poll after only another 11 s, rather than a whole period, shows that the error
        // reset the check.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        await(() -> loginStatePolls() == 2);
        vip.Logout();
    }

    /**
     * Counts the requests on the login-state path among all requests that the license domain's
     * server has received.
     */
    private int loginStatePolls() {
        int n = 0;
        for (StandInServer.Request r : StandInServer.received(sdk.getLicenseDomain())) {
            n += r.path.equals("/i-tvbin/login/loginstate") ? 1 : 0;
        }
        return n;
    }

    /**
     * Casts v100 to one found device, switches its definition and the target device, stops it, and
     * then checks that an unregistered listener hears nothing.
     */
    @Test
    public void dlnaManagerCastsToADeviceItFound() throws Exception {
        KTTV_IDlnaMgr dlna = mgr.getProxyFactory().getDlnaInstance();
        KTTV_IDlnaMgr.DlnaListener listener = new KTTV_IDlnaMgr.DlnaListener() {
            public void onStateChanged(int state) { events.add("state:" + state); }
            public void onDlnaDeviceChange() { events.add("devices"); }
            public void OnNetVideoInfo(KTTV_NetVideoInfo info) {
                events.add("net:" + info.getState() + ":" + info.getCurDefinition().getmDefn());
            }
        };
        dlna.register(listener);
        // Devices are added before the search, and getAvaiableDevice returns them in the order
        // they were added.
        StandInDlnaMgr.addNetworkDevice(new TVK_DlnaDevice("tv-1", "Living room"));
        StandInDlnaMgr.addNetworkDevice(new TVK_DlnaDevice("tv-2", "Bedroom"));
        dlna.search(true);
        List<KTTV_DlnaDevice> devices = dlna.getAvaiableDevice();
        assertEquals("tv-1", devices.get(0).getId());
        assertEquals("Bedroom", devices.get(1).getName());

        // The cast starts at 5000 ms. After the one devices event from the search, the listener
        // sees state 1, the net info for shd, and then state 2.
        dlna.cast(devices.get(0), new KTTV_UserInfo("cookie1"), new KTTV_PlayerVideoInfo("c100", "v100"), "shd", 5000, 0);
        awaitEvent("state:2");
        assertEquals(Arrays.asList("devices", "state:1", "net:2:shd", "state:2"), events);
        assertEquals("tv-1", dlna.geCurrentCastDevice().getId());
        assertEquals(600000, dlna.getDuration());
        assertEquals(5000, dlna.getCurrentPostion());

        events.clear();
        dlna.switchDefinition("hd");
        awaitEvent("state:2");
        assertEquals(Arrays.asList("state:1", "net:2:hd", "state:2"), events);
        // The running cast moves to tv-2, and its status must return to STATE_PLAYING there.
        dlna.switchCastDevice(devices.get(1));
        await(() -> dlna.getCurrentStatus() == StandInDlnaMgr.STATE_PLAYING);
        assertEquals("tv-2", dlna.geCurrentCastDevice().getId());
        dlna.pause();
        dlna.stop();
        assertEquals(StandInDlnaMgr.STATE_STOPPED, dlna.getCurrentStatus());
        // After unRegister, a new search must reach no listener, so events stays empty.
        dlna.unRegister(listener);
        events.clear();
        dlna.search(true);
        assertTrue(events.isEmpty());
    }

    /**
     * Every call on the init bridge must show up in TVK_SDKMgr's statics, including the values set
     * before initSdkWithGuid.
     */
    @Test
    public void initBridgeCallsReachTheEngine() {
        KTTV_ISDKInitBridge bridge = mgr.getProxyFactory().getSdkMgrInstance();
        bridge.setExtraMapInfo("player_key", 7);
        assertEquals(7, TVK_SDKMgr.getExtraMapInfo("player_key"));
        bridge.useFileConfigBeforeInitSDK(app);
        assertTrue(bridge.isUseFileConfig());
        bridge.setHostConfigBeforeInitSDK("bridge-config");
        bridge.initSdkWithGuid(app, "key3", "", "guid3");
        assertEquals("bridge-config", TVK_SDKMgr.getHostConfig());
        assertEquals("guid3", TVK_SDKMgr.getGuid());
        assertEquals(TVK_SDKMgr.SDK_VERSION, bridge.getSdkVersion());
        assertFalse(bridge.isAuthorized());
    }

    @Test
    public void playManagersTurnAPlayRequestIntoAUrl() throws Throwable {
        sdk.initPlayerSdk();
        IPlayManager proxy = FactoryManager.getPlayManager();
        // getPlayManager and getPlayManagerChinaDrm each return one shared instance, while
        // getPlayManagerOnlyUrl builds a new one on each call.
        assertSame(proxy, FactoryManager.getPlayManager());
        // Only membership in the three allowed memory limits is checked, not which one is picked.
        assertTrue(Arrays.asList(30, 80, 100).contains(((PlayManagerImpl) proxy).getMaxUseMemory()));
        assertSame(FactoryManager.getPlayManagerChinaDrm(), FactoryManager.getPlayManagerChinaDrm());
        assertNotSame(FactoryManager.getPlayManagerOnlyUrl(), FactoryManager.getPlayManagerOnlyUrl());

        IPlayManager onlyUrl = FactoryManager.getPlayManagerOnlyUrl();
        final Map<Integer, Object> answers = new ConcurrentHashMap<Integer, Object>();
        // A dynamic proxy records only setVideoInfo and setSeek, keyed by the play ID in their
        // first argument. A ConcurrentHashMap is used because these answers arrive from background
        // threads.
        onlyUrl.setPlayListener((PlayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayListener.class}, (proxyObject, method, args) -> {
                    if (method.getName().equals("setVideoInfo") || method.getName().equals("setSeek")) {
                        answers.put((Integer) args[0], args[1]);
                    }
                    return null;
                }));
        onlyUrl.setCookie("cookie7");
        // The returned play ID keys both the listener answers and the later calls such as
        // buildPlayURLMP4 and getErrorCode.
        int id = onlyUrl.startOnlineOrOfflinePlay(0, "", "v100", "hd", true, false, 0,
                Collections.singletonMap("X-Box", "tv"));
        await(() -> answers.containsKey(id));
        VideoInfo info = (VideoInfo) answers.get(id);
        assertEquals("http://vinfo.video.example/media/v100.hd.mp4", info.getUrl());
        assertEquals(info.getUrl(), onlyUrl.buildPlayURLMP4(id, false));
        // The backup URL is the main URL with ?backup=1 appended.
        assertEquals(info.getUrl() + "?backup=1", onlyUrl.buildPlayURLMP4Back(id)[0]);
        assertTrue(onlyUrl.getTimecostReport(id).getvinfo() >= 0);
        // The last request to the video info server must carry the cookie set above and the header
        // passed in the call. It must also send mode 0, while the DLNA request below sends mode 1.
        StandInServer.Request sent = last(StandInServer.received("vinfo.video.example"));
        assertEquals("cookie7", sent.header("Cookie"));
        assertEquals("tv", sent.header("X-Box"));
        assertEquals("0", sent.params.get("mode"));

        // For v404, the slot holds the integer 101 instead of a VideoInfo. getErrorCode gives 62,
        // matching the player error in the earlier test.
        int dlnaId = onlyUrl.getDlnaUrl(0, "", "v404", "hd", true, false, "", null);
        await(() -> answers.containsKey(dlnaId));
        assertEquals(101, answers.get(dlnaId));
        assertEquals(62, onlyUrl.getErrorCode(dlnaId));
        assertEquals("1", last(StandInServer.received("vinfo.video.example")).params.get("mode"));
    }

    /**
     * Expects a non-empty list, because an empty one makes get throw IndexOutOfBoundsException.
     */
    private static StandInServer.Request last(List<StandInServer.Request> requests) {
        return requests.get(requests.size() - 1);
    }
}
