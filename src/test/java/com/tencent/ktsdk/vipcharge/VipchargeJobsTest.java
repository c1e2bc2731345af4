/*
 * Drives each VIP job through the SDK's interface as an app would. It checks what the job leaves
 * behind: the saved account, loaded page URLs, server requests and the Recorder's events. Page
 * tests build the activity from the intent the job started, then call the object registered as the
 * page's "OpenTV" JavaScript interface, as the web page would. Expiry tests move Robolectric's
 * clock and watch the looper of the thread named CheckLoginExpireThread through the two static
 * helpers at the end.
 */
package com.tencent.ktsdk.vipcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.tencent.ktsdk.common.AppFilePaths;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.CHARGE_MONTH;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.CHARGE_SCENES;
import com.tencent.ktsdk.report.GuidDataMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import testsupport.SdkTestSupport;

/** The VIP part's jobs, each started from TvTencentSdk as an app would. */
@RunWith(RobolectricTestRunner.class)
public class VipchargeJobsTest extends VipTestBase {

    @Test
    public void initSetsTheServerAndTheAccountIsSavedAndReadBack() {
        // Init copies the SDK's license domain and app id into UrlConstants. With no account
        // saved, the login counts as expired until setAccountInfo stores one, which then reads
        // back with isExpired "0".
        assertEquals(sdk.getLicenseDomain(), UrlConstants.getDomain());
        assertEquals(SdkTestSupport.APPID, UrlConstants.getAppId());
        assertTrue(VipchargeInstance.isLoginExpired());

        assertTrue(vip.setAccountInfo(account("open1", "token1")));
        AccountBaseInfo read = vip.getLoginUserBaseInfo();
        assertEquals("open1", read.openId);
        assertEquals("token1", read.accessToken);
        assertEquals("0", read.isExpired);
        assertEquals("open1", sdk.getOpenId());
        assertEquals("token1", sdk.getAccessToken());
        assertFalse(VipchargeInstance.isLoginExpired());
    }

