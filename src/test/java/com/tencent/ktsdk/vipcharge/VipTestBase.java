/*
 * Base for the VIP tests. Before each test it starts the billing test server and the SDK with its
 * player part, then clears the expiry listener, the saved account and the server's request log, so
 * every test begins logged out. Subclasses drive the VIP interface and pass the shared Recorder as
 * every listener. They read its answers one at a time with next(), which drains the main looper
 * before it waits. Helpers build accounts, take the activity a call started and find the page's
 * WebView.
 */
package com.tencent.ktsdk.vipcharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface.OttVipInfo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.VipStandIn;
import testsupport.SdkTestSupport;

/**
 * Starts the SDK as a TV app does (init, then initPlayerSdk, which inits the VIP part), with the
 * sign-in/billing stand-in, no account saved and no expiry listener.
 */
public abstract class VipTestBase {
    protected Application app;
    protected TvTencentSdk sdk;
    protected VipchargeInterface vip;
    /**
     * Test server that answers sign-in and billing requests; tests set covers, grants, expired
     * tokens and ended logins on it.
     */
    protected VipStandIn server;
    /**
     * Every listener a test registers is this one object, so all callbacks land in one queue in
     * the order they arrive.
     */
    protected final Recorder events = new Recorder();

    @Before
    public void startVip() throws Exception {
        server = VipStandIn.start();
        app = RuntimeEnvironment.getApplication();
        sdk = SdkTestSupport.startSdk();
        sdk.initPlayerSdk();
        vip = sdk.getVipchargeInterface();
        // Cleared before Logout so each test starts with no expiry listener and no saved account;
        // tests that need the listener set it again.
        vip.setLoginExpireListener(null);
        vip.Logout();
        // Runs after Logout, so requests sent during setup are not in the log the tests read.
        StandInServer.clearReceived();
    }

    /**
     * Builds an account with only openId, token and a nick derived from the id, so "open1" gives
     * nick "nick-open1". Timestamp and isExpired keep their defaults.
     */
    protected static AccountBaseInfo account(String openId, String token) {
        AccountBaseInfo info = new AccountBaseInfo();
        info.openId = openId;
        info.accessToken = token;
        info.nick = "nick-" + openId;
        return info;
    }

    /**
     * Takes the next intent Robolectric recorded as started on the application, which removes it
     * from that record, and asserts by name that it targets the given activity class.
     */
    protected Intent nextStartedActivity(Class<?> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The WebView that WebBaseActivity put into the page's container. */
    protected static WebView webViewOf(android.app.Activity activity) {
        // Looks the container up by its resource name and takes its first child.
        ViewGroup container = activity.findViewById(ResHelper.getIdResIDByName(activity, "webview_container"));
        return (WebView) container.getChildAt(0);
    }

    /**
     * Idles the main looper first so callbacks posted there run and queue their text. It then
     * waits up to 10 seconds and returns null if nothing arrives, which makes the caller's
     * assertEquals fail.
     */
    protected String next() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** Every listener of the VIP part: each call is queued as text. */
    protected static class Recorder extends LinkedBlockingQueue<String> implements
            VipchargeInterface.OnLoginStatusListener, VipchargeInterface.OnChargeStatusListener,
            VipchargeInterface.OnOttVipInfoListener, VipchargeInterface.OnVideoOttIdListener,
            VipchargeInterface.OnAuthRefreshTokenListener, VipchargeInterface.OnTokenExpiredListener,
            VipchargeInterface.OnLoginViewEventListener, VipchargeInterface.OnLoginExpireListener {
        /**
         * Each callback adds one line naming the event, with its code or id after a colon, so
         * tests compare plain strings.
         */
        public void OnLoginSuccess(AccountBaseInfo info) { add("LoginSuccess:" + info.openId); }
        public void OnLoginFail(int errCode) { add("LoginFail:" + errCode); }
        public void OnRegist() { add("Regist"); }
        public void OnChargeSuccess() { add("ChargeSuccess"); }
        public void OnChargeFail(int errCode) { add("ChargeFail:" + errCode); }
        public void OnOttVipInfoGetSuccess(ArrayList<OttVipInfo> list) {
            // Writes each entry as vipBid=isVip followed by a space, then trims the last space.
            // Bids 3 and 5 with only 5 paid give "VipInfo:3=0 5=1", and an empty list gives just
            // "VipInfo:".
            StringBuilder s = new StringBuilder("VipInfo:");
            for (OttVipInfo info : list) {
                s.append(info.vipBid).append('=').append(info.isVip).append(' ');
            }
            add(s.toString().trim());
        }
        public void OnOttVipInfoGetFail(int errCode) { add("VipInfoFail:" + errCode); }
        public void OnVideoOttIdGetSuccess(int[] bids) { add("Bids:" + Arrays.toString(bids)); }
        public void OnVideoOttIdGetFail(int errCode) { add("BidsFail:" + errCode); }
        public void OnAuthRefreshTokenSuc(String newToken) { add("Token:" + newToken); }
        public void OnAuthRefreshTokenFail(int errCode) { add("TokenFail:" + errCode); }
        public void OnTokenExpiredSuc(boolean isExpired) { add("Expired:" + isExpired); }
        public void OnTokenExpiredFail(int errCode) { add("ExpiredFail:" + errCode); }
        public void OnLoginViewGetQrcodeSuccess() { add("QrcodeSuccess"); }
        public void OnLoginViewGetQrcodeFail() { add("QrcodeFail"); }
        public void OnLoginViewLoginSuccess() { add("ViewLoginSuccess"); }
        public void OnLoginViewLoginFail() { add("ViewLoginFail"); }
        public void OnLoginExpire(int retCode, String msg) { add("LoginExpire:" + retCode + ":" + msg); }
    }
}
