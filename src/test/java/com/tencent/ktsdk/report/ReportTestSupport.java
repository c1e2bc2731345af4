package com.tencent.ktsdk.report;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/** Waiting on the report part's background threads and reading what the stand-in servers got. */
final class ReportTestSupport {
    static final String STAT_HOST = "stats.delta.example";
    static final String LOG_HOST = "report.delta.example";
    static final String API_HOST = "api.delta.example";

    private ReportTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's due messages until the value is there (not null, not false). */
    static <T> T waitFor(String what, Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
        return null;
    }

    /** Moves the main looper's clock on, running what falls due. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the report service has its OTT flag fetch queued (MSG_FETCH_OTT_FLAG). */
    static boolean ottFetchQueued(MtaReportService service) {
        try {
            Field field = MtaReportService.class.getDeclaredField("serviceHandler");
            field.setAccessible(true);
            return ((Handler) field.get(service)).hasMessages(106);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The events with this id that the host received, oldest first. */
    static List<JSONObject> events(String host, String eventId) {
        List<JSONObject> list = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.received(host)) {
            try {
                JSONObject json = new JSONObject(r.bodyText());
                if (eventId.equals(json.optString("event_id"))) {
                    list.add(json);
                }
            } catch (Exception e) {
                // not an event
            }
        }
        return list;
    }

    static JSONObject waitEvent(String host, String eventId) {
        return waitFor(eventId + " at " + host, () -> {
            List<JSONObject> list = events(host, eventId);
            return list.isEmpty() ? null : list.get(list.size() - 1);
        });
    }

    static List<StandInServer.Request> requests(String host, String path) {
        List<StandInServer.Request> list = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.received(host)) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }
}
