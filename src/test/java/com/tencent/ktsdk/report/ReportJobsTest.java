/*
 * Checks the report module's jobs as a TV app triggers them, starting from a fresh SDK and cleared
 * request records in each test. The SDK only asks for MtaReportService to be started, so
 * startReportService builds it through Robolectric. It keeps the controller in the service field,
 * and tearDown destroys it. Assertions read three sources: the SharedPreferences under
 * GuidDataMng.PREFS_NAME, events recorded per host through waitEvent, and raw requests through
 * requests or StandInServer.received. Time-driven work is moved on with idleFor.
 */
package com.tencent.ktsdk.report;

import static com.tencent.ktsdk.report.ReportTestSupport.API_HOST;
import static com.tencent.ktsdk.report.ReportTestSupport.LOG_HOST;
import static com.tencent.ktsdk.report.ReportTestSupport.STAT_HOST;
import static com.tencent.ktsdk.report.ReportTestSupport.app;
import static com.tencent.ktsdk.report.ReportTestSupport.events;
import static com.tencent.ktsdk.report.ReportTestSupport.idleFor;
import static com.tencent.ktsdk.report.ReportTestSupport.ottFetchQueued;
import static com.tencent.ktsdk.report.ReportTestSupport.requests;
import static com.tencent.ktsdk.report.ReportTestSupport.waitEvent;
import static com.tencent.ktsdk.report.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.ReportServers;
import standin.StandInServer;
import testsupport.SdkTestSupport;

