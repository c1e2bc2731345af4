/*
 * Opens the network speed page through startCheckSpeed, builds the started activity with
 * Robolectric, and checks the url its WebView loads, the progress bar hiding once the page
 * finishes, and each call of the page's JavaScript object: device, app and user info, toast,
 * screen capture and log upload.
 */
package com.tencent.ktsdk.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.ktsdk.common.AppFilePaths;
import com.tencent.ktsdk.common.CommonTestBase;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.report.ConfigDataMng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The network speed / diagnosis page as the player or the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedPageTest extends CommonTestBase {

    @Test
    public void checkSpeedOpensThePageWhoseJsObjectAnswers() throws Exception {
        sdk.startCheckSpeed(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NetworkSpeedActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is what Android requires when an activity is started from a
        // context that is not an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        NetworkSpeedActivity page = Robolectric.buildActivity(NetworkSpeedActivity.class, intent).setup().get();
        ViewGroup container = page.findViewById(ResHelper.getIdResIDByName(page, "webview_container"));
        // The WebView is expected as the first child of webview_container.
        WebView web = (WebView) container.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://" + ConfigDataMng.getInstance().getHost()
                + "/i-tvbin/pay/tpl?proj=pay&page=autodata&guid="));
        // Q-UA is URL-encoded inside the url, so its QV=1&PR= part appears as QV%3D1%26PR%3D
        // followed by the sdk's PR.
        assertTrue(url, url.contains("&Q-UA=QV%3D1%26PR%3D" + sdk.getPR()) && url.contains("&openid="));
        View progress = page.findViewById(ResHelper.getIdResIDByName(page, "base_preparing_progress_bar"));
        // The test calls the page's WebViewClient itself, then idles the main looper so work it
        // posts runs before the bar is checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());

        NetworkSpeedActivity.UniSDKImpl js = (NetworkSpeedActivity.UniSDKImpl) shadowOf(web)
                .getJavascriptInterface(WebBaseActivity.JS_INTERFACE_NAME);
        // getDeviceInfo answers ret 0 with a data object of 15 entries, each an object holding its
        // value under val.
        JSONObject device = new JSONObject(js.getDeviceInfo("", ""));
        assertEquals(0, device.getInt("ret"));
        JSONObject data = device.getJSONObject("data");
        assertEquals(15, data.length());
        assertNotNull(data.getJSONObject("IpAddr").getString("val"));
        assertTrue(data.getJSONObject("p2pSdkVr").getString("val").length() > 0);
        // getAppInfo gives channelid as a number, so the sdk's channel text is parsed before
        // comparing.
        assertEquals(Integer.parseInt(sdk.getChannel()), new JSONObject(js.getAppInfo()).getInt("channelid"));
        assertEquals(sdk.getGuid(), new JSONObject(js.getUserInfo()).getString("guid"));

        js.showToast("speed ok");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("speed ok", ShadowToast.getTextOfLatestToast());

        File caps = new File(AppFilePaths.getScreenCapDir(page));
        // The capture folder may not exist before the first capture, so an absent folder counts as
        // zero files.
        int before = caps.exists() ? caps.list().length : 0;
        // screenCap answers at once, but the file is only counted after the main looper has run.
        assertEquals(0, new JSONObject(js.screenCap()).getInt("ret"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, caps.list().length);

        // uploadLog answers ret 0, and the upload request must still reach the log host.
        assertEquals(0, new JSONObject(js.uploadLog("", "")).getInt("ret"));
        awaitRequest(ConfigDataMng.getInstance().getMtaReporgLogHost(), r -> r.path.equals(DailyLogUpload.UPLOAD_PATH));
    }
}
