package com.tencent.tads.main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdStandIn;
import standin.StandInServer;

/**
 * Starts the ad SDK as a host app does (AdManager.setDomain, start, getAdUtil) against the ad
 * server stand-in. The SDK's state is process-wide, so the first test starts it and later tests
 * reuse it.
 */
public final class AdTestSupport {
    public static final String CHID = "10009";

    private AdTestSupport() {
    }

    /** Clears the stand-in's orders and requests, and starts the ad SDK once. */
    public static AdStandIn startServer() throws IOException {
        AdStandIn server = AdStandIn.start();
        StandInServer.clearReceived();
        return server;
    }

    public static IAdUtil startAds() {
        AdManager manager = AdManager.getInstance();
        manager.setDomain(AdStandIn.DOMAIN);
        assertTrue(manager.start(RuntimeEnvironment.getApplication(), CHID));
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
