/*
 * Drives the casting feature end to end under Robolectric. Each test starts the SDK through
 * TvTencentSdk, calls init on its projection interface, and waits until the server has received
 * the first Push2TVRequest long poll. Tests then feed phone messages in through server.fromPhone,
 * or call the projection interface directly. They check what the TV side does: the activities it
 * starts, its toasts and broadcasts, its member list, and the requests it sends back. The player
 * tests share openPushedVideo, which stores the built ProjectionPlayerActivity in
 * playerController. stopCasting relies on that field to destroy the player and wait for its play
 * reports. Results that arrive later are awaited with waitFor rather than asserted at once.
 */
package com.tencent.ktsdk.projection.activity;

import static com.tencent.qqlive.projection.ProjectionTestSupport.phone;
import static com.tencent.qqlive.projection.ProjectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.Button;

import com.tencent.ktsdk.common.widget.episode.EpisodeHListChooserView;
import com.tencent.ktsdk.projection.activity.videoplayer.DefinitionView;
import com.tencent.ktsdk.projection.activity.videoplayer.PlayerErrorView;
import com.tencent.qqlive.mediaplayer.api.StandInMediaPlayer;
import com.tencent.qqlive.projection.videoprojection.BarrageLockData;
import com.tencent.qqlive.projection.videoprojection.ClarityData;
import com.tencent.qqlive.projection.videoprojection.ClarityMap;
import com.tencent.qqlive.projection.videoprojection.Phone2TvRequest;
import com.tencent.qqlive.projection.videoprojection.ProVideoInfo;
import com.tencent.qqlive.projection.videoprojection.ReportPhoneVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.SetBarrageLockRequest;
import com.tencent.qqlive.projection.videoprojection.SetTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportRequest;
import standin.StandInServer;
import standin.VinfoStandIn;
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
import com.tencent.ktsdk.report.IRSIVTDataReport;
import com.tencent.qqlive.projection.ProjectionMemberManager;
import com.tencent.qqlive.projection.ProjectionTestSupport;
import com.tencent.qqlive.projection.videoprojection.DelPhoneBindTvRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.CommonServers;
import projection.ProjectionStandIn;
import report.ReportServers;
import testsupport.SdkTestSupport;

