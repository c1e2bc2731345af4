/*
 * Runs the TV's projection client against a test server that plays the phone side, and checks what
 * each long-poll answer makes the TV do. setUp starts projection and waits for the first long
 * poll. The tests then queue phone commands on the server or open a second poll themselves, and
 * read the results from the broadcasts Robolectric recorded on the application. waitFor keeps the
 * main looper running while the client's threads answer.
 */
package com.tencent.qqlive.projection;

import static com.tencent.qqlive.projection.ProjectionTestSupport.phone;
import static com.tencent.qqlive.projection.ProjectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.BarrageLockData;
import com.tencent.qqlive.projection.videoprojection.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.ClarityData;
import com.tencent.qqlive.projection.videoprojection.ClarityMap;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.ReportPhoneVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.SendBarrage2TVRequest;
import com.tencent.qqlive.projection.videoprojection.SetBarrageLockRequest;
import com.tencent.qqlive.projection.videoprojection.SetTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.TVInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import projection.ProjectionStandIn;

/** The long poll: what each kind of answer makes the TV do, and a second poll of the same TV. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionLongPollTest {
    private Application app;
    private ProjectionStandIn server;

    @Before
    public void setUp() throws Exception {
        ProjectionTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        server = ProjectionStandIn.start();
        // The config asks the client to stay connected, and setUp returns only once the server has
        // seen exactly one long poll.
        ProjectManager.startProjection(false, app, "tv", new TVInfo("tv-guid", "qua", "", 0, ""),
                "http://stream-c.example", "http://stream-c.example", "{\"always_connect\":true}");
        waitFor("the long poll", () -> server.received(Push2TVRequest.class).size() == 1);
    }

    @Test
    public void phoneCommandsReachThePlayerAndTheNextPollCarriesTheirSeq() throws Exception {
        // Four commands go in through the phone's binding, and the test then waits for a poll
        // carrying seq 4.
        TvBindPhoneInfo phone = phone("p1", "Ann", 12);
        ClarityData clarity = new ClarityData("c1", "", "", "v1", 0, new ArrayList<>(List.of(new ClarityMap("蓝光", "fhd"))));
        server.fromPhone(phone, new ReportPhoneVolumeRequest(40));
        server.fromPhone(phone, new SetTVClarityRequest(clarity));
        server.fromPhone(phone, new SetBarrageLockRequest(new BarrageLockData(0, 1)));
        server.fromPhone(phone, new SendBarrage2TVRequest(new BarrageMsgData(0, 9, "hello", "")));

        waitFor("a poll after the last command", () -> server.received(Push2TVRequest.class).stream()
                .anyMatch(r -> r.seq == 4));
        // Only three play-control broadcasts are expected for the four commands; the test looks
        // them up by their type values 6, 7 and 9.
        waitFor("the control broadcasts", () -> controls().size() == 3);
        Intent volume = control(6);
        // A phone volume of 40 arrives as the fraction 0.4.
        assertEquals(0.4f, volume.getFloatExtra("volume_percentage", 0), 0.001);
        assertEquals("fhd", control(7).getStringExtra("video_definition"));
        assertEquals("hello", ((BarrageMsgData) control(9).getSerializableExtra("barrageMsg")).sBarrageMsg);
    }

    @Test
    public void aRepeatConnectionIsReportedAndThePollReopened() throws Exception {
        AtomicInteger secondAnswer = new AtomicInteger(1);
        PostProtocolManager ppm = PostProtocolManager.getInstance();
        // Opens a second long poll for the same TV with a 300000 ms timeout and records the
        // errCode of its answer.
        ppm.sendRequest(ppm.getLongPullUrl(), 300000, PostProtocolManager.createRequestId(), new Push2TVRequest(),
                null, null, null, (task, taskid, errCode, request, head, body) ->
                        secondAnswer.set(((Push2TVResponse) body).errCode));

        // The three polls are the TV's first, this second one and the TV's next. The second poll
        // is answered with -100, and the TV broadcasts an error report with msgErrCode 1.
        waitFor("the TV's poll again", () -> server.received(Push2TVRequest.class).size() == 3);
        waitFor("the second poll's answer", () -> secondAnswer.get() == -100);
        waitFor("the error report", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.tencent.projection".equals(i.getAction()) && i.getIntExtra("msgErrCode", 0) == 1));
    }

    /**
     * Returns the first play-control broadcast with the given type and fails when there is none.
     */
    private Intent control(int type) {
        for (Intent i : controls()) {
            if (i.getIntExtra("type", 0) == type) {
                return i;
            }
        }
        throw new AssertionError("no control of type " + type);
    }

    /**
     * Keeps only the broadcasts recorded on the application that have the play-control action, in
     * their recorded order.
     */
    private List<Intent> controls() {
        List<Intent> list = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.qqlivetv.play_control_req".equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }
}
