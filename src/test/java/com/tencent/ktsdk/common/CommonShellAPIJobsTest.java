/*
 * Checks, through the TvTencentSdk instance that CommonTestBase starts, the jobs CommonShellAPI
 * does for an app: choosing the licence domain from the licence and server environment, refusing
 * app keys it cannot verify, passing the account to reports and the player, delivering TV tickets
 * to the app's listener, and reporting the plugin upgrade check. Tests that change singleton state
 * (the sdk's licence, the API's environment, its cached domain, the account) put it back in
 * finally blocks, because later tests share the same CommonShellAPI instance. Asynchronous results
 * come through the inherited events queue and nextEvent, and outgoing requests through
 * awaitRequest.
 */
package com.tencent.ktsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ktsdk.common.core.PlatformParser;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUpdate;
import com.tencent.ktsdk.report.ConfigDataMng;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** CommonShellAPI's jobs as an app reaches them through TvTencentSdk. */
@RunWith(RobolectricTestRunner.class)
public class CommonShellAPIJobsTest extends CommonTestBase {

    @Test
    public void licenceAndServerEnvPickTheDomainOfTheSdksUrls() {
        // The test app's licence is SNM, on the release servers.
        assertEquals("stream-c.example", sdk.getLicenseDomain());
        // The default global config url is expected to begin with the domain checked above, so
        // both assertions fail together if the licence picks the wrong domain.
        assertTrue(UrlConstants.CGIPrefix.DEFAULT_CGI_GLOBAL_CONFIG.startsWith("http://stream-c.example/"));
    }

    @Test
    public void licenceToDomainRules() throws Exception {
        // Each row is licence, environment suffix and expected domain; the rows expect the licence
        // match to ignore case (cibn, snm), TEST to prefix the domain with 1., PRERELEASE with 2.,
        // and an empty licence to fall to the GITV domain.
        String[][] cases = {
                {"CIBNTV", "RELEASE", "stream-a.example"}, {"cibn", "TEST", "1.stream-a.example"},
                {"ICNTV", "PRERELEASE", "2.stream-b.example"}, {"CNTV", "RELEASE", "stream-b.example"},
                {"snm", "TEST", "1.stream-c.example"}, {"SARFT", "RELEASE", "stream-d.example"},
                {"GITV", "RELEASE", "stream-e.example"}, {"", "PRERELEASE", "2.stream-e.example"},
        };
        CommonShellAPI api = CommonShellAPI.getmInstance();
        try {
            for (String[] c : cases) {
                // mLicense is private, so it is written by reflection through setField, while the
                // environment goes through the public setter.
                setField(TvTencentSdk.class, sdk, "mLicense", c[0]);
                // The row's suffix becomes the enum constant, e.g. TEST gives SERVER_ENV_TEST; a
                // misspelt row would throw IllegalArgumentException from valueOf.
                api.setServerEnv(TvTencentSdk.SERVER_ENV.valueOf("SERVER_ENV_" + c[1]));
                // Clearing the cached mLicenseDomain is what makes the next getLicenseDomain
                // choose again; without it every row would get the first row's domain, as the
                // check after the loop shows.
                setField(CommonShellAPI.class, api, "mLicenseDomain", "");
                // The message names the row, e.g. "ICNTV PRERELEASE", so a failure points at its
                // case.
                assertEquals(c[0] + " " + c[1], c[2], sdk.getLicenseDomain());
            }
            // The domain is chosen once: a later environment does not change it.
            api.setServerEnv(TvTencentSdk.SERVER_ENV.SERVER_ENV_RELEASE);
            // The last row cached the domain for the empty licence on PRERELEASE, so switching to
            // RELEASE still returns 2.stream-e.example.
            assertEquals("2.stream-e.example", sdk.getLicenseDomain());
        } finally {
            // Restores the SNM licence on release servers with an empty cache, the state the first
            // test expects, since the singleton outlives this test.
            setField(TvTencentSdk.class, sdk, "mLicense", "SNM");
            api.setServerEnv(TvTencentSdk.SERVER_ENV.SERVER_ENV_RELEASE);
            setField(CommonShellAPI.class, api, "mLicenseDomain", "");
        }
    }

    @Test
    public void appKeyCheckRefusesKeysItCannotVerify() {
        // Both the app's own key and an empty key give an empty string, the refusal this test
        // expects.
        assertEquals("", PlatformParser.verifyAppKey(sdk.getAppkey()));
        assertEquals("", PlatformParser.verifyAppKey(""));
        // the player engine verifies no key either, so an unverified key gets no platform id
        assertTrue(sdk.initPlayerSdk());
        assertEquals("", CommonShellAPI.getmInstance().getPlatformId());
    }