/** The casting jobs, each started from TvTencentSdk as a TV app does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionJobsTest {
    private Application app;
    private TvTencentSdk sdk;
    private ProjectionInterface projection;
    /**
     * Recreated for every test in startCasting; it records each request the TV sends, by type, and
     * delivers phone messages to the TV.
     */
    private ProjectionStandIn server;

    @Before
    public void startCasting() throws Exception {
        // Called here and again in stopCasting, so each test starts from the same shared state
        // whatever the previous test left behind.
        ProjectionTestSupport.reset();
        server = ProjectionStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // the box registered its GUID on an earlier start
        app.getSharedPreferences(GuidDataMng.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GuidDataMng.BOX_GUID, "TVGUID0001").commit();
        sdk = SdkTestSupport.startSdk();
        projection = sdk.getProjectionInterface();
        projection.init();
        // Setup returns only after the TV has opened its first poll, so phone messages sent by a
        // test have a poll to arrive on.
        waitFor("the long poll", () -> !server.received(Push2TVRequest.class).isEmpty());
    }

    /**
     * Closes the player and the long poll, and lets the play measurement reports go out, so that
     * nothing of this test runs on into the next.
     */
    @After
    public void stopCasting() throws Exception {
        // playerController is only set by openPushedVideo, so tests that never open the player
        // skip this whole block.
        if (playerController != null) {
            // The phone-control test already destroys the player after its stop command, so the
            // lifecycle is not driven a second time.
            if (!playerController.get().isDestroyed()) {
                playerController.pause().stop().destroy();
            }
            Object irs = IRSIVTDataReport.getInstance();
            // Both fields are private, so they are read by reflection; isReporting is read with
            // getBoolean(null), which means it is a static field.
            Field queue = IRSIVTDataReport.class.getDeclaredField("needReportEvent");
            Field sending = IRSIVTDataReport.class.getDeclaredField("isReporting");
            queue.setAccessible(true);
            sending.setAccessible(true);
            // The wait ends only when the pending event list is empty and no send is in flight, so
            // no play report leaks into the next test.
            waitFor("the play reports sent", () -> {
                try {
                    return ((List<?>) queue.get(irs)).isEmpty() && !sending.getBoolean(null);
                } catch (IllegalAccessException e) {
                    // The checked exception is rethrown as an AssertionError because the waitFor
                    // lambda cannot throw it.
                    throw new AssertionError(e);
                }
            });
        }
        ProjectionTestSupport.reset();
    }

    @Test
    public void initFetchesTheTvInfoAndOpensTheLongPoll() throws Exception {
        // init sends one GetTVBaseInfoRequest, carrying the SDK's GUID and the QUA encoded for its
        // PR.
        waitFor("the TV info", () -> !server.received(GetTVBaseInfoRequest.class).isEmpty());
        GetTVBaseInfoRequest info = server.received(GetTVBaseInfoRequest.class).get(0);
        assertEquals(sdk.getGuid(), info.tvGuid);
        assertEquals(sdk.getEncodeQua(sdk.getPR()), info.tvQua);
        // The latest poll's head carries the app id and the TV GUID.
        ProjectionStandIn.Received poll = server.last(Push2TVRequest.class);
        assertEquals(SdkTestSupport.APPID, poll.command.head.appId);
        assertEquals(sdk.getGuid(), poll.command.head.stTVInfo.tvGuid);
    }

    @Test
    public void bindWindowShowsTheBindPageAndItsJsObjectAnswers() throws Exception {
        // The intent only carries the base page URL; once the page is set up, guid, Q-UA and skey
        // are appended before the URL is loaded.
        assertTrue(projection.showBindWindow(ProjectionSDKImp.TYPE_WECHAT));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://stream-c.example/weixinact/Wechat/Index/tvprojection?type=1",
                intent.getStringExtra(H5PageActivity.INTENT_KEY_URL));
        H5PageActivity page = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        ViewGroup container = page.findViewById(ResHelper.getIdResIDByName(page, "webview_container"));
        WebView web = (WebView) container.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix up to skey= is checked, because the skey value itself is not fixed by
        // the test.
        assertTrue(url, url.startsWith("http://stream-c.example/weixinact/Wechat/Index/tvprojection?type=1&guid="
                + sdk.getGuid() + "&Q-UA=" + sdk.getEncodeQua(sdk.getPR()) + "&skey="));

        // This is the object registered under the JavaScript name OpenTV, so its methods are what
        // the page's script calls.
        H5PageActivity.QQLiveTVImpl js = (H5PageActivity.QQLiveTVImpl) shadowOf(web).getJavascriptInterface("OpenTV");
        assertEquals(Integer.parseInt(SdkTestSupport.CHANNEL), new JSONObject(js.getAppInfo()).getInt("channelid"));
        assertEquals(sdk.getGuid(), new JSONObject(js.getUserInfo()).getString("guid"));
        View progress = page.findViewById(ResHelper.getIdResIDByName(page, "base_preparing_progress_bar"));
        js.showLoading();
        // The main looper is idled so that anything showLoading posts to the UI thread has run
        // before the visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        js.hideLoading();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(progress.getVisibility() != View.VISIBLE);
        // Both screenCap and uploadLog answer with JSON whose ret is 0, even when uploadLog gets
        // empty arguments.
        assertEquals(0, new JSONObject(js.screenCap()).getInt("ret"));
        assertEquals(0, new JSONObject(js.uploadLog("", "")).getInt("ret"));
        // startBind with TYPE_PHONE launches UnBindActivity and passes the type in the "type"
        // extra.
        js.startBind(ProjectionSDKImp.TYPE_PHONE);
        Intent unbind = shadowOf(app).getNextStartedActivity();
        assertEquals(UnBindActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals(ProjectionSDKImp.TYPE_PHONE, unbind.getIntExtra("type", 0));

        // This request broadcast is answered by a projection_qrcode_data broadcast carrying the
        // bind URL with the GUID, and "TV " plus the GUID as the name.
        app.sendBroadcast(new Intent("com.tencent.projection.get_qrcode_data"));
        waitFor("the QR data", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "projection_qrcode_data".equals(i.getAction())
                        && ("http://stream-c.example/tvprojection/bind?guid=" + sdk.getGuid()).equals(i.getStringExtra("qr_string"))
                        && ("TV " + sdk.getGuid()).equals(i.getStringExtra("qr_name"))));
    }

    @Test
    public void unbindWindowListsTheBoundPhonesAndUnbindsOne() throws Exception {
        // Ann binds first and Bob second, so Bob is expected at grid position 1 below.
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        server.fromPhone(phone("b", "Bob", 1), new TvBindRequest());
        assertTrue(projection.showUnBindWindow(ProjectionSDKImp.TYPE_ALL));
        UnBindActivity page = Robolectric.buildActivity(UnBindActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        HorizontalGridView grid = page.findViewById(ResHelper.getIdResIDByName(page, "gridview"));
        TextView title = page.findViewById(ResHelper.getIdResIDByName(page, "title"));
        // The adapter is filled after the activity is set up, so the test waits until it exists
        // and holds both members.
        waitFor("both members", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("已绑定2位成员", title.getText().toString());
        TextView nick = grid.getChildAt(1).findViewById(ResHelper.getIdResIDByName(page, "tx"));
        assertEquals("Bob", nick.getText().toString());

        // The item is focused first, as a remote would do, before the click opens the confirmation
        // dialog.
        grid.getChildAt(1).requestFocus();
        grid.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming with the dialog's "ok" button sends DelTvBindPhoneRequest for Bob's phone
        // GUID "b", shows the toast and updates the count in the title.
        dialog.getWindow().findViewById(ResHelper.getIdResIDByName(page, "ok")).performClick();

        waitFor("one member left", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals("b", server.last(DelTvBindPhoneRequest.class).command.head.phoneQua.phoneGuid);
        assertEquals("phone of Bob 成功解除绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("已绑定1位成员", title.getText().toString());
    }

    @Test
    public void aPhoneBindsChangesAndUnbinds() throws Exception {
        // The map is read again after each step without being fetched anew, so the test relies on
        // the manager updating this same map in place.
        Map<String, TvBindPhoneInfo> members = ProjectionMemberManager.getInstance(app).getBingdingList();
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        waitFor("the bind toast", () -> "phone of Ann[Ann] 绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann", members.get("a").qqNick);

        // A second bind from the same phone GUID "a" with a new nick updates the existing entry
        // rather than adding a member.
        server.fromPhone(phone("a", "Anna", 12), new TvBindRequest());
        waitFor("the update toast", () -> "phone of Anna[Anna]账户已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Anna", members.get("a").qqNick);

        // An unbind that the phone starts removes the only member, leaving the map empty.
        server.fromPhone(phone("a", "Anna", 12), new DelPhoneBindTvRequest());
        waitFor("the unbind toast", () -> "phone of Anna 成功解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(members.isEmpty());
    }

    @Test
    public void hostAppDisconnectsAndReconnectsTheLongPoll() throws Exception {
        // The poll count taken before disconnecting shows that no new poll is sent while the link
        // is down.
        int polls = server.received(Push2TVRequest.class).size();
        app.sendBroadcast(new Intent("android.intent.action.PROJECTION_CONTROL").putExtra("control_action", "disconnect"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.fromPhone(phone("a", "Ann", 12), new TvBindRequest());
        // A fixed sleep gives the bind sent while disconnected time to arrive if a poll were still
        // open; the asserts then show that it did not.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(polls, server.received(Push2TVRequest.class).size());
        assertTrue(ProjectionMemberManager.getInstance(app).getBingdingList().isEmpty());

        app.sendBroadcast(new Intent("android.intent.action.PROJECTION_CONTROL").putExtra("control_action", "connect"));
        // After reconnecting, the bind that was sent while disconnected reaches the TV over the
        // new poll.
        waitFor("the bind heard on the new poll", () -> ProjectionMemberManager.getInstance(app).getBingdingList().containsKey("a"));
        assertTrue(server.received(Push2TVRequest.class).size() > polls);
    }

    @Test
    public void aPushedVideoOpensThePlayerWhichPlaysIt() throws Exception {
        // The video is pushed with a start offset of 30 s; engineState reads the media engine's
        // state by reflection.
        ProjectionPlayerActivity player = openPushedVideo(video("v100", 30));
        assertEquals(StandInMediaPlayer.STATE_PLAYING, engineState(player));

        // playStatus 1 is the report for playing; alltime 600 matches the duration that
        // openPushedVideo registers for v100, and the offset cannot be below the pushed 30.
        TvStatusReportRequest status = waitReport(r -> r.stProVideoInfo.playStatus == 1);
        assertEquals("v100", status.stProVideoInfo.vid);
        assertEquals(600, status.stProVideoInfo.alltime);
        assertTrue(status.stProVideoInfo.offset >= 30);
        assertEquals("a", server.last(TvStatusReportRequest.class).command.head.phoneQua.phoneGuid);
        // The first clarity report lists every definition, and the clarity in the status report
        // has to be one of them.
        ClarityData clarity = server.received(ReportTVClarityRequest.class).get(0).stClarityData;
        assertEquals("v100", clarity.vid);
        assertEquals(7, clarity.vecclarity.size()); // every definition of the SDK's table
        assertTrue(clarity.vecclarity.stream().anyMatch(c -> c.clarityvalue.equals(status.stProVideoInfo.clarity)));
        // Starting playback also sends at least one TV volume report.
        assertTrue(!server.received(ReportTVVolumeRequest.class).isEmpty());

    }

    @Test
    public void theMenuOffersEveryDefinitionAndTheCoversEpisodesWhichPlayWhenChosen() throws Exception {
        // Only this test starts CommonServers, and it then waits for the cover's episode list to
        // load.
        CommonServers.start();
        // The two extra vids are registered with the video info server, so either episode can be
        // played.
        ProjectionPlayerActivity player = openPushedVideo(video("v100", 0), "c-v100_e1", "c-v100_e2");
        EpisodeHListChooserView episodes = player.findViewById(ResHelper.getIdResIDByName(player, "episode_menu"));
        waitFor("the cover's episodes", episodes::hasEpisode);
        // MENU shows the episode row and the definition list together, and a second MENU hides
        // them.
        key(player, KeyEvent.KEYCODE_MENU);
        DefinitionView definitions = player.findViewById(ResHelper.getIdResIDByName(player, "definition_menu"));
        assertTrue(episodes.isShown() && definitions.isShown());
        assertEquals(7, definitions.getAdapter().getCount());
        key(player, KeyEvent.KEYCODE_MENU);
        assertFalse(definitions.isShown());
        // 3 s pass while the menu is closed; 2.5 s after reopening it is still shown, so its timer
        // counts from the latest opening.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        key(player, KeyEvent.KEYCODE_MENU); // opened again: it stays its full five seconds
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertTrue(definitions.isShown());
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // the row opens on the first episode
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Playing the chosen episode requests its video info with the current definition, shd.
        waitFor("the second episode", () -> "c-v100_e2".equals(lastVinfo().params.get("vid")));
        assertEquals("shd", lastVinfo().params.get("defn"));

        key(player, KeyEvent.KEYCODE_MENU);
        // DOWN moves focus from the episode row to the definition row.
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT); // from shd to the next one, hd
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // The new request keeps the same episode and changes only the definition.
        waitFor("the episode in hd", () -> "hd".equals(lastVinfo().params.get("defn")));
        assertEquals("c-v100_e2", lastVinfo().params.get("vid"));
    }

    /**
     * Returns the latest request to the video info host; callers only use it after openPushedVideo
     * has waited for at least one such request, because an empty list would make get(-1) throw.
     */
    private static StandInServer.Request lastVinfo() {
        List<StandInServer.Request> requests = StandInServer.received(VinfoStandIn.HOST);
        return requests.get(requests.size() - 1);
    }

    /** A remote's key: down, a layout pass, up. */
    private static void key(ProjectionPlayerActivity player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // The 17 ms gap between key down and key up lets a layout pass run in between; the final
        // idle runs whatever the key up posts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoThatCannotPlayShowsTheErrorPageThenTheAppeal() throws Exception {
        // Only v100 and the extra vids are registered by openPushedVideo, so v404 cannot get video
        // info and fails.
        ProjectionPlayerActivity player = openPushedVideo(video("v404", 0));
        waitFor("the error report", () -> !server.received(TvStatusReportRequest.class).isEmpty());
        // playStatus 6 is the report sent for a playback error.
        assertEquals(6, server.received(TvStatusReportRequest.class).get(0).stProVideoInfo.playStatus);
        Button retry = player.findViewById(ResHelper.getIdResIDByName(player, "loading_error_retry_button"));
        assertTrue(retry.isShown());
        retry.performClick();
        waitFor("the second error", () -> server.received(TvStatusReportRequest.class).size() == 2);
        // The PlayerErrorView sits three parents above its retry button in the layout.
        View errorPage = (View) retry.getParent().getParent().getParent();
        // After a second failure the same button turns into the appeal button, and clicking it
        // sends the vid to report-one.example.
        assertEquals(PlayerErrorView.BTN_APPEAL, ((PlayerErrorView) errorPage).getRetryButtonType());
        retry.performClick();
        waitFor("the appeal", () -> !StandInServer.received("report-one.example").isEmpty());
        assertEquals("v404", StandInServer.received("report-one.example").get(0).params.get("vid"));
        waitFor("its answer", () -> "申诉已提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePhoneControlsThePlayingVideoAndTheTvReportsBack() throws Exception {
        ProVideoInfo video = video("v100", 0);
        ProjectionPlayerActivity player = openPushedVideo(video);
        waitReport(r -> r.stProVideoInfo.playStatus == 1);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ProjectionPlayerActivity.class);
        // The task list is set to show ProjectionPlayerActivity on top before the phone's control
        // commands arrive.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        TvBindPhoneInfo ann = phone("a", "Ann", 12);

        // The second argument of Phone2TvRequest is the wanted state: 2 pauses, 1 plays and seeks
        // to the offset, 3 stops; each is echoed back as the matching playStatus.
        server.fromPhone(ann, new Phone2TvRequest(video, 2));
        waitReport(r -> r.stProVideoInfo.playStatus == 2);
        assertEquals(StandInMediaPlayer.STATE_PAUSED, engineState(player));

        // The same ProVideoInfo object is changed and sent again, so the play command carries
        // offset 120 and the report must show at least 120.
        video.offset = 120;
        server.fromPhone(ann, new Phone2TvRequest(video, 1));
        waitReport(r -> r.stProVideoInfo.playStatus == 1 && r.stProVideoInfo.offset >= 120);
        assertEquals(StandInMediaPlayer.STATE_PLAYING, engineState(player));

        // The only clarity offered is hd, so the player asks for video info again with defn hd.
        server.fromPhone(ann, new SetTVClarityRequest(new ClarityData("", "", "", "v100", 0,
                new ArrayList<>(List.of(new ClarityMap("高清", "hd"))))));
        waitFor("the switch to hd", () -> "hd".equals(lastVinfo().params.get("defn")));
        // A phone volume of 50 sets the music stream to half its maximum, rounded; with a maximum
        // of 15 that gives 7.5, which rounds to 8.
        server.fromPhone(ann, new ReportPhoneVolumeRequest(50));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        waitFor("the volume", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                == Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f));
        // A barrage lock flag of 1 is passed on as a play_control_req broadcast with type 8.
        server.fromPhone(ann, new SetBarrageLockRequest(new BarrageLockData(0, 1)));
        waitFor("the barrage switch", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.tencent.qqlivetv.play_control_req".equals(i.getAction()) && i.getIntExtra("type", 0) == 8
                        && i.getIntExtra("barrageLockFlag", 0) == 1));

        // Stop finishes the activity, but Robolectric does not run the lifecycle by itself, so the
        // test drives pause, stop and destroy before the stop report (playStatus 3) is checked.
        server.fromPhone(ann, new Phone2TvRequest(video, 3));
        waitFor("the player closing", player::isFinishing);
        playerController.pause().stop().destroy();
        waitReport(r -> r.stProVideoInfo.playStatus == 3);
    }

    /**
     * The cid is "c-" followed by the vid, so v100 gets c-v100; the episode vids c-v100_e1 and
     * c-v100_e2 follow the same pattern.
     */
    private static ProVideoInfo video(String vid, long offset) {
        ProVideoInfo video = new ProVideoInfo();
        video.cid = "c-" + vid;
        video.vid = vid;
        video.offset = offset;
        return video;
    }

    /** A phone pushes the video; the TV starts the player by the projection.open action. */
    private ActivityController<ProjectionPlayerActivity> playerController;

    private ProjectionPlayerActivity openPushedVideo(ProVideoInfo video, String... moreVids) throws Exception {
        VinfoStandIn vinfo = VinfoStandIn.start();
        // v100 is always registered, each video with a 600 s duration, even when the pushed vid is
        // another one.
        vinfo.putVideo("v100", 600, false, 0);
        for (String vid : moreVids) {
            vinfo.putVideo(vid, 600, false, 0);
        }
        ReportServers.start();
        // Phone "a" pushes the video with state 1, which makes the TV start the player.
        server.fromPhone(phone("a", "Ann", 12), new Phone2TvRequest(video, 1));
        waitFor("the player start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The intent names no class; it is resolved through its action, and the package manager
        // has to map that action to ProjectionPlayerActivity.
        assertEquals("com.tencent.qqlivetv.projection.open", open.getAction());
        assertEquals(ProjectionPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // The controller is kept in the field so that tests and stopCasting can finish the
        // player's lifecycle.
        playerController = Robolectric.buildActivity(ProjectionPlayerActivity.class, open).setup();
        ProjectionPlayerActivity player = playerController.get();
        // Returns only once the player has asked for video info, so lastVinfo always has a request
        // to read afterwards.
        waitFor("the video info", () -> !StandInServer.received(VinfoStandIn.HOST).isEmpty());
        return player;
    }

    /**
     * Walks the private fields mVodView, then mPlayer, then mMediaplayer down to the engine;
     * renaming any of them breaks this helper.
     */
    private static int engineState(ProjectionPlayerActivity player) throws Exception {
        java.lang.reflect.Field vod = ProjectionPlayerActivity.class.getDeclaredField("mVodView");
        vod.setAccessible(true);
        java.lang.reflect.Field mp = vod.getType().getDeclaredField("mPlayer");
        mp.setAccessible(true);
        Object kttv = mp.get(vod.get(player));
        java.lang.reflect.Field tvk = kttv.getClass().getDeclaredField("mMediaplayer");
        tvk.setAccessible(true);
        return ((StandInMediaPlayer) tvk.get(kttv)).getState();
    }

    /**
     * Reports pile up over a test, so this returns the earliest report that matches, not the
     * latest one.
     */
    private TvStatusReportRequest waitReport(java.util.function.Predicate<TvStatusReportRequest> which)
            throws InterruptedException {
        waitFor("the status report", () -> server.received(TvStatusReportRequest.class).stream().anyMatch(which));
        return server.received(TvStatusReportRequest.class).stream().filter(which).findFirst().get();
    }
}
