/*
 * Each test builds a page with pageWithBridge. It starts the test server and ads, sets up a
 * Robolectric activity holding an AdWebView and an AdJsBridge named mraid, and returns the chrome
 * client the bridge installed. prompt then plays the page's script: it passes a JSON call of
 * method, types and args to onJsPrompt and returns the answer text, a wrapper with code 200 or
 * 500. The web and bridge fields hold the latest page built, so after a second pageWithBridge the
 * asserts read that page.
 */
package com.tencent.ads.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import com.tencent.ads.view.AdWebView;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;
import com.tencent.tads.main.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * An ad page talks to the SDK through the bridge: its injected script's prompt() calls reach the
 * bridge's methods and get their answers, and the bridge fires events into the page. Methods marked
 * safe answer only on safe pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJsBridgeTest {

    /**
     * The host side of the bridge: only getParams, getUserKey and getActivity give values the
     * tests read; the other methods do nothing or return false.
     */
    private static class Page implements AdJsBridge.Handler {
        final Activity activity;

        Page(Activity activity) {
            this.activity = activity;
        }

        public void viewMore(String url) {
        }

        /**
         * The test's getRichdata call expects rich1, the richdata value in these params.
         */
        public String getParams() {
            return "richdata=rich1&from=splash";
        }

        public String getUserKey() {
            return "key1";
        }

        public Activity getActivity() {
            return activity;
        }

        public void setObjectViewable(int obj, boolean isEnable) {
        }

        public void updateLoginCookie(String loginCookie) {
        }

        public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType type) {
        }

        public boolean handleIntentUri(String data) {
            return false;
        }
    }

    private AdWebView web;
    private AdJsBridge bridge;

    private WebChromeClient pageWithBridge(boolean safe) throws Exception {
        return pageWithBridge(safe, null);
    }

    private WebChromeClient pageWithBridge(boolean safe, AdServiceHandler services) throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        web = new AdWebView(activity, false);
        // The second argument decides whether methods marked safe answer; services is the
        // AdServiceHandler given to the bridge, null when a test needs none.
        bridge = new AdJsBridge("mraid", safe, new Page(activity), services);
        web.setJsWebChromeClient(bridge, null);
        return shadowOf(web).getWebChromeClient();
    }

    private String prompt(WebChromeClient chrome, String call) {
        // The result's receiver does nothing; the answer is read back with getStringResult.
        JsPromptResult result = new JsPromptResult(r -> { });
        // onJsPrompt must return true, meaning the bridge took the prompt instead of the WebView
        // showing a dialog.
        assertTrue(chrome.onJsPrompt(web, "http://page.example/", call, "", result));
        return result.getStringResult();
    }

    @Test
    public void pageCallsReachTheBridgeAndEventsReachThePage() throws Exception {
        WebChromeClient chrome = pageWithBridge(false);
        assertEquals("{\"code\": 200, \"result\": \"key1\"}",
                prompt(chrome, "{\"method\":\"getUserKey\",\"types\":[],\"args\":[]}"));
        prompt(chrome, "{\"method\":\"mraidLoaded\",\"types\":[],\"args\":[]}");
        // types lists the argument kinds in order; here there is one string, the name of the page
        // function to call back with the richdata value.
        prompt(chrome, "{\"method\":\"getRichdata\",\"types\":[\"string\"],\"args\":[\"onRich\"]}");
        // The answer reaches the page as a javascript: url calling onRich with the value quoted.
        assertEquals("javascript:onRich(\"rich1\")", shadowOf(web).getLastLoadedUrl());

        // A request for mraid.js is answered with the bridge's own script, which defines
        // window.mraid and the mraidstub calls.
        InputStream script = bridge.handleInterceptRequest("http://page.example/mraid.js");
        String js = new String(script.readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(js.contains("window.mraid = {}") && js.contains("mraidstub.getUserKey"));
        // The ready event is fired into the page through window.mraidview.fireEvent.
        bridge.fireReadyEvent();
        assertEquals("javascript:window.mraidview.fireEvent('ready');", shadowOf(web).getLastLoadedUrl());

        // A text handed to a page's callback function arrives as one quoted script string.
        bridge.new JSCallbackFun(3).applyJSCallBackFunction("{\"response\":\"shareSuccess\"}");
        // Callback id 3 and status 0 come first; the JSON text follows as one string with its
        // quotes escaped.
        assertEquals("javascript:MraidBridge.invokeJSCallback(3, 0 ,\"{\\\"response\\\":\\\"shareSuccess\\\"}\");",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void safeMethodsAnswerOnlyOnSafePagesAndArgumentsMustMatch() throws Exception {
        String status = "{\"method\":\"getLoginStatus\",\"types\":[\"string\"],\"args\":[\"cb\"]}";
        // getLoginStatus is refused with 500 on a page built unsafe, yet answers 200 on a safe
        // one.
        assertTrue(prompt(pageWithBridge(false), status).startsWith("{\"code\": 500"));
        WebChromeClient safe = pageWithBridge(true);
        assertEquals("{\"code\": 200, \"result\": null}", prompt(safe, status));
        assertEquals("{\"code\": 200, \"result\": null}",
                prompt(safe, "{\"method\":\"vibrate\",\"types\":[\"number\"],\"args\":[30]}"));
        // vibrate takes either a duration number or an array pattern; the pattern reaches the
        // Vibrator unchanged.
        assertEquals("{\"code\": 200, \"result\": null}",
                prompt(safe, "{\"method\":\"vibrate\",\"types\":[\"array\"],\"args\":[[0,30,20,40]]}"));
        assertArrayEquals(new long[] {0, 30, 20, 40},
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getPattern());
        // A declared type that does not fit the method gets 500: getUserKey takes no arguments, so
        // a boolean is refused.
        assertTrue(prompt(safe, "{\"method\":\"getUserKey\",\"types\":[\"boolean\"],\"args\":[true]}")
                .startsWith("{\"code\": 500"));
        // An empty prompt is not a call and gets 500 too.
        assertTrue(prompt(safe, "").startsWith("{\"code\": 500"));
    }

    @Test
    public void aRecordingEndedEarlyLeavesTheNextOneToRunItsOwnTime() throws Exception {
        // A proxy host handler that answers TRUE to every method, so every question the bridge
        // puts to the host is granted.
        AdServiceHandler granted = (AdServiceHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdServiceHandler.class}, (proxy, method, args) -> Boolean.TRUE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebChromeClient chrome = pageWithBridge(false, granted);
        prompt(chrome, "{\"method\":\"mraidLoaded\",\"types\":[],\"args\":[]}");
        // startMic takes three strings: the fail callback, an empty one and the done callback.
        String start = "{\"method\":\"startMic\",\"types\":[\"string\",\"string\",\"string\"],"
                + "\"args\":[\"onFail\",\"\",\"onDone\"]}";
        String end = "{\"method\":\"endMic\",\"types\":[],\"args\":[]}";
        prompt(chrome, start);
        prompt(chrome, end);
        // The second start comes three seconds after the first recording was ended.
        Thread.sleep(3000);
        prompt(chrome, start);
        // Past the first recording's ten seconds, the second one still runs.
        Thread.sleep(7800);
        // About 10.8 s after the first start, the second recording has run only about 7.8 s of its
        // own, so this third start is refused.
        prompt(chrome, start);
        // Running the queued main-looper tasks lets the refusal reach the page before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("already started recording"));
        // The running recording is ended before the test returns.
        prompt(chrome, end);
    }
}
