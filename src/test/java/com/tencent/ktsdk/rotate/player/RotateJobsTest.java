/*
 * Drives the carousel as a TV app would, through the RotateInterface taken from TvTencentSdk,
 * against the local channel and vinfo servers inside a Robolectric activity. setUp loads the
 * channel fixture, registers every program's duration with the vinfo server, clears recorded
 * requests, starts the SDK and player SDK, and registers listeners that collect players, info
 * codes and error pairs and count prepares and completions. Each test opens the view with open,
 * drives it with key and main-looper idling, then reads views found by resource name and the
 * requests the servers recorded, such as the latest vid from lastVid. tearDown releases the player
 * view.
 */
package com.tencent.ktsdk.rotate.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.rotate.util.AppUtils;
import com.tencent.ktsdk.rotate.util.PlayerConfigRequest;
import com.tencent.ktsdk.rotate.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rotate.RotateChannelServer;
import standin.StandInServer;
import standin.VinfoStandIn;
import testsupport.SdkTestSupport;

/** The carousel's jobs, each started from TvTencentSdk as a TV app does, over the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RotateJobsTest {
    /**
     * Host of the channel server: next-video requests and the VIP corner picture are looked for in
     * what it received.
     */
    private static final String HOST = "stream-c.example";

    /**
     * Players handed to the app through the media player listener; after the first open there is
     * one.
     */
    private final List<KTTV_IMediaPlayer> mPlayers = new ArrayList<>();
    /**
     * Each error the app was told of, as "model,what", the same form the error text shows in
     * brackets.
     */
    private final List<String> mErrors = new ArrayList<>();
    private final List<Integer> mInfos = new ArrayList<>();
    /**
     * Counts of onVideoPrepared calls and of completions; waits on these tell that a program
     * started or ended.
     */
    private int mPrepared;
    private int mCompleted;
    /**
     * The fixture's channels, each with a programs array of id, duration and title.
     */
    private JSONArray mChannels;
    private RotateInterface mRotate;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        RotateChannelServer.start();
        VinfoStandIn vinfo = VinfoStandIn.start();
        // The fixture path is relative to the working directory the tests run from.
        mChannels = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/rotate/rotate_channels.json")),
                StandardCharsets.UTF_8)).getJSONArray("channels");
        for (JSONObject program : programs()) {
            // Every fixture program is made known to the vinfo server with its duration, so any
            // channel's program can be played.
            vinfo.putVideo(program.getString("id"), program.getInt("duration"), false, 0);
        }
        // Drops requests recorded before this test, so last, lastVid and the request scans see
        // only this test's.
        StandInServer.clearReceived();
        TvTencentSdk sdk = SdkTestSupport.startSdk();
        // The player SDK is initialised with the test app key before the carousel interface is
        // taken.
        sdk.getPlayerSdkMgr().initSdk(sdk.getContext(), SdkTestSupport.APPKEY, "");
        mRotate = sdk.getRotateInterface();
        mRotate.setOnMediaPlayerListener(mPlayers::add);
        mRotate.setOnVideoPrepareListener(new RotateInstance.OnVideoPrepareListener() {
            @Override
            public void onVideoPreparing() {
            }

            @Override
            public void onVideoPrepared() {
                mPrepared++;
            }

            @Override
            public void onVideoSwitchDefinition(String definition) {
            }
        });
        mRotate.setOnVideoCompletionListener(() -> mCompleted++);
        mRotate.setOnInfoChangedListener((player, what, extra) -> mInfos.add(what));
        // The listener's extra, detail and obj are dropped; only model and what are kept, for
        // comparison with the error text.
        mRotate.setOnVideoErrorListener((model, what, extra, detail, obj) -> mErrors.add(model + "," + what));
        // A set-up activity hosts the carousel view and receives the key events.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mRotate.releaseRotatePlayerView();
    }

    @Test
    public void openCarouselPlaysTheChannelOnAirAndPassesThePlayerAndItsEventsToTheApp() throws Exception {
        View view = open(null);
        assertEquals(1, mPlayers.size());
        RotateTestSupport.waitFor("prepared", () -> mPrepared == 1);
        assertTrue(mPlayers.get(0).isPlaying());
        // Fixture program ids carry their channel, so the r101 prefix shows channel 101 was chosen
        // when none was given.
        assertTrue(lastVid().startsWith("r101"));
        assertEquals("电影轮播", text(view, "kttv_rotate_channel_name"));
        assertEquals(title(lastVid()), text(view, "kttv_rotate_cur_video_name"));
        assertEquals(View.INVISIBLE, find(view, "kttv_rotate_player_loading_view").getVisibility());

        // Seeking makes the player report buffering; the loop runs one main-looper task at a time,
        // at most 50, to catch the buffering layout while it is shown, since idle() would run on
        // through its hiding.
        mPlayers.get(0).seekTo(1000);
        boolean buffering = false;
        for (int i = 0; i < 50 && !buffering; i++) { // other posted tasks may run first
            shadowOf(Looper.getMainLooper()).runOneTask();
            buffering = find(view, "kttv_rotate_player_buffering_layout").getVisibility() == View.VISIBLE;
        }
        assertTrue(buffering);
        // Running the rest of the queue ends buffering, so the layout is gone and the info
        // listener has seen BUFFERING_START.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, find(view, "kttv_rotate_player_buffering_layout").getVisibility());
        assertTrue(mInfos.contains(MediaPlayer.MEDIA_INFO_BUFFERING_START));
    }

    @Test
    public void channelListShowsVipCornerAndRefreshesWhenTheServerListChanges() throws Exception {
        View view = open(null);
        RotateTestSupport.waitFor("prepared", () -> mPrepared == 1);
        // Center opens the channel list panel; the fixture has four channels.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        RotatePlayerChannelListView panel = find(view, "kttv_rotate_player_channelList");
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = find(panel, "kttv_rotate_channel_list_view");
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 is channel 103; its VIP corner is the third child of the row's first child, and
        // shows only once its picture has loaded, so this waits.
        RotateTestSupport.waitFor("the VIP corner of channel 103", () -> {
            View row = list.getChildAt(2);
            ImageView corner = row == null ? null : (ImageView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(2);
            return corner != null && corner.getVisibility() == View.VISIBLE && corner.getDrawable() != null;
        });
        // Row 0's channel is free, so its corner stays GONE.
        assertEquals(View.GONE, ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(2).getVisibility());

        // The server's title for 102 changes; ten minutes of looper time lets the list be fetched
        // again, after which row 1 shows the new title.
        RotateChannelServer.setChannelTitle("102", "综艺精选");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        RotateTestSupport.waitFor("the refreshed list", () -> "综艺精选".equals(panel.getAdapter().getChannelList()
                .get(1).getChannelTitle()));
    }

    @Test
    public void switchChannelPlaysItsProgramThenTheNextOneAtTheEnd() throws Exception {
        View view = open(null);
        RotateTestSupport.waitFor("prepared", () -> mPrepared == 1);
        // Down switches from 101 to 102, which then becomes the saved last channel.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        RotateTestSupport.waitFor("channel 102's program", () -> mPrepared == 2 && lastVid().startsWith("r102"));
        assertEquals("102", PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("RotateDataLogic_last_channel_id", null));
        // The switch must have asked the channel server for 102 with page_action 0.
        boolean asked = false;
        for (StandInServer.Request request : StandInServer.received(HOST)) {
            asked |= "102".equals(request.params.get("channel_id")) && "0".equals(request.params.get("page_action"));
        }
        assertTrue(asked);

        // Idles to 20 s before the end, but at least 1 s: e.g. a 600000 ms program at 5000 ms
        // leaves 595000, so 575000 ms pass and the next-video tips show.
        KTTV_IMediaPlayer player = mPlayers.get(0);
        long remaining = player.getDuration() - player.getCurrentPostion();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1000, remaining - 20000)));
        assertEquals(View.VISIBLE, find(view, "kttv_rotate_player_next_video_tips_view").getVisibility());
        String next = text(view, "kttv_rotate_next_video_tips_name");
        // 21 s more passes the end, giving one completion and a third prepare, for the program the
        // tips named.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        RotateTestSupport.waitFor("the next program", () -> mCompleted == 1 && mPrepared == 3);
        assertEquals(next, title(lastVid()));
    }

    @Test
    public void payChannelShowsVipTipsWithoutVipAndPlaysNothing() throws Exception {
        // Channel 103 needs pay; without VIP only the tips show and no vinfo request is made, so
        // lastVid is null.
        View view = open("103");
        RotateTestSupport.waitFor("VIP tips", () -> find(view, "kttv_rotate_player_vip_tips_view").getVisibility() == View.VISIBLE);
        assertEquals("本频道为VIP会员专享", text(view, "kttv_rotate_player_vip_tips_text"));
        assertNull(lastVid());
    }

    @Test
    public void menuSwitchesDefinitionAndSavesIt() throws Exception {
        View view = open(null);
        RotateTestSupport.waitFor("prepared", () -> mPrepared == 1);
        key(KeyEvent.KEYCODE_MENU);
        View menu = find(view, "kttv_rotate_player_menu");
        assertEquals(View.VISIBLE, menu.getVisibility()); // still open after the key is released
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // from the playing shd to the next one, hd
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The switch shows in the defn of the latest vinfo request; hd is then saved as the system
        // definition setting and the menu is closed.
        RotateTestSupport.waitFor("hd", () -> "hd".equals(last(VinfoStandIn.HOST).params.get("defn")));
        assertEquals("hd", AppUtils.getSystemDefinitionSetting(mActivity));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void watermarkAndCopyrightComeFromThePlayerConfig() throws Exception {
        View view = open(null);
        RotateTestSupport.waitFor("watermark", () -> find(view, "kttv_rotate_player_watermask").getVisibility() == View.VISIBLE);
        assertEquals(1.0f, find(view, "kttv_rotate_player_watermask").getScaleX(), 0);
        assertEquals("由于版权限制，${area}地区暂时不能观看", PlayerConfigRequest.getInstance().getCopyRightTips());
    }

    @Test
    public void serverAndPlayerFailuresShowTheErrorViewWithTheirCodes() throws Exception {
        // Channel 104's server ret 2 shows as (1002,2) at the end of the error text.
        View view = open("104");
        View error = find(view, "kttv_rotate_player_error_view");
        RotateTestSupport.waitFor("server error", () -> error.getVisibility() == View.VISIBLE);
        assertTrue(text(view, "kttv_rotate_loading_error_text").endsWith("(1002,2)"));

        // With the vinfo server started again, the test expects channel 101's playback to report
        // an error, whose pair ends the error text next to a retry button.
        VinfoStandIn.start();
        View view2 = open("101");
        RotateTestSupport.waitFor("player error", () -> !mErrors.isEmpty());
        assertTrue(text(view2, "kttv_rotate_loading_error_text").endsWith("(" + mErrors.get(0) + ")"));
        assertEquals(View.VISIBLE, find(view2, "kttv_rotate_loading_error_retry_button").getVisibility());
    }

    @Test
    public void teardownReleasesThePlayerClearsImagesAndCancelsRequests() throws Exception {
        // Opening the channel list loads the VIP corner picture into the engine's image cache,
        // which release is expected to empty while stopping the player.
        View view = open(null);
        RotateTestSupport.waitFor("prepared", () -> mPrepared == 1);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ImageLoader.ImageCache images = RotateEngineManager.getInstance(mActivity).getImageLoader().getCache();
        String pic = "http://" + HOST + "/i-tvbin/qtv_video/rotate_play/pic/vip.png";
        RotateTestSupport.waitFor("the VIP corner picture", () -> images.getBitmap(pic) != null);
        mRotate.releaseRotatePlayerView();
        assertFalse(mPlayers.get(0).isPlaying());
        assertNull(images.getBitmap(pic));

        // Counts requests so far, then opens and releases at once; after 500 ms of real time for
        // background threads and 5 s of looper time, none of the newer requests is for next-video
        // data and nothing more was prepared.
        int asked = StandInServer.received(HOST).size();
        open(null);
        mRotate.releaseRotatePlayerView();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (StandInServer.Request request : StandInServer.received(HOST).subList(asked, StandInServer.received(HOST).size())) {
            assertFalse(request.path.equals(RotateChannelServer.NEXT_VIDEO_PATH));
        }
        assertEquals(1, mPrepared);
    }

    /**
     * Null leaves the start channel to the carousel; focus lets the view get the activity's key
     * events.
     */
    private View open(String channelId) {
        View view = mRotate.createRotatePlayerView(mActivity, channelId);
        mActivity.setContentView(view);
        view.requestFocus();
        return view;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, String id) {
        // Views are looked up by resource name through ResHelper; the cast is to whatever type the
        // caller expects.
        return (T) root.findViewById(ResHelper.getIdResIDByName(mActivity, id));
    }

    private String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** A remote's key: down, a layout pass, up. */
    private void key(int keyCode) {
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest request the host received, or null if none.
     */
    private static StandInServer.Request last(String host) {
        List<StandInServer.Request> requests = StandInServer.received(host);
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /**
     * The vid of the latest vinfo request, or null before any playback request.
     */
    private static String lastVid() {
        StandInServer.Request request = last(VinfoStandIn.HOST);
        return request == null ? null : request.params.get("vid");
    }

    /**
     * All channels' programs in one list, channel by channel in fixture order.
     */
    private List<JSONObject> programs() throws Exception {
        List<JSONObject> programs = new ArrayList<>();
        for (int i = 0; i < mChannels.length(); i++) {
            JSONArray list = mChannels.getJSONObject(i).getJSONArray("programs");
            for (int j = 0; j < list.length(); j++) {
                programs.add(list.getJSONObject(j));
            }
        }
        return programs;
    }

    /**
     * Title of the first program with this id; null when none matches, including for a null vid.
     */
    private String title(String vid) throws Exception {
        for (JSONObject program : programs()) {
            if (program.getString("id").equals(vid)) {
                return program.getString("title");
            }
        }
        return null;
    }
}
