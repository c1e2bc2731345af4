package com.tencent.qqlive.projection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.projection.http.LongPolltProtocolManager;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.utils.ProjectionReportError;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test a new application, while the projection module keeps singletons:
 * reset() closes the long poll of the last test and drops them, so that the next start builds
 * them on this test's application.
 */
public final class ProjectionTestSupport {
    private ProjectionTestSupport() {
    }

    public static void reset() throws Exception {
        Projection old = (Projection) get(Projection.class, "mInstance");
        if (old != null) {
            old.disConnect();
        }
        for (Class<?> c : new Class<?>[] {Projection.class, ProjectionTVBaseInfoManager.class,
                ProjectionMemberManager.class}) {
            set(c, "mInstance", null);
        }
        set(Projection.class, "mToast", null);
        set(LongPolltProtocolManager.class, "_instance", null);
        ((Map<?, ?>) get(ProjectionReportError.class, "mReportHistoryMap")).clear();
        PostProtocolManager.getInstance().getRequestMap().clear();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (java.util.ConcurrentModificationException e) {
                // a background thread broadcast while the condition read the broadcasts: read again
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static TvBindPhoneInfo phone(String guid, String nick, int loginFlag) {
        return new TvBindPhoneInfo(guid, "phone of " + nick, "http://pic.example/" + guid, nick, 0,
                loginFlag, "", "openid-" + guid, "token-" + guid, 0);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
