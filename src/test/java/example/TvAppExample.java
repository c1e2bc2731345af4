/*
 * Runs the host side of a TV app against local servers: it starts those servers, calls
 * TvTencentSdk.init, and then uses the report, player, projection, VIP, carousel and log-upload
 * modules in turn. Each asynchronous answer comes back through a listener that appends to the
 * shared events list, and the local await runs the main looper until the expected entry appears.
 * Results are printed rather than asserted, apart from await failing on timeout. The order of
 * steps matters: init comes before any module, the GUID is needed before the report init, and each
 * listener is set before the call that fires it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.ktsdk.report.MtaReportService;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import common.CommonServers;
import projection.ProjectionStandIn;
import report.ReportServers;
import rotate.RotateChannelServer;
import standin.VinfoStandIn;
import standin.VipStandIn;

/**
 * The TV app's part, run on Robolectric: it starts the SDK through TvTencentSdk, asks it for each
 * module and prints what comes back. The SDK's servers are the stand-ins of stubs/server, on this
 * machine. Run: mvn -B test -Dtest=example.TvAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TvAppExample {
    /**
     * Filled by the SDK callbacks and read by the await conditions; the log steps print the last
     * entry because the newest event is the one just awaited.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void startTheSdkAsATvApp() throws Exception {
        // The servers are started before init so the SDK's first requests find them.
        CommonServers.start();
        ReportServers.start();
        ProjectionStandIn projectionServer = ProjectionStandIn.start();
        RotateChannelServer.start();
        VipStandIn.start();
        // Registers video v100, which the player opens later.
        VinfoStandIn.start().putVideo("v100", 600, false, 0);
        Application app = RuntimeEnvironment.getApplication();

        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        sdk.init(app, "example_appid", "example_appkey", "", "", "SNM", "VIDEO", "EXAMPLEPT", "10009",
                TvTencentSdk.SERVER_ENV.SERVER_ENV_RELEASE);
        print("licence domain", sdk.getLicenseDomain());
        // The quotes make an empty platform id visible in the output.
        print("platform id (the app-key check refuses the example key)", "\"" + sdk.getPlatformId() + "\"");

        // the system creates the report service that the SDK started; it registers the box's GUID
        await(() -> shadowOf(app).getNextStartedService() != null);
        // Robolectric only records a started service and does not create it, so the test creates
        // MtaReportService itself once a start is recorded.
        Robolectric.buildService(MtaReportService.class).create();
        await(() -> !sdk.getGuid().isEmpty());
        print("box GUID", sdk.getGuid());

        // The report module needs the GUID, so it is set up only after the GUID is known.
        sdk.getReportInterface().init(sdk.getGuid(), sdk.getEncodeQua(""), "example-mta-key");
        sdk.getReportInterface().mtaReport("{\"event_id\":\"example_start\",\"event_type\":3,\"data\":{}}");
        print("report", "event example_start sent");

        print("player SDK started", String.valueOf(sdk.initPlayerSdk()));
        KTTV_SDKMgr player = sdk.getPlayerSdkMgr();
        print("player engine", player.getSdkVersion() + ", platform " + player.getPlatform());
        // The media player is created with a video view from the same proxy factory.
        KTTV_IMediaPlayer mp = player.getProxyFactory().createMediaPlayer(app, player.getProxyFactory().createVideoView(app));
        // The listener is set before openMediaPlayer, so a prepare that comes quickly is not
        // missed.
        mp.setOnVideoPreparedListener(p -> events.add("prepared"));
        mp.openMediaPlayer(app, new KTTV_UserInfo(""), new KTTV_PlayerVideoInfo("c100", "v100"), "shd", 0, 0);
        await(() -> events.contains("prepared"));
        mp.start();
        print("player", "v100 prepared, playing: " + mp.isPlaying() + ", duration " + mp.getDuration() + " ms");
        mp.stop();

        // Initialising projection starts a long poll, which is detected by the server receiving a
        // Push2TVRequest.
        sdk.getProjectionInterface().init();
        await(() -> !projectionServer.received(Push2TVRequest.class).isEmpty());
        print("projection", "long poll open, waiting for phones");
        // The bind window is an activity start, which startedActivity reads back.
        sdk.getProjectionInterface().showBindWindow(1);
        print("projection bind window", startedActivity(app));

        VipchargeInterface vip = sdk.getVipchargeInterface();
        print("VIP account", String.valueOf(vip.getLoginUserBaseInfo()));
        // The VIP info comes back on either callback, so the await below matches both by their
        // shared prefix.
        vip.getOttVipInfo(new VipchargeInterface.OnOttVipInfoListener() {
            @Override
            public void OnOttVipInfoGetSuccess(ArrayList<VipchargeInterface.OttVipInfo> list) {
                events.add("vip info: " + list.size());
            }

            @Override
            public void OnOttVipInfoGetFail(int errCode) {
                events.add("vip info failed: " + errCode);
            }
        });
        await(() -> events.stream().anyMatch(e -> e.startsWith("vip info")));
        print("VIP info", events.get(events.size() - 1) + " (125: nobody is logged in)");
        // The login screen is also an activity start and is read the same way.
        vip.startLogin(app, true, null);
        print("VIP login screen", startedActivity(app));

        // The carousel view needs an Activity to be shown in, and its player is handed to the
        // listener set just before the view is created.
        Activity tvScreen = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.getRotateInterface().setOnMediaPlayerListener(p -> events.add("carousel player"));
        tvScreen.setContentView(sdk.getRotateInterface().createRotatePlayerView(tvScreen, null));
        await(() -> events.contains("carousel player"));
        print("carousel", "opened, its player handed to the app");
        sdk.getRotateInterface().releaseRotatePlayerView();

        // Like the VIP query, success and failure share the "log upload" prefix that the await
        // matches.
        sdk.uploadUniSdkLog(new TvTencentSdk.OnLogUploadListener() {
            @Override
            public void OnLogUploadSuccess() {
                events.add("log uploaded");
            }

            @Override
            public void OnLogUploadFail(int errCode) {
                events.add("log upload failed: " + errCode);
            }
        });
        await(() -> events.stream().anyMatch(e -> e.startsWith("log upload")));
        print("SDK log", events.get(events.size() - 1));
    }

    /**
     * Takes the next recorded activity start, so each call uses it up; it gives "none" when no
     * start is waiting.
     */
    private static String startedActivity(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? "none" : intent.getComponent().getShortClassName() + " " + intent.getExtras();
    }

    private static void print(String what, String value) {
        System.out.println("[TV app] " + what + ": " + value);
    }

    /**
     * Unlike AdTestSupport.await, this checks the condition before running the looper, moves the
     * clock forward 100 ms per round, and throws an AssertionError after 15 s.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the SDK's timers run too
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the SDK did not answer in time");
            }
            Thread.sleep(20);
        }
    }
}
