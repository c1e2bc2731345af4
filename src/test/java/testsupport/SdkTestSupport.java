package testsupport;

import android.content.Context;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.report.IRSIVTDataReport;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the SDK as a TV app does, once per test application (Robolectric gives every test a new
 * one). The ids are a test app's own; the app key is none that the SDK's app-key check accepts.
 */
public final class SdkTestSupport {
    public static final String APPID = "test_appid";
    public static final String APPKEY = "test_appkey";
    public static final String LICENSE = "SNM";
    public static final String PR = "VIDEO";
    public static final String PT = "TESTPT";
    public static final String CHANNEL = "10009";

    private SdkTestSupport() {
    }

    public static synchronized TvTencentSdk startSdk() {
        Context app = RuntimeEnvironment.getApplication();
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        if (sdk.getContext() != app) {
            forgetQueuedPlayReports();
            sdk.init(app, APPID, APPKEY, "", "", LICENSE, PR, PT, CHANNEL,
                    TvTencentSdk.SERVER_ENV.SERVER_ENV_RELEASE);
        }
        return sdk;
    }

    /**
     * A new test app is a new process, whose play measurement queue starts from its own (empty)
     * preferences: the reports an earlier test left queued are dropped.
     */
    private static void forgetQueuedPlayReports() {
        try {
            Field instance = IRSIVTDataReport.class.getDeclaredField("instance");
            Field queue = IRSIVTDataReport.class.getDeclaredField("needReportEvent");
            instance.setAccessible(true);
            queue.setAccessible(true);
            Object report = instance.get(null);
            List<?> pending = report == null ? null : (List<?>) queue.get(report);
            if (pending != null) {
                synchronized (report) {
                    pending.clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
