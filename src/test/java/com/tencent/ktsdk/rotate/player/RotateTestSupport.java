/*
 * Polling helper for tests whose results come from background threads but are delivered through
 * the paused Robolectric main looper; it also holds a shared host constant.
 */
package com.tencent.ktsdk.rotate.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until a condition holds, for answers from background threads. */
final class RotateTestSupport {
    static final String HOST = "http://stream-c.example";

    private RotateTestSupport() {
    }

    /**
     * Each round first runs every task queued on the main looper, so answers posted there land
     * before the condition is checked. The test fails once 10 seconds pass, and otherwise the loop
     * sleeps 10 ms between rounds.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