    @Test
    public void accountIsHandedToReportAndPlayerAndKeysAreKept() throws Exception {
        CommonShellAPI api = CommonShellAPI.getmInstance();
        // The account is set once and read back from several places in checkAccount; the finally
        // block blanks it and the persisted openid so other tests start without one.
        api.setOpenIdAccessToken("open-1", "token-1");
        api.setThirdAccountId("third-1");
        try {
            checkAccount(api);
        } finally {
            api.setOpenIdAccessToken("", "");
            api.setThirdAccountId("");
            CommonShellAPI.setStringForKey("openid", "");
        }
    }

    /**
     * The values given to CommonShellAPI must come back from the sdk, from GuidDataMng for reports
     * and from the player's extra info JSON, which also carries the sdk's appid.
     */
    private void checkAccount(CommonShellAPI api) throws Exception {

        assertEquals("open-1", sdk.getOpenId());
        assertEquals("token-1", sdk.getAccessToken());
        assertEquals("third-1", api.getThirdAccountId());
        assertEquals("open-1", GuidDataMng.getOpenId());
        // getExtraInfo returns JSON text; JSONObject.getString throws when a key is absent, so a
        // missing openid or access_token fails the test instead of comparing as empty.
        JSONObject extra = new JSONObject(TencentVideo.getExtraInfo());
        assertEquals("open-1", extra.getString("openid"));
        assertEquals("token-1", extra.getString("access_token"));
        assertEquals(sdk.getAppid(), extra.getString("appid"));

        // The key is written to the mta_sdk_pref shared preferences, as reading the same key
        // straight from that file shows.
        CommonShellAPI.setStringForKey("openid", "open-2");
        assertEquals("open-2", CommonShellAPI.getStringForKey("openid", ""));
        assertEquals("open-2", sdk.getContext().getSharedPreferences("mta_sdk_pref", 0).getString("openid", ""));
        // A key never written gives back the caller's default.
        assertEquals("none", CommonShellAPI.getStringForKey("never-set", "none"));
    }

    @Test
    public void tvTicketsReachTheAppsListener() throws Exception {
        // The listener only records the outcome in events; nextEvent idles the main looper so
        // callbacks posted there run before it reads.
        TvTencentSdk.OnTVSKeyListener listener = new TvTencentSdk.OnTVSKeyListener() {
            @Override
            public void OnTVSKeySuccess(String skey) {
                events.add("ok " + skey);
            }

            @Override
            public void OnTVSKeyFail(int errCode, String errMsg) {
                events.add("fail " + errCode);
            }
        };
        sdk.getSKeyAsync(sdk.getContext(), listener);
        // A plain ticket is expected to begin with tv_.
        assertTrue(nextEvent().startsWith("ok tv_"));
        sdk.getVirtualTVSKey(sdk.getContext(), 42L, "vtoken", "token", listener);
        // The virtual ticket carries the id 42 that was passed in, so it begins vtv_42_.
        assertTrue(nextEvent().startsWith("ok vtv_42_"));
    }

    @Test
    public void pluginUpgradeCheckCallsBackAndIsReported() throws Exception {
        // The callback only records finished; by then the check is expected to have sent a report
        // event to the report log host.
        CommonShellAPI.getmInstance().startCheckPluginUpgrade(new PluginUpdate.DynamicLibsUpgradeCallBack() {
            @Override
            public void libsUpgradeFinished() {
                events.add("finished");
            }
        });
        assertEquals("finished", nextEvent());
        // awaitRequest scans the host for a /report request whose body mentions
        // PluginUpdate.EVENT_CHECK, passing over other reports, and that body is parsed as the
        // event JSON.
        JSONObject event = new JSONObject(awaitRequest(ConfigDataMng.getInstance().getMtaReporgLogHost(),
                r -> r.path.equals("/report") && r.bodyText().contains(PluginUpdate.EVENT_CHECK)).bodyText());
        assertEquals("tv_unisdk_uastream", event.getString("event_id"));
        JSONObject kv = event.getJSONObject("kv");
        assertEquals("unisdk", kv.getString("plugin_name"));
        // The kv block carries the plugin name, the plugin code from SDKVersionMng as text, and
        // the sdk's channel.
        assertEquals(String.valueOf(SDKVersionMng.UniSdk_Plugin_Code), kv.getString("plugin_code"));
        assertEquals(sdk.getChannel(), kv.getString("channel_id"));
    }

    /**
     * getDeclaredField looks only at cls itself, so a field declared in a superclass throws
     * NoSuchFieldException; setAccessible lets private fields be written.
     */
    private static void setField(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