/** The report part's jobs, each started from TvTencentSdk as a TV app does. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private TvTencentSdk sdk;
    private ServiceController<MtaReportService> service;

    @Before
    public void setUp() throws Exception {
        ReportServers.start();
        // Clearing the recorded requests means waits and counts only see what this test sent.
        StandInServer.clearReceived();
        sdk = SdkTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        // service stays null in tests that never start the report service.
        if (service != null) {
            service.destroy();
        }
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences(GuidDataMng.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The system creates the service that KtcpMtaSdk started, and runs its first messages. */
    private MtaReportService startReportService() {
        service = Robolectric.buildService(MtaReportService.class).create();
        // create runs onCreate; the 150 ms idle lets the messages it first posts run before the
        // test goes on.
        idleFor(150);
        return service.get();
    }

    @Test
    public void sdkInitStartsReporting() throws Exception {
        // Starting the SDK installs its own uncaught exception handler and creates today's daily
        // log file.
        assertEquals("com.tencent.ktsdk.common.ExceptionHandler",
                Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        assertTrue(new File(TVCommonLog.getDailyLogFile(new Date())).exists());
        // startSdk only requested the service; Robolectric records the intent instead of creating
        // it, which is why startReportService builds it by hand.
        Intent started = waitFor("report service start", () -> shadowOf(app()).getNextStartedService());
        ComponentName component = started.getComponent();
        assertEquals(MtaReportService.class.getName(), component.getClassName());
        // getServiceInfo throws if the component is not declared in the manifest, so this line
        // checks that it is.
        app().getPackageManager().getServiceInfo(component, 0);

        startReportService();
        JSONObject created = waitEvent(STAT_HOST, "onCreate");
        assertEquals("10009", created.getString("channel"));
    }

    @Test
    public void appEventsBecomeMtaEvents() throws Exception {
        sdk.getReportInterface().init("BOARD1", "MODEL1", "mta-key");
        String[] types = {"begin", "end", "kv"};
        // event_type 1, 2 and 3 map to begin, end and kv through types[type - 1]; for example type
        // 2 gives "end".
        for (int type = 1; type <= 3; type++) {
            sdk.getReportInterface().mtaReport("{\"event_id\":\"app_event_" + type + "\",\"event_type\":" + type
                    + ",\"pr\":\"VIDEO\",\"data\":{\"cid\":\"c1\",\"appid\":\"ignored\"}}");
        }
        for (int type = 1; type <= 3; type++) {
            JSONObject event = waitEvent(STAT_HOST, "app_event_" + type);
            assertEquals(types[type - 1], event.getString("type"));
            JSONObject kv = event.getJSONObject("kv");
            assertEquals("c1", kv.getString("cid"));
            // The data's own appid passes through unchanged, while apk_name, qua and all_sdk_vers
            // are added to it.
            assertEquals("ignored", kv.getString("appid"));
            assertEquals(app().getPackageName(), kv.getString("apk_name"));
            assertTrue(kv.getString("qua").startsWith("QV=1&PR=VIDEO&PT=TESTPT&CHID=10009"));
            assertTrue(kv.getString("all_sdk_vers").contains("report_sdk_vers: V2.0.4"));
        }
        assertEquals("MODEL1", prefs().getString("box_model", ""));
        assertEquals("mta-key", prefs().getString("box_mat_key", ""));
    }

    @Test
    public void boxRegistersGuidAndReusesIt() throws Exception {
        // The storage is mounted so that .report.dat can be written under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.System.putString(app().getContentResolver(), "android_id", "box-1");
        startReportService();

        String saved = waitFor("guid saved", () -> Settings.System.getString(app().getContentResolver(),
                GuidDataMng.SETTINGS_GUID_KEY));
        String guid = prefs().getString(GuidDataMng.BOX_GUID, "");
        // The GUID registered for android_id "box-1" is the one ReportServers.guidFor derives for
        // that id.
        assertEquals(ReportServers.guidFor("box-1"), guid);
        String secret = prefs().getString(GuidDataMng.BOX_GUID_SECRET, "");
        assertFalse(secret.isEmpty());
        assertEquals(guid, sdk.getGuid());
        assertEquals(secret, sdk.getGuidToken());
        // The Settings value decrypts to GUID, secret, PR, PT and channel joined by "|", while the
        // file below joins GUID, secret and PT with ";".
        assertEquals(guid + "|" + secret + "|VIDEO|TESTPT|10009", GUIDDESCoder.decryptData(saved));
        File file = new File(Environment.getExternalStorageDirectory(), ".MtaSdkData/.report.dat");
        assertEquals(guid + ";" + secret + ";TESTPT", new String(Files.readAllBytes(file.toPath())));

        // With a GUID already saved, isHasGUID answers without a new get_guid request, so the
        // count stays the same.
        int asked = requests(API_HOST, "/pivos-tvbin/auth/get_guid").size();
        assertTrue(new GuidDataMng(app(), null).isHasGUID());
        assertEquals(asked, requests(API_HOST, "/pivos-tvbin/auth/get_guid").size());
    }

    @Test
    public void reportServiceFetchesConfigAndServerTimeAndCountsForegroundApps() throws Exception {
        prefs().edit().putString(GuidDataMng.BOX_GUID, "SAVEDGUID").putString(GuidDataMng.BOX_PT, "TESTPT").commit();
        ReportServers.setConfig(AllLocalConfigMng.LOGIN_CHECK_PERIOD, "{\"check_period\":30}");
        ReportServers.setConfig(AllLocalConfigMng.REPORT_SPAN_TIME, "{\"time_span_min\":10,\"is_can_report\":true}");
        // The stored last date lies in the past, so the app live time for that date is reported
        // and the last date then moves on.
        ServerTimeHelper.getInstance().setLastDate("20000101");
        ServerTimeHelper.getInstance().setAppLiveTime("com.example.tvapp", 15);
        startReportService();

        waitFor("config saved", () -> prefs().getInt(AllLocalConfigMng.REPORT_SPAN_TIME, -1) == 10);
        assertEquals(30, prefs().getInt(AllLocalConfigMng.LOGIN_CHECK_PERIOD, -1));
        long now = System.currentTimeMillis() / 1000;
        // Server time is accepted if it is within 60 s of the local clock; it comes from a
        // /checktime request.
        assertTrue(Math.abs(waitFor("server time", () -> {
            long t = ServerTimeHelper.getInstance().getServerTime();
            return t > 0 ? t : null;
        }) - now) < 60);
        assertFalse(requests("vv.delta.example", "/checktime").isEmpty());

        JSONObject live = waitEvent(STAT_HOST, ReportAppMng.EVENT_ID_APP_LIVE_TIME).getJSONObject("kv");
        assertEquals("20000101", live.getString("date"));
        assertTrue(live.getString("app_live_time").contains("com.example.tvapp"));
        assertFalse(ServerTimeHelper.getInstance().getLastDate().equals("20000101"));
    }

    @Test
    public void reportServiceReportsTheBoxAndChecksThePlugin() throws Exception {
        prefs().edit().putString(GuidDataMng.BOX_GUID, "BOXGUID").putString(GuidDataMng.BOX_PT, "TESTPT").commit();
        startReportService();
        String apps = waitEvent(STAT_HOST, ReportAppMng.EVENT_ID_APP_LIST).getJSONObject("kv").getString("app_list");
        assertTrue(apps.contains(app().getPackageName()));
        waitEvent(STAT_HOST, ConstUtils.EVENT_ID_SDK_INIT);

        // The plugin check's uastream event is looked for only after 4 s of idle time.
        idleFor(4000);
        assertTrue(waitEvent(LOG_HOST, "tv_unisdk_uastream").getJSONObject("kv").has("plugin_code"));
    }

    @Test
    public void ottFlagIsFetchedAndRefetchedAfterItsExpiry() throws Exception {
        prefs().edit().putString(GuidDataMng.BOX_GUID, "OTTGUID").putString(GuidDataMng.BOX_PT, "TESTPT").commit();
        // With a 3600 s expiry, the refetch is still queued 1 ms before the expiry (3600 × 1000 −
        // 1 ms) and runs on the next millisecond, changing the flag from 1 to 3.
        ReportServers.setOttExpire(3600);
        startReportService();
        idleFor(60 * 1000);
        waitFor("ott flag saved", () -> prefs().getInt(GuidDataMng.BOX_OTT_FLAT, 0) == 1);
        assertEquals(1, KtcpMtaSdk.getOttFlag(app()));
        waitFor("refetch queued", () -> ottFetchQueued(service.get()));

        ReportServers.setPayCapable("OTTGUID", true);
        try {
            idleFor(3600 * 1000 - 1);
            assertTrue(ottFetchQueued(service.get()));
            idleFor(1);
            assertFalse(ottFetchQueued(service.get()));
            waitFor("pay-capable flag", () -> prefs().getInt(GuidDataMng.BOX_OTT_FLAT, 0) == 3);
            assertEquals(3, KtcpMtaSdk.getOttFlag(app()));
        } finally {
            // Pay capability is reset in finally because ReportServers keeps its state after the
            // test ends.
            ReportServers.setPayCapable("OTTGUID", false);
        }
    }

    @Test
    public void playerLogReportsBecomeErrorEventsOrLogUploads() throws Exception {
        Map<String, String> log = new HashMap<>();
        // The invalid_vinfo keys become an error feedback event, with req and except in its des
        // field; trigger_check_speed set to 1 opens NetworkSpeedActivity.
        log.put("invalid_vinfo_request", "http://vinfo.example/getvinfo?vid=v1");
        log.put("invalid_vinfo_exception", "timeout");
        log.put("trigger_check_speed", "1");
        startReportService();
        TVK_SDKMgr.OnLogReportListener engineLog = TVK_SDKMgr.getOnLogReportListener();
        engineLog.onLogReport(log);

        String errmsg = waitEvent(LOG_HOST, "unisdk_error_feedback").getJSONObject("kv").getString("errmsg");
        assertTrue(errmsg.contains("des=req=http://vinfo.example/getvinfo?vid=v1,except=timeout"));
        assertTrue(errmsg.contains("&all_sdk_vers=shell_versCode"));
        waitEvent(STAT_HOST, ConstUtils.STAT_EVENT_ID);
        assertTrue(shadowOf(app()).getNextStartedActivity().getComponent().getClassName()
                .endsWith("NetworkSpeedActivity"));

        Map<String, String> upload = new HashMap<>();
        // A player_error entry leads instead to a log upload of type auto that carries the error
        // code.
        upload.put("player_error", "1300080");
        engineLog.onLogReport(upload);
        StandInServer.Request posted = waitFor("log upload", () -> {
            List<StandInServer.Request> list = requests(LOG_HOST, "/log/upload");
            return list.isEmpty() ? null : list.get(0);
        });
        assertEquals("auto", posted.params.get("type"));
        assertEquals("1300080", posted.params.get("player_error"));
    }

    @Test
    public void playerPlaysAreMeasuredAndKeptWhileOffline() throws Exception {
        KTTV_IProxyFactory factory = sdk.getPlayerSdkMgr().getProxyFactory();
        KTTV_IMediaPlayer player = factory.createMediaPlayer(app(), factory.createVideoView(app()));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the start report is not sent; it is queued in isr_cache_data, and
        // the 300 ms sleep gives a send time to happen if it were going to.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.openMediaPlayer(app(), new KTTV_UserInfo(), new KTTV_PlayerVideoInfo("cid1", "vid1"), "hd", 0, 0);
        Thread.sleep(300);
        assertTrue(StandInServer.received("irs01.com").isEmpty());
        assertTrue(prefs().getString("isr_cache_data", "").contains("type=start&v_id=vid1"));

        // Back online, stop sends the queued start and then a heart_beat, and the stored irs_data
        // becomes empty.
        shadowOf(cm).setActiveNetworkInfo(online);
        player.stop();
        waitFor("both sent", () -> irsReports("vid1").size() >= 2);
        assertEquals("start", irsReports("vid1").get(0).params.get("type"));
        assertEquals("heart_beat", irsReports("vid1").get(1).params.get("type"));
        waitFor("queue emptied", () -> prefs().getString("isr_cache_data", "").contains("\"irs_data\":\"\""));
    }

    /**
     * Keeps the irs01.com requests for one v_id, in the order they were received.
     */
    private static java.util.List<StandInServer.Request> irsReports(String vid) {
        java.util.List<StandInServer.Request> list = new java.util.ArrayList<>();
        for (StandInServer.Request r : StandInServer.received("irs01.com")) {
            if (vid.equals(r.params.get("v_id"))) {
                list.add(r);
            }
        }
        return list;
    }

    @Test
    public void receiverTakesBootAndOpenLog() {
        try {
            // The two broadcasts set static flags, so the finally block clears them; otherwise
            // they would stay set for later tests in the same JVM.
            app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            app().sendBroadcast(new Intent("com.tencent.ktsdk.report.OPEN_MTA_LOG"));
            idleFor(10);
            assertTrue(ConstUtils.isBootReport);
            assertTrue(ConstUtils.isOpenMtaLog);
        } finally {
            ConstUtils.isBootReport = false;
            ConstUtils.isOpenMtaLog = false;
        }
    }

    @Test
    public void versionsAndPlayerReportString() throws Exception {
        String vers = KtcpMtaSdk.getVersInfo();
        assertTrue(vers.contains("report_sdk_vers: V2.0.4"));
        assertTrue(vers.contains("charge_sdk_vers: " + com.tencent.ktsdk.vipcharge.VipchargeInstance.getVersion()));
        assertEquals("2", KtcpMtaSdk.getSDKInfo().get("pay_level"));

        // With this call's empty second argument, the JSON has no PlayScene key; the first and
        // third arguments come back as ChannelID and round_play_id.
        JSONObject report = new JSONObject(KtcpMtaSdk.getPlayerReportString("ch1", "", "round1"));
        assertEquals(SdkTestSupport.APPID, report.getString("appid"));
        assertEquals("qq", report.getString("openid_type"));
        assertEquals("ch1", report.getString("ChannelID"));
        assertEquals("round1", report.getString("round_play_id"));
        assertFalse(report.has("PlayScene"));
        assertTrue(report.getString("qua").startsWith("QV=1&PR=VIDEO"));
    }
}
