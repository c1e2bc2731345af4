/*
 * Shared setup for the player tests. Each run starts ReportServers and VinfoStandIn, registers
 * v100, starts the SDK, and inits the player engine through KTTV_SDKMgr. The await helpers poll a
 * condition while idling the main looper. recordedPlayer turns every listener callback into a
 * short string in events, which the tests compare as lists.
 */
package com.tencent.ktsdk.mediaplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.StandInMediaPlayer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import report.ReportServers;
import standin.VinfoStandIn;
import testsupport.SdkTestSupport;

/**
 * Starts the SDK as a TV app does and inits the player SDK through its manager, with the report
 * servers' stand-ins and the video info server's stand-in holding one free 600 s video, v100.
 */
public abstract class PlayerTestBase {
    protected Application app;
    protected TvTencentSdk sdk;
    protected KTTV_SDKMgr mgr;
    protected VinfoStandIn vinfo;
    /**
     * CopyOnWriteArrayList lets callbacks on other threads append while the test thread reads.
     */
    protected final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void startPlayer() throws Exception {
        ReportServers.start();
        vinfo = VinfoStandIn.start();
        vinfo.putVideo("v100", 600, false, 0);
        app = RuntimeEnvironment.getApplication();
        sdk = SdkTestSupport.startSdk();
        mgr = sdk.getPlayerSdkMgr();
        // The engine is initialised here, so every test starts with it ready.
        mgr.initSdk(app, SdkTestSupport.APPKEY, "");
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10);
    }

    protected static void await(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is checked after each idle, so a condition that never holds ends in a
        // timed-out failure instead of hanging.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The 10 ms pause gives background threads time to deliver before the next check.
            Thread.sleep(10);
        }
    }

    protected void awaitEvent(final String event) throws Exception {
        await(() -> events.contains(event));
    }

    /** A player whose listeners put every event in events. */
    protected KTTV_IMediaPlayer recordedPlayer() {
        KTTV_IMediaPlayer p = mgr.getProxyFactory().createMediaPlayer(app, mgr.getProxyFactory().createVideoView(app));
        p.setOnVideoPreparingListener(mp -> events.add("preparing"));
        p.setOnVideoPreparedListener(mp -> events.add("prepared"));
        // The entry takes the form state:preview time:definition, for example net:8:30:shd.
        p.setOnNetVideoInfoListener((mp, info) -> events.add("net:" + info.getState() + ":"
                + info.getPrePlayTime() + ":" + info.getCurDefinition().getmDefn()));
        p.setOnInfoListener((mp, what, extra) -> events.add("info:" + what));
        p.setOnSeekCompleteListener(mp -> events.add("seek"));
        p.setOnCompletionListener(mp -> events.add("completion"));
        // Only the model and what are kept, for example error:101:62.
        p.setOnErrorListener((mp, model, what, position, detail, info) -> events.add("error:" + model + ":" + what));
        return p;
    }

    protected static StandInMediaPlayer engineOf(KTTV_IMediaPlayer player) {
        // Reads KTTV_IMediaPlayerInstance's mMediaplayer field. The cast holds for players from
        // this factory, backed by the engine these tests use.
        return (StandInMediaPlayer) ((KTTV_IMediaPlayerInstance) player).mMediaplayer;
    }
}
