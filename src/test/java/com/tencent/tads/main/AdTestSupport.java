package com.tencent.tads.main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.service.AdConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdStandIn;
import standin.StandInServer;

/**
 * Starts the ad SDK as a host app does (AdManager.setDomain, start, getAdUtil) against the ad
 * server stand-in.
 */
public final class AdTestSupport {
    public static final String CHID = "10009";

    private AdTestSupport() {
    }

    /** Starts the stand-in with no orders and no requests received. */
    public static AdStandIn startServer() throws IOException {
        AdStandIn server = AdStandIn.start();
        StandInServer.clearReceived();
        return server;
    }

    /**
     * Starts the ad SDK as a newly started host app does: a running SDK is stopped, and the
     * process-wide AdManager is made anew. The config is then fetched from the stand-in (started
     * before), so no setting of an earlier test stays.
     */
    public static IAdUtil startAds() throws Exception {
        if (TadManager.isRunning()) {
            AdManager.getAdUtil().stopADService();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Field instance = AdManager.class.getDeclaredField("mAdManager");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager manager = AdManager.getInstance();
        manager.setDomain(AdStandIn.DOMAIN);
        assertTrue(manager.start(RuntimeEnvironment.getApplication(), CHID));
        shadowOf(Looper.getMainLooper()).idle();
        final long lastUpdate = AdConfig.getInstance().getLastUpdateTime();
        TadConfig.getInstance().update(true);
        await(() -> AdConfig.getInstance().getLastUpdateTime() > lastUpdate);
        return AdManager.getAdUtil();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The requests the stand-in got on this path, e.g. "/p". */
    public static List<StandInServer.Request> received(String path) {
        List<StandInServer.Request> list = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.received(AdStandIn.HOST)) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        for (String host : new String[] {"dp3", "news-l", "p-l", "c-l", "t-l", "vv"}) {
            for (StandInServer.Request r : StandInServer.received(host + ".play." + AdStandIn.DOMAIN)) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }
}
