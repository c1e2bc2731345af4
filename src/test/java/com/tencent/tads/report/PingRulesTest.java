/*
 * Checks how failed pings are kept and retried. Each test makes the AdStandIn server fail /lclick
 * for a set number of tries, sends one click ping through TadPing, and watches two things: the
 * requests the server got and the size of PingHandler's private mEventList, which is read by
 * reflection. nextRetry moves the main looper clock forward by five minutes so the next retry runs
 * without real waiting.
 */
package com.tencent.tads.report;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdTestSupport;
import com.tencent.tads.main.IAdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.AdStandIn;

/**
 * A ping that fails is kept and tried again every five minutes, with its failure count, up to
 * five tries; one still waiting when the SDK stops is sent after the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PingRulesTest {

    /**
     * Builds the least TadOrder a click ping needs here: an oid, which shows up in the request,
     * and a channel.
     */
    private static TadOrder order(String oid) {
        TadOrder order = new TadOrder();
        order.oid = oid;
        order.channel = "news";
        return order;
    }

    /** Pings the handler keeps for a retry. */
    private static int waitingPings() throws Exception {
        // The retry queue has no accessor, so its size is read from the field by reflection.
        Field list = PingHandler.class.getDeclaredField("mEventList");
        list.setAccessible(true);
        return ((List<?>) list.get(PingHandler.get())).size();
    }

    private static void nextRetry() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    @Test
    public void failedPingIsRetriedWithItsCountUntilTheFifthFailure() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        AdTestSupport.startAds();
        // Five failures make every allowed try fail.
        server.failPings("/lclick", 5);
        TadPing.pingClick(order("7001"));
        for (int tries = 1; tries <= 5; tries++) {
            final int n = tries;
            // After each try, waits for exactly n requests and, for tries 1 to 4, for the ping to
            // still be queued; after the fifth try it need not be queued.
            await(() -> received("/lclick").size() == n && (n == 5 || waitingPings() == 1));
            nextRetry();
        }
        // The first send has no rt parameter, and the fifth carries rt 4, the four failures before
        // it.
        assertEquals(null, received("/lclick").get(0).params.get("rt"));
        assertEquals("4", received("/lclick").get(4).params.get("rt"));
        // One more five-minute step plus a short real pause shows that no sixth request follows.
        nextRetry();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, received("/lclick").size());
    }

    @Test
    public void pingWaitingAtStopIsSentAfterTheNextStart() throws Exception {
        AdStandIn server = AdTestSupport.startServer();
        IAdUtil adUtil = AdTestSupport.startAds();
        // Only the first send fails, so the ping is queued once and the resend succeeds.
        server.failPings("/lclick", 1);
        TadPing.pingClick(order("7002"));
        await(() -> waitingPings() == 1);
        adUtil.stopADService();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the service must not send the queued ping.
        assertFalse(received("/lclick").size() > 1);

        // A fresh start must pick up the ping left queued, and send it with the same oid and rt 1
        // for its one earlier failure.
        AdTestSupport.startAds();
        await(() -> received("/lclick").size() == 2);
        assertEquals("7002", received("/lclick").get(1).params.get("oid"));
        assertEquals("1", received("/lclick").get(1).params.get("rt"));
    }
}
