/*
 * Checks rules that the bridge layer applies itself rather than passing to the engine.
 * DataClassConvertUtil copies the KTTV_ and TVK_ data classes both ways and maps null to null. The
 * VIP prompt of paid previews fires at a point set by the preview time, and it reads the listener
 * only at that moment. Stopping a cast must leave a local player's pending open running. Each test
 * uses PlayerTestBase's setup and its events list.
 */
package com.tencent.ktsdk.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_DlnaDevice;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IDlnaMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.qqlive.mediaplayer.api.StandInDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** What the bridges decide themselves (the data copies, the VIP prompt of previews), and the play manager they share. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends PlayerTestBase {

    @Test
    public void convertersCopyEveryFieldBothWaysAndKeepNull() {
        // A round trip from kttv to tvk and back must keep the cid, the vid and the report extra
        // info.
        KTTV_PlayerVideoInfo video = new KTTV_PlayerVideoInfo("c1", "v1");
        video.setReportExtraInfo("{\"appid\":\"a\"}");
        TVK_PlayerVideoInfo tvk = DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(video);
        KTTV_PlayerVideoInfo back = DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(tvk);
        assertEquals(Arrays.asList("c1", "v1", "{\"appid\":\"a\"}"),
                Arrays.asList(back.getCid(), back.getVid(), back.getReportExtraInfo()));
        assertEquals("cookie", DataClassConvertUtil.UserInfo_kttv2tvk(new KTTV_UserInfo("cookie")).getLoginCookie());
        KTTV_DlnaDevice device = DataClassConvertUtil.DlnaDevice_tvk2kttv(
                DataClassConvertUtil.DlnaDevice_kttv2tvk(new KTTV_DlnaDevice("tv-1", "Living room")));
        assertEquals("tv-1/Living room", device.getId() + "/" + device.getName());

        // Only the state, preview time and duration are set. The copy must carry those three and
        // leave the current definition null rather than filling one in.
        TVK_NetVideoInfo net = new TVK_NetVideoInfo();
        net.setState(8);
        net.setPrePlayTime(360);
        net.setDuration(600000);
        KTTV_NetVideoInfo kttvNet = DataClassConvertUtil.NetVideoInfo_tvk2kttv(net);
        assertEquals(Arrays.asList(8L, 360L, 600000L),
                Arrays.asList((long) kttvNet.getState(), (long) kttvNet.getPrePlayTime(), kttvNet.getDuration()));
        assertNull(kttvNet.getCurDefinition());
        TVK_NetVideoInfo.RecommadInfo recommend = new TVK_NetVideoInfo.RecommadInfo();
        recommend.setmVid("v2");
        assertEquals("v2", DataClassConvertUtil.RecommadInfo_tvk2kttv(recommend).getmVid());

        // Each converter returns null for null input instead of building an empty object.
        assertNull(DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(null));
        assertNull(DataClassConvertUtil.UserInfo_kttv2tvk(null));
        assertNull(DataClassConvertUtil.DlnaDevice_tvk2kttv(null));
        assertNull(DataClassConvertUtil.NetVideoInfo_tvk2kttv(null));
    }

    @Test
    public void previewWithoutFreeTimeAsksForVipAtOnceAndNotAgainAtItsEnd() throws Exception {
        // With a preview time of 0, the prompt fires at once, between the net info and prepared.
        // It must not repeat at the completion that comes after 1 s of playback.
        vinfo.putVideo("pay0", 600, true, 0);
        KTTV_IMediaPlayer player = recordedPlayer();
        player.setPlayerVipChargeListener(mp -> events.add("vip"));
        player.openMediaPlayer(app, new KTTV_UserInfo("free-user"), new KTTV_PlayerVideoInfo("c1", "pay0"), "shd", 0, 0);
        awaitEvent("prepared");
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("preparing", "net:8:0:shd", "vip", "prepared", "completion"), events);
    }

    @Test
    public void vipListenerIsReadWhenThePromptFiresAndNullSilencesIt() throws Exception {
        // The listener is set only after prepare, yet it still fires at the end of the preview.
        // This shows the player looks the listener up when the prompt fires, not at open.
        vinfo.putVideo("pay30", 600, true, 30);
        KTTV_IMediaPlayer player = recordedPlayer();
        player.openMediaPlayer(app, new KTTV_UserInfo("free-user"), new KTTV_PlayerVideoInfo("c1", "pay30"), "shd", 0, 0);
        awaitEvent("prepared");
        player.setPlayerVipChargeListener(mp -> events.add("vip"));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("completion", "vip"), events.subList(3, 5));

        events.clear();
        // With the listener set to null, the next preview must still complete but add no vip
        // event.
        player.setPlayerVipChargeListener(null);
        player.openMediaPlayer(app, new KTTV_UserInfo("free-user"), new KTTV_PlayerVideoInfo("c1", "pay30"), "shd", 0, 0);
        awaitEvent("prepared");
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("preparing", "net:8:30:shd", "prepared", "completion"), events);
    }

    /**
     * The cast and the local player both open v100 with null user info. Stopping the cast after
     * the local open has started must still let the local player reach prepared.
     */
    @Test
    public void stoppingACastLeavesTheLocalPlayersRequestAlone() throws Exception {
        KTTV_IDlnaMgr dlna = mgr.getProxyFactory().getDlnaInstance();
        StandInDlnaMgr.addNetworkDevice(new TVK_DlnaDevice("tv-1", "Living room"));
        dlna.search(true);
        dlna.cast(dlna.getAvaiableDevice().get(0), null, new KTTV_PlayerVideoInfo("c100", "v100"), "shd", 0, 0);
        await(() -> dlna.getCurrentStatus() == StandInDlnaMgr.STATE_PLAYING);
        KTTV_IMediaPlayer player = recordedPlayer();
        player.openMediaPlayer(app, null, new KTTV_PlayerVideoInfo("c100", "v100"), "shd", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        dlna.stop();
        awaitEvent("prepared");
    }
}