    @Test
    public void loginScreenLoadsTheLoginPageAndItsLoginSavesTheAccount() throws Exception {
        // startLogin only starts LoginActivity. The test builds the activity from that intent, so
        // the page and its JavaScript interface exist only after setup().
        vip.startLogin(app, true, events);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                nextStartedActivity(LoginActivity.class)).setup().get();
        WebView web = webViewOf(activity);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://" + sdk.getLicenseDomain()
                + "/i-tvbin/tpl?proj=kukai&page=kukai-login&appver=1&bid=31001&appid=" + SdkTestSupport.APPID));
        // The object registered as "OpenTV" is a LoginActivity; calling its methods plays the part
        // of the page's script.
        LoginActivity page = (LoginActivity) shadowOf(web).getJavascriptInterface("OpenTV");

        View progress = activity.findViewById(ResHelper.getIdResIDByName(activity, "base_preparing_progress_bar"));
        // Loading changes are posted to the main looper, so the looper is idled after each one
        // before the progress bar's visibility is read.
        page.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        page.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Once the main looper runs, screenCap has written exactly one file into the screen
        // capture directory.
        page.screenCap();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new File(AppFilePaths.getScreenCapDir(activity)).list().length);

        // The argument order here is nick, face, openId, token. A valid login reports success,
        // finishes the activity and replaces the saved token.
        page.onlogin("nick", "face", "open2", "token2", 1, "third", "thirdName");
        assertEquals("LoginSuccess:open2", next());
        assertTrue(activity.isFinishing());
        assertEquals("token2", vip.getLoginUserBaseInfo().accessToken);
    }

    @Test
    public void loginViewLoadsTheQrPageAndReportsItsEvents() throws Exception {
        // Unlike startLogin, the QR view is returned directly and already loaded, with no activity
        // involved.
        WebView view = (WebView) vip.createLoginQrcodeView(events);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://" + sdk.getLicenseDomain()
                + "/i-tvbin/pay/tpl?proj=pay&page=skyworth_tvlogin&tvid="));
        LoginViewUtils.QQLiveTVImpl page =
                (LoginViewUtils.QQLiveTVImpl) shadowOf(view).getJavascriptInterface("OpenTV");

        // A first argument of 1 yields QrcodeSuccess and 2 yields ViewLoginFail; the other
        // arguments are not checked.
        page.notify(1, 1001, "", "");
        assertEquals("QrcodeSuccess", next());
        page.notify(2, 2002, "", "");
        assertEquals("ViewLoginFail", next());
        page.onlogin("nick", "face", "open3", "token3", 1, "", "");
        assertEquals("ViewLoginSuccess", next());
        assertEquals("open3", vip.getLoginUserBaseInfo().openId);

        // destroyLoginQrcodeView destroys the same WebView it handed out.
        vip.destroyLoginQrcodeView();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void logoutDeletesTheAccountAndStopsTheExpiryCheck() throws Exception {
        // With a listener and an account set, CheckLoginExpireThread is alive. Logout then clears
        // the saved account, and the SDK's ids become empty strings.
        vip.setLoginExpireListener(events);
        vip.setAccountInfo(account("open4", "token4"));
        assertTrue(expiryThreadAlive());

        vip.Logout();
        assertNull(vip.getLoginUserBaseInfo());
        assertEquals("", sdk.getOpenId());
        assertEquals("", sdk.getAccessToken());
        // The thread ends asynchronously, so the test waits up to 100 × 50 ms = 5 s before
        // asserting it is gone.
        for (int i = 0; i < 100 && expiryThreadAlive(); i++) {
            Thread.sleep(50);
        }
        assertFalse(expiryThreadAlive());
    }

    @Test
    public void chargePageLoadsTheVipPayPageAndItsPaymentReachesTheListener() throws Exception {
        // An account is saved first so the pay URL carries its openid and access_token.
        vip.setAccountInfo(account("open5", "token5"));
        vip.startCharge(app, CHARGE_MONTH.CHARGE_MONTH_THREE, CHARGE_SCENES.CHARGE_FROM_CH, 5, "cid5", events);
        Intent intent = nextStartedActivity(ChargeForMultiVIPActivity.class);
        ChargeForMultiVIPActivity activity =
                Robolectric.buildActivity(ChargeForMultiVIPActivity.class, intent).setup().get();
        String url = shadowOf(webViewOf(activity)).getLastLoadedUrl();
        // CHARGE_MONTH_THREE shows up as month=3 and CHARGE_FROM_CH as from=200; the bid and cid
        // pass through as vipbid=5 and cid=cid5.
        assertTrue(url, url.startsWith("http://" + sdk.getLicenseDomain()
                + "/i-tvbin/pay/tpl?proj=pay&page=vip&month=3&from=200&vipbid=5&cid=cid5&appver=1"));
        assertTrue(url, url.contains("&openid=open5&access_token=token5"));

        ChargeForMultiVIPActivity page =
                (ChargeForMultiVIPActivity) shadowOf(webViewOf(activity)).getJavascriptInterface("OpenTV");
        // onPay with both codes 0 reports ChargeSuccess and finishes the page.
        page.onPay("pay", 0, 0);
        assertEquals("ChargeSuccess", next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipInfoIsUnpaidUntilTheServerGrantsItAndCoversNameTheirBids() throws Exception {
        // Cover cid6 holds bids 3 and 5, so the info lists both, and both stay unpaid until one is
        // granted.
        server.setCoverBids("cid6", 3, 5);
        vip.setAccountInfo(account("open6", "token6"));
        vip.getOttVipInfo(events);
        assertEquals("VipInfo:3=0 5=0", next());

        // The grant for bid 5 runs from one second ago to 86400000 ms (one day) ahead, so it is
        // valid now and only bid 5 turns to 1.
        server.grantVip("open6", 5, System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
        vip.getOttVipInfo(events);
        assertEquals("VipInfo:3=0 5=1", next());
        // The last request to the license domain is the info query, and it sends the saved token.
        List<StandInServer.Request> sent = StandInServer.received(sdk.getLicenseDomain());
        assertEquals("token6", sent.get(sent.size() - 1).params.get("access_token"));

        vip.getOttIdByCid("cid6", events);
        assertEquals("Bids:[3, 5]", next());
    }

    @Test
    public void refreshedTokenIsSavedAndTheOldOneIsExpired() throws Exception {
        vip.setAccountInfo(account("open7", "token7"));
        // The refresh returns a token different from the old one and saves it as the account's
        // token. Afterwards the server reports the old token expired and the new one not.
        vip.authRefreshToken("open7", "token7", events);
        String answer = next();
        assertTrue(answer, answer.startsWith("Token:"));
        String newToken = answer.substring("Token:".length());
        assertNotEquals("token7", newToken);
        assertEquals(newToken, vip.getLoginUserBaseInfo().accessToken);

        vip.isTokenExpired("token7", events);
        assertEquals("Expired:true", next());
        vip.isTokenExpired(newToken, events);
        assertEquals("Expired:false", next());
    }

    @Test
    public void expiryCheckPollsTheLoginStateAndEndsTheSessionWhenTheServerDoes() throws Exception {
        vip.setLoginExpireListener(events);
        vip.setAccountInfo(account("open8", "token8"));
        // Advancing the clock 11 seconds lets the first expiry check come due.
        // awaitNextExpiryCheck returns once that check has run and scheduled its next run, so the
        // check's request is the last one logged.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        awaitNextExpiryCheck();
        List<StandInServer.Request> sent = StandInServer.received(sdk.getLicenseDomain());
        StandInServer.Request poll = sent.get(sent.size() - 1);
        assertEquals("/i-tvbin/login/loginstate", poll.path);
        // The check sends the account in a Cookie header, and a login the server still holds keeps
        // the account.
        assertTrue(poll.header("Cookie"), poll.header("Cookie").contains(";openid=open8;access_token=token8;"));
        assertEquals("open8", vip.getLoginUserBaseInfo().openId);

        server.endLogin("open8");
        // Advances the clock by the configured check period in minutes, with 1440 (one day) passed
        // as the default. The next check then runs, sees the ended login, reports code 2 with its
        // message and deletes the account.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(GuidDataMng.getIntForKey(null, "login_check_period", 1440)));
        assertEquals("LoginExpire:2:login expired", next());
        assertNull(vip.getLoginUserBaseInfo());
    }

    /** Waits until the expiry check has run and posted its next run. */
    static void awaitNextExpiryCheck() throws InterruptedException {
        // Gives the check up to 200 × 50 ms = 10 s. A task scheduled later than the current uptime
        // on that thread's looper means the check has posted its next run.
        for (int i = 0; i < 200; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("CheckLoginExpireThread")
                        && shadowOf(looper).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis()) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the expiry check did not run");
    }

    static boolean expiryThreadAlive() {
        // Finds the thread by name among all live threads, since the test holds no reference to
        // it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("CheckLoginExpireThread") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
