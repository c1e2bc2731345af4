/*
 * Base for the common part's Robolectric tests: before each test it starts CommonServers, starts
 * the SDK into sdk, and clears what StandInServer has received so awaitRequest sees only this
 * test's requests. Subclasses add listener callbacks to events and read them in order with
 * nextEvent.
 */
package com.tencent.ktsdk.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ktsdk.main.TvTencentSdk;

import org.junit.Before;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import common.CommonServers;
import standin.StandInServer;
import testsupport.SdkTestSupport;

/** Starts the SDK as a TV app does, with the common part's stand-in servers. */
public abstract class CommonTestBase {
    protected TvTencentSdk sdk;
    /** What the listeners heard, one text each. */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void startSdk() throws Exception {
        CommonServers.start();
        sdk = SdkTestSupport.startSdk();
        StandInServer.clearReceived();
    }

    /**
     * Waits about ten seconds: each of 100 rounds idles the main looper so posted callbacks run,
     * then waits up to 100 ms for an event; on timeout the test fails, and the return after fail
     * only meets Java's rule that the method return a value.
     */
    protected String nextEvent() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        fail("no event");
        return null;
    }

    /** The first request to host that matches, waited for up to ten seconds. */
    protected static StandInServer.Request awaitRequest(String host, Predicate<StandInServer.Request> match)
            throws InterruptedException {
        // Each round rescans the whole received list, so a request that arrived before the wait
        // began still matches; 100 rounds of 100 ms make the ten seconds.
        for (int i = 0; i < 100; i++) {
            List<StandInServer.Request> received = StandInServer.received(host);
            for (StandInServer.Request r : received) {
                if (match.test(r)) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        fail("no matching request to " + host);
        return null;
    }
}
