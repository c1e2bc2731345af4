/*
 * Checks the rules the VIP jobs rely on rather than the jobs themselves. These cover what the
 * account table accepts and keeps, when a saved login counts as expired, and which error code each
 * listener gets for a missing login, bad input, a server refusal and no network. They also cover
 * how bad page logins, back presses and registration end the login and charge pages. Tests use the
 * account table directly through AccountDBHelper and count its rows with rows().
 */
package com.tencent.ktsdk.vipcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.CHARGE_MONTH;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.CHARGE_SCENES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkTestSupport;

/** The rules the VIP jobs rest on: the account table, the listeners' error codes, bad logins. */
@RunWith(RobolectricTestRunner.class)
public class VipchargeRulesTest extends VipTestBase {

    @Test
    public void accountTableKeepsOneValidAccountAndDeleteClearsIt() {
        AccountDBHelper db = AccountDBHelper.getInstance(app);
        AccountBaseInfo noToken = account("openA", "");
        noToken.timestamp = System.currentTimeMillis();
        // A direct save is refused when the token is empty and also when the timestamp is left
        // unset, so neither adds a row.
        assertFalse(db.saveAccountInfo(noToken));
        AccountBaseInfo noTime = account("openA", "tokenA");
        assertFalse(db.saveAccountInfo(noTime));
        assertEquals(0, rows(db));

        // setAccountInfo accepts the same kind of account a direct save refused for lacking a
        // timestamp. A second account replaces the first, leaving one row.
        assertTrue(vip.setAccountInfo(account("openA", "tokenA")));
        assertTrue(vip.setAccountInfo(account("openB", "tokenB")));
        assertEquals(1, rows(db));
        assertEquals("openB", vip.getLoginUserBaseInfo().openId);

        // Deleting the row also clears the SDK's openId and makes the login count as expired.
        db.deleteAccount();
        assertEquals(0, rows(db));
        assertEquals("", sdk.getOpenId());
        assertTrue(VipchargeInstance.isLoginExpired());
    }

    @Test
    public void initMarksALoginOlderThan85DaysExpired() throws Exception {
        AccountBaseInfo old = account("openF", "tokenF");
        old.isExpired = "0";
        // Dated 86 days before now (86 × 86400 × 1000 ms), past the 85-day limit; saving it alone
        // does not mark it expired.
        old.timestamp = System.currentTimeMillis() - 86L * 86400 * 1000;
        assertTrue(AccountDBHelper.getInstance(app).saveAccountInfo(old));
        assertFalse(VipchargeInstance.isLoginExpired());

        // After init the test polls the flag for up to 100 × 50 ms = 5 s before asserting it.
        VipchargeInstance.initVipcharge(SdkTestSupport.APPID, sdk.getPlatformId(), "1");
        for (int i = 0; i < 100 && !VipchargeInstance.isLoginExpired(); i++) {
            Thread.sleep(50);
        }
        assertTrue(VipchargeInstance.isLoginExpired());
    }

    @Test
    public void listenersGetTheErrorCodesOfLoginTokenAndServer() throws Exception {
        // Without a saved account, the info query fails as not logged in. An unknown cid fails as
        // a cid error, and an empty token fails both token calls with the same code.
        vip.getOttVipInfo(events);
        assertEquals("VipInfoFail:" + VipchargeInstance.ERROR_NOTLOGIN, next());
        vip.getOttIdByCid("unknownCid", events);
        assertEquals("BidsFail:" + VipchargeInstance.CID_ERROR, next());
        vip.authRefreshToken("openC", "", events);
        assertEquals("TokenFail:" + VipchargeInstance.ERROR_TOKEN_NULL, next());
        vip.isTokenExpired("", events);
        assertEquals("ExpiredFail:" + VipchargeInstance.ERROR_TOKEN_NULL, next());

        vip.setAccountInfo(account("openC", "tokenC"));
        // Once the server expires tokenC, the refresh fails as an interface error and the info
        // query as no privilege, yet the saved token stays tokenC.
        server.expireToken("tokenC");
        vip.authRefreshToken("openC", "tokenC", events);
        assertEquals("TokenFail:" + VipchargeInstance.ERROR_INTERFACE, next());
        vip.getOttVipInfo(events);
        assertEquals("VipInfoFail:" + VipchargeInstance.ERROR_NOPRIVILEGE, next());
        assertEquals("tokenC", vip.getLoginUserBaseInfo().accessToken);
    }

