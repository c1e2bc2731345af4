package com.tencent.ktsdk.projection.activity;

import static com.tencent.qqlive.projection.ProjectionTestSupport.phone;
import static com.tencent.qqlive.projection.ProjectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.common.widget.HorizontalGridView;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.ProjectionInterface;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.qqlive.projection.ProjectionMemberManager;
import com.tencent.qqlive.projection.ProjectionTestSupport;
import com.tencent.qqlive.projection.videoprojection.DelPhoneBindTvRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import projection.ProjectionStandIn;
import testsupport.SdkTestSupport;

/** The casting jobs, each started from TvTencentSdk as a TV app does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionJobsTest {
    private Application app;
    private TvTencentSdk sdk;
    private ProjectionInterface projection;
    private ProjectionStandIn server;

    @Before
    public void startCasting() throws Exception {
        ProjectionTestSupport.reset();
        server = ProjectionStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // the box registered its GUID on an earlier start
        app.getSharedPreferences(GuidDataMng.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GuidDataMng.BOX_GUID, "TVGUID0001").commit();
        sdk = SdkTestSupport.startSdk();
        projection = sdk.getProjectionInterface();
        projection.init();
        waitFor("the long poll", () -> !server.received(Push2TVRequest.class).isEmpty());
    }

    @Test
    public void initFetchesTheTvInfoAndOpensTheLongPoll() throws Exception {
        waitFor("the TV info", () -> !server.received(GetTVBaseInfoRequest.class).isEmpty());
        GetTVBaseInfoRequest info = server.received(GetTVBaseInfoRequest.class).get(0);
        assertEquals(sdk.getGuid(), info.tvGuid);
        assertEquals(sdk.getEncodeQua(sdk.getPR()), info.tvQua);
        ProjectionStandIn.Received poll = server.last(Push2TVRequest.class);
        assertEquals(SdkTestSupport.APPID, poll.command.head.appId);
        assertEquals(sdk.getGuid(), poll.command.head.stTVInfo.tvGuid);
    }

    @Test
    public void bindWindowShowsTheBindPageAndItsJsObjectAnswers() throws Exception {
        assertTrue(projection.showBindWindow(ProjectionSDKImp.TYPE_WECHAT));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://stream-c.example/weixinact/Wechat/Index/tvprojection?type=1",
                intent.getStringExtra(H5PageActivity.INTENT_KEY_URL));
        H5PageActivity page = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        ViewGroup container = page.findViewById(ResHelper.getIdResIDByName(page, "webview_container"));
        WebView web = (WebView) container.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://stream-c.example/weixinact/Wechat/Index/tvprojection?type=1&guid="
                + sdk.getGuid() + "&Q-UA=" + sdk.getEncodeQua(sdk.getPR()) + "&skey="));

        H5PageActivity.QQLiveTVImpl js = (H5PageActivity.QQLiveTVImpl) shadowOf(web).getJavascriptInterface("OpenTV");
        assertEquals(Integer.parseInt(SdkTestSupport.CHANNEL), new JSONObject(js.getAppInfo()).getInt("channelid"));
        assertEquals(sdk.getGuid(), new JSONObject(js.getUserInfo()).getString("guid"));
        View progress = page.findViewById(ResHelper.getIdResIDByName(page, "base_preparing_progress_bar"));
        js.showLoading();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        js.hideLoading();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(progress.getVisibility() != View.VISIBLE);
        js.startBind(ProjectionSDKImp.TYPE_PHONE);
        Intent unbind = shadowOf(app).getNextStartedActivity();
        assertEquals(UnBindActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals(ProjectionSDKImp.TYPE_PHONE, unbind.getIntExtra("type", 0));

        app.sendBroadcast(new Intent("com.tencent.projection.get_qrcode_data"));
        waitFor("the QR data", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "projection_qrcode_data".equals(i.getAction())
                        && ("http://stream-c.example/tvprojection/bind?guid=" + sdk.getGuid()).equals(i.getStringExtra("qr_string"))
                        && ("TV " + sdk.getGuid()).equals(i.getStringExtra("qr_name"))));
    }

    @Test
    public void unbindWindowListsTheBoundPhonesAndUnbindsOne() throws Exception {
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        server.fromPhone(phone("b", "Bob", 1), new TvBindRequest());
        assertTrue(projection.showUnBindWindow(ProjectionSDKImp.TYPE_ALL));
        UnBindActivity page = Robolectric.buildActivity(UnBindActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        HorizontalGridView grid = page.findViewById(ResHelper.getIdResIDByName(page, "gridview"));
        TextView title = page.findViewById(ResHelper.getIdResIDByName(page, "title"));
        waitFor("both members", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("已绑定2位成员", title.getText().toString());
        TextView nick = grid.getChildAt(1).findViewById(ResHelper.getIdResIDByName(page, "tx"));
        assertEquals("Bob", nick.getText().toString());

        grid.getChildAt(1).requestFocus();
        grid.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getWindow().findViewById(ResHelper.getIdResIDByName(page, "ok")).performClick();

        waitFor("one member left", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals("b", server.last(DelTvBindPhoneRequest.class).command.head.phoneQua.phoneGuid);
        assertEquals("phone of Bob 成功解除绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("已绑定1位成员", title.getText().toString());
    }

    @Test
    public void aPhoneBindsChangesAndUnbinds() throws Exception {
        Map<String, TvBindPhoneInfo> members = ProjectionMemberManager.getInstance(app).getBingdingList();
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        waitFor("the bind toast", () -> "phone of Ann[Ann] 绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann", members.get("a").qqNick);

        server.fromPhone(phone("a", "Anna", 12), new TvBindRequest());
        waitFor("the update toast", () -> "phone of Anna[Anna]账户已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anna", members.get("a").qqNick);

        server.fromPhone(phone("a", "Anna", 12), new DelPhoneBindTvRequest());
        waitFor("the unbind toast", () -> "phone of Anna 成功解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(members.isEmpty());
    }

    @Test
    public void hostAppDisconnectsAndReconnectsTheLongPoll() throws Exception {
        int polls = server.received(Push2TVRequest.class).size();
        app.sendBroadcast(new Intent("android.intent.action.PROJECTION_CONTROL").putExtra("control_action", "disconnect"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(polls, server.received(Push2TVRequest.class).size());
        assertTrue(ProjectionMemberManager.getInstance(app).getBingdingList().isEmpty());

        app.sendBroadcast(new Intent("android.intent.action.PROJECTION_CONTROL").putExtra("control_action", "connect"));
        waitFor("the bind heard on the new poll", () -> ProjectionMemberManager.getInstance(app).getBingdingList().containsKey("a"));
        assertTrue(server.received(Push2TVRequest.class).size() > polls);
    }
}
