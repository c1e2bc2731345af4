/*
 * Checks the rules the report code rests on, using the local test servers under Robolectric: the
 * order in which a saved box GUID is looked up, the fields of the self-built QUA string, how
 * fetched config values and their defaults are saved, and when the report service queues its next
 * OTT flag fetch after each expire the server returns. Each test starts the servers and the SDK
 * first, then seeds preferences, files or server config. It reads the outcome back from
 * preferences or from the service handler's queue, and puts server config back in finally blocks
 * so later tests see the defaults.
 */
package com.tencent.ktsdk.report;

import static com.tencent.ktsdk.report.ReportTestSupport.app;
import static com.tencent.ktsdk.report.ReportTestSupport.idleFor;
import static com.tencent.ktsdk.report.ReportTestSupport.ottFetchQueued;
import static com.tencent.ktsdk.report.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import report.ReportServers;
import testsupport.SdkTestSupport;

/** The rules that the report jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Before
    public void setUp() throws Exception {
        ReportServers.start();
        SdkTestSupport.startSdk();
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences(GuidDataMng.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Clears the preferences first so a GUID saved by an earlier lookup can't answer; a new
     * GuidDataMng's isHasGUID then tells whether a GUID was found, and that GUID is read back from
     * BOX_GUID, else null.
     */
    private String foundGuid() {
        prefs().edit().clear().commit();
        return new GuidDataMng(app(), null).isHasGUID() ? prefs().getString(GuidDataMng.BOX_GUID, "") : null;
    }

    @Test
    public void savedGuidsAreLookedUpInOrderForThisPt() throws Exception {
        // Marks external storage as mounted so the two files below sit on readable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdkFile = new File(Environment.getExternalStorageDirectory(), ".MtaSdkData/.report.dat");
        File videoFile = new File(Environment.getExternalStorageDirectory(), "KTCP_GUID_DIR/guid_VIDEO");
        String settingsKey = GuidDataMng.SETTINGS_GUID_KEY;

        // The SDK file's fields are guid;secret;pt and the video file's are guid|secret|…|pt|…;
        // the cases below change only the pt field, matched against TESTPT, the PT the QUA test
        // shows the SDK runs with.
        write(sdkFile, "SDKGUID;SDKSECRET;TESTPT");
        write(videoFile, "VIDEOGUID|VIDEOSECRET|VIDEO|TESTPT|10009");
        Settings.System.putString(app().getContentResolver(), settingsKey,
                GUIDDESCoder.encryptData("SETGUID|SETSECRET|VIDEO|TESTPT|10009"));
        // With all three sources on TESTPT, the SDK file wins.
        assertEquals("SDKGUID", foundGuid());

        write(sdkFile, "SDKGUID;SDKSECRET;OTHERPT");
        write(videoFile, "VIDEOGUID|VIDEOSECRET|VIDEO|TESTPT|10009");
        // Once the SDK file carries another pt, the video file is taken next.
        assertEquals("VIDEOGUID", foundGuid());

        write(sdkFile, "SDKGUID;SDKSECRET;OTHERPT");
        write(videoFile, "VIDEOGUID|VIDEOSECRET|VIDEO|OTHERPT|10009");
        Settings.System.putString(app().getContentResolver(), settingsKey,
                GUIDDESCoder.encryptData("SETGUID|SETSECRET|VIDEO|TESTPT|10009"));
        // With both files on another pt, the encrypted Settings.System value is used, and its
        // secret is saved along with its GUID.
        assertEquals("SETGUID", foundGuid());
        assertEquals("SETSECRET", prefs().getString(GuidDataMng.BOX_GUID_SECRET, ""));

        write(sdkFile, "SDKGUID;SDKSECRET;OTHERPT");
        Settings.System.putString(app().getContentResolver(), settingsKey,
                GUIDDESCoder.encryptData("SETGUID|SETSECRET|VIDEO|OTHERPT|10009"));
        // No source matches here: the video file still holds OTHERPT from the earlier write, so
        // the lookup finds nothing.
        assertNull(foundGuid());
    }

    @Test
    public void quaCarriesTheBoxAndSdkFields() throws Exception {
        Context ctx = app();
        String expected = "QV=1&PR=RULES&PT=TESTPT&CHID=10009"
                + "&RL=" + MtaSdkUtils.getScreenResolution(ctx)
                + "&VN=2.1.1&VN_CODE=111&SV=" + Build.VERSION.RELEASE + "&DV=" + MtaSdkUtils.getDevice()
                + "&VN_BUILD=1&MD=" + MtaSdkUtils.getModel(ctx) + "&BD=" + MtaSdkUtils.getBoard(ctx)
                + "&TVKPlatform=" + TvTencentSdk.getmInstance().getPlatformId()
                + "&PluginInfo=" + PluginUtils.getShellVersName() + "_" + PluginUtils.getShellVersCode();
        // The third argument becomes PR, and with no store value set yet the string ends at
        // PluginInfo.
        assertEquals(expected, GuidDataMng.genSelfMtaQUA(ctx, false, "RULES"));

        KtcpMtaSdk.setValue2Sdk("SMARKET", "store1");
        try {
            GuidDataMng.genSelfMtaQUA(ctx, false, "RULES");
            // Once SMARKET has a value it is appended as the last field.
            assertEquals(expected + "&SMARKET=store1", GuidDataMng.genSelfMtaQUA(ctx, false, "RULES"));
            // With the flag true, the whole string comes back URL-encoded as UTF-8.
            assertEquals(URLEncoder.encode(expected + "&SMARKET=store1", "UTF-8"),
                    GuidDataMng.genSelfMtaQUA(ctx, true, "RULES"));
        } finally {
            // Cleared in finally so the store value is not left set for later QUA strings.
            KtcpMtaSdk.setValue2Sdk("SMARKET", "");
        }
    }

    @Test
    public void configValuesAreSavedWithTheirDefaults() {
        int memory = MtaSdkUtils.getTotalMemory();
        // Which memory key applies: e.g. 600000 is not below 512000 but is below 716800, so bucket
        // 2; the P2P config below maps each key to its own bucket number, so the saved value
        // equals the bucket.
        int bucket = memory < 512000 ? 1 : memory < 716800 ? 2 : memory < 1048576 ? 3 : 4;
        ReportServers.setConfig(AllLocalConfigMng.LOGIN_CHECK_PERIOD, "{}");
        // No span is given, so REPORT_SPAN_TIME falls back to 5, while is_can_report false
        // switches reporting off.
        ReportServers.setConfig(AllLocalConfigMng.REPORT_SPAN_TIME, "{\"is_can_report\":false}");
        ReportServers.setConfig(AllLocalConfigMng.P2P_MAX_MEMORY,
                "{\"device_512M\":1,\"device_768M\":2,\"device_1G\":3,\"device_above_1G\":4}");
        // Seeds 99 so the wait below can tell that the empty config has overwritten it, with 0.
        prefs().edit().putInt(AllLocalConfigMng.LOGIN_CHECK_PERIOD, 99).commit();
        try {
            // Loading runs in the background, hence the wait on all three effects before
            // asserting.
            AllLocalConfigMng.loadingCommonCfg(app());
            waitFor("config saved", () -> !ServerTimeHelper.getInstance().isCanReport()
                    && prefs().getInt(AllLocalConfigMng.LOGIN_CHECK_PERIOD, -1) != 99
                    && prefs().getInt(AllLocalConfigMng.P2P_MAX_MEMORY, -1) == bucket);
            assertEquals(5, prefs().getInt(AllLocalConfigMng.REPORT_SPAN_TIME, -1));
            assertEquals(0, prefs().getInt(AllLocalConfigMng.LOGIN_CHECK_PERIOD, -1));
            assertEquals(bucket, prefs().getInt(AllLocalConfigMng.P2P_MAX_MEMORY, -1));
            // The raw JSON is also kept, under the same key, in the commoncfgmanager preferences.
            assertEquals("{}", app().getSharedPreferences("commoncfgmanager", 0)
                    .getString(AllLocalConfigMng.LOGIN_CHECK_PERIOD, ""));
        } finally {
            ReportServers.setConfig(AllLocalConfigMng.LOGIN_CHECK_PERIOD, null);
            ReportServers.setConfig(AllLocalConfigMng.REPORT_SPAN_TIME, null);
            ReportServers.setConfig(AllLocalConfigMng.P2P_MAX_MEMORY, null);
            // Reporting is switched back on because the config above turned it off.
            ServerTimeHelper.getInstance().setIsCanReport(true);
        }
    }

    /** Runs the queued OTT fetch with the server's expire, and checks when the next one comes. */
    private static void fetchAndExpectNextAfter(MtaReportService service, int serverExpire, long expectedMillis) {
        ReportServers.setOttExpire(serverExpire);
        // One millisecond runs the fetch that was due, so it is no longer queued.
        idleFor(1);
        assertFalse(ottFetchQueued(service));
        // The refetch is queued only after the answer comes back on another thread, so this waits
        // in real time.
        waitFor("refetch queued", () -> ottFetchQueued(service));
        // Idling to 2 ms short of the expected delay must leave it queued; for each call but the
        // last, the caller's idleFor(1) plus the next call's idleFor(1) make up those 2 ms, so the
        // next assertFalse shows it ran at exactly the expected delay.
        idleFor(expectedMillis - 2);
        assertTrue(ottFetchQueued(service));
    }

    @Test
    public void ottFlagExpiryIsKeptWithinTenMinutesAndOneDay() {
        prefs().edit().putString(GuidDataMng.BOX_GUID, "BOUNDSGUID").putString(GuidDataMng.BOX_PT, "TESTPT").commit();
        ServiceController<MtaReportService> controller = Robolectric.buildService(MtaReportService.class).create();
        try {
            MtaReportService service = controller.get();
            // The first fetch is still queued at 60049 ms after create, so it falls due at 60050
            // ms, which the next idleFor(1) reaches.
            idleFor(60 * 1000 + 50 - 1);
            assertTrue(ottFetchQueued(service));
            // An expire of 300 s, below ten minutes, and one of 90000 s, above a day, both give a
            // 7200 s delay, while 600 s is used as it is.
            fetchAndExpectNextAfter(service, 300, 7200 * 1000);
            idleFor(1);
            fetchAndExpectNextAfter(service, 600, 600 * 1000);
            idleFor(1);
            fetchAndExpectNextAfter(service, 90000, 7200 * 1000);
        } finally {
            // Puts back the server's 7200 s expire and destroys the service.
            ReportServers.setOttExpire(7200);
            controller.destroy();
        }
    }
}