    @Test
    public void withoutNetworkEveryServerQueryFailsWithNetworkError() throws Exception {
        vip.setAccountInfo(account("openD", "tokenD"));
        // With the active network cleared, all four queries fail with the same code 124, and their
        // answers are expected in the order the calls were made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        vip.getOttVipInfo(events);
        vip.getOttIdByCid("cidD", events);
        vip.authRefreshToken("openD", "tokenD", events);
        vip.isTokenExpired("tokenD", events);
        assertEquals("VipInfoFail:124", next());
        assertEquals("BidsFail:124", next());
        assertEquals("TokenFail:124", next());
        assertEquals("ExpiredFail:124", next());
    }

    @Test
    public void pageLoginsWithBadFieldsFailAndSaveNothing() throws Exception {
        vip.startLogin(app, false, events);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                nextStartedActivity(LoginActivity.class)).setup().get();
        // An empty nick, or an empty token, fails with the user-info error, and the activity stays
        // open.
        activity.onlogin("", "face", "openE", "tokenE", 1, "", "");
        assertEquals("LoginFail:" + VipchargeInstance.LOGIN_FAIL_USERINFO_ERORR, next());
        activity.onlogin("nick", "face", "openE", "", 1, "", "");
        assertEquals("LoginFail:" + VipchargeInstance.LOGIN_FAIL_USERINFO_ERORR, next());
        assertFalse(activity.isFinishing());

        WebView view = (WebView) vip.createLoginQrcodeView(events);
        LoginViewUtils.QQLiveTVImpl page =
                (LoginViewUtils.QQLiveTVImpl) shadowOf(view).getJavascriptInterface("OpenTV");
        // On the QR view an empty openId or token reports ViewLoginFail. No account is saved, and
        // no other event is left in the queue.
        page.onlogin("nick", "face", "", "tokenE", 1, "", "");
        assertEquals("ViewLoginFail", next());
        page.onlogin("nick", "face", "openE", "", 1, "", "");
        assertEquals("ViewLoginFail", next());
        assertNull(vip.getLoginUserBaseInfo());
        assertTrue(events.isEmpty());
    }

    @Test
    public void backAndRegistEndTheLoginScreen() throws Exception {
        vip.startLogin(app, false, events);
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class,
                nextStartedActivity(LoginActivity.class)).setup().get();
        // Back reports a login cancel through the listener, while registration reports Regist and
        // finishes the screen.
        back.onBackPressed();
        assertEquals("LoginFail:" + VipchargeInstance.LOGIN_CANCLE, next());

        vip.startLogin(app, false, events);
        LoginActivity regist = Robolectric.buildActivity(LoginActivity.class,
                nextStartedActivity(LoginActivity.class)).setup().get();
        regist.onRegist();
        assertEquals("Regist", next());
        assertTrue(regist.isFinishing());
    }

    @Test
    public void playerChargePageLogsInAndReportsFailureAndCancel() throws Exception {
        // With no account saved, the pay URL carries no openid. This page's onlogin takes openId
        // and token first, nick fourth and face sixth, unlike LoginActivity's, and it saves the
        // account.
        vip.startPlayerVipCharge(app, 1, "rid9", "vid9", events);
        ChargeForMultiVIPActivity activity = Robolectric.buildActivity(ChargeForMultiVIPActivity.class,
                nextStartedActivity(ChargeForMultiVIPActivity.class)).setup().get();
        String url = shadowOf(webViewOf(activity)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + sdk.getLicenseDomain()
                + "/i-tvbin/pay/tpl?proj=pay&page=pay&ridtype=1&rid=rid9&vid=vid9&appver=1"));
        assertFalse(url, url.contains("&openid="));
        activity.onlogin("openG", "tokenG", "", "nickG", 0, "face", "");
        assertEquals("tokenG", vip.getLoginUserBaseInfo().accessToken);
        // A nonzero second argument fails the charge, and the third argument, 1001, becomes the
        // reported code.
        activity.onPay("pay", 1, 1001);
        assertEquals("ChargeFail:1001", next());

        vip.startCharge(app, CHARGE_MONTH.CHARGE_MONTH_TWELVE, CHARGE_SCENES.CHARGE_FROM_BTN, 7, "cid9", events);
        ChargeForMultiVIPActivity cancelled = Robolectric.buildActivity(ChargeForMultiVIPActivity.class,
                nextStartedActivity(ChargeForMultiVIPActivity.class)).setup().get();
        // Back on a charge page reports the charge-cancel code.
        cancelled.onBackPressed();
        assertEquals("ChargeFail:" + VipchargeInstance.CHARGE_FAIL_CANCLE, next());
    }

    private static long rows(AccountDBHelper db) {
        // Counts rows in the account table through the helper's readable database.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), AccountDBHelper.TABLE_NAME);
    }
}
