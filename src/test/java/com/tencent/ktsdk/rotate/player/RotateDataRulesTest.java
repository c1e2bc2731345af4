/*
 * Checks the carousel's data rules against the local rotate channel server: which channel a
 * RotateDataLogic starts on once the list arrives, how a RotateDataChannelsRequest parses a
 * channel list answer, and which (model, what) pair a failed next-video request gives its
 * listeners. Requests reach the server through the CHANNELS and NEXT URLs, and results are awaited
 * with RotateTestSupport.waitFor because the logic fetches in the background.
 */
package com.tencent.ktsdk.rotate.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tencent.ktsdk.rotate.util.PlayerUtil;
import com.tencent.ktsdk.rotate.volley.NetworkResponse;
import com.tencent.ktsdk.rotate.volley.ParseError;
import com.tencent.ktsdk.rotate.volley.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rotate.RotateChannelServer;

/** The rules that the carousel's jobs rest on: start channel, list parsing and error codes. */
@RunWith(RobolectricTestRunner.class)
public class RotateDataRulesTest {
    /**
     * Both URLs ask for JSON at the server's channel list and next-video paths; the failure test
     * appends channel_id and page_action to NEXT.
     */
    private static final String CHANNELS = RotateTestSupport.HOST + RotateChannelServer.CHANNEL_LIST_PATH + "?format=json";
    private static final String NEXT = RotateTestSupport.HOST + RotateChannelServer.NEXT_VIDEO_PATH + "?format=json";

    /**
     * Errors the next-video listener got, cleared before each request so index 0 is that request's
     * first.
     */
    private final List<RotateDataLogic.RotateError> mErrors = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; every test here shares it.
        RotateChannelServer.start();
    }

    /** The current id wins, then the id saved last, then the server's start index. */
    @Test
    public void startChannelIsCurrentThenLastSavedThenServerStartIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("102", loadAndCorrect(context, "102").getmActiveChannelId());
        // An id the list doesn't have, such as 999, falls through to the server's start index, as
        // null does.
        assertEquals("101", loadAndCorrect(context, "999").getmActiveChannelId());
        assertEquals("101", loadAndCorrect(context, null).getmActiveChannelId());

        // Saved under the key RotateDataLogic reads; with no current id, 103 is taken, at index 2,
        // the third channel.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("RotateDataLogic_last_channel_id", "103").commit();
        RotateDataLogic logic = loadAndCorrect(context, null);
        assertEquals("103", logic.getmActiveChannelId());
        assertEquals(2, logic.getmActiveChannelIndex());
    }

    /**
     * init starts the channel list fetch; correctActiveChannelId is called only once
     * getChannelsData is non-null, so the choice is made against the loaded list.
     */
    private RotateDataLogic loadAndCorrect(Context context, String activeId) throws Exception {
        final RotateDataLogic logic = new RotateDataLogic();
        logic.init(context, activeId, CHANNELS, NEXT);
        RotateTestSupport.waitFor("channels", () -> logic.getChannelsData() != null);
        logic.correctActiveChannelId();
        return logic;
    }

    /** A list answer is data only with ret 0; another ret is kept as the business code. */
    @Test
    public void channelListParseKeepsFailedRet() {
        // Only the second channel has a pay_list, so only it needs pay; the QZOutputJson= prefix
        // in front of the JSON is accepted.
        String pay = "[{\"bid\":3,\"bid_desc\":\"VIP\",\"bid_type\":1,\"bid_pic\":\"p.png\"}]";
        RotateDataChannelsRequest request = new RotateDataChannelsRequest(CHANNELS);
        Response<RotateDataLogic.ChannelsData> ok = request.parseNetworkResponse(response(
                "QZOutputJson={\"result\":{\"ret\":0},\"data\":{\"start_index\":1,\"md5sum\":\"m\",\"channel_list\":"
                        + "[{\"channel_id\":\"7\",\"channel_title\":\"a\"},{\"channel_id\":\"8\",\"pay_list\":" + pay + "}]}}"));
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.result.getStartIndex());
        assertFalse(ok.result.getmChannelList().get(0).isNeedPay());
        assertTrue(ok.result.getmChannelList().get(1).isNeedPay());

        // ret -3 makes the parse fail with a ParseError and no result, while the request keeps -3
        // in mReturnCode.
        Response<RotateDataLogic.ChannelsData> failed = request.parseNetworkResponse(response(
                "{\"result\":{\"ret\":-3},\"data\":{\"channel_list\":[]}}"));
        assertFalse(failed.isSuccess());
        assertTrue(failed.error instanceof ParseError);
        assertNull(failed.result);
        assertEquals(-3, request.mReturnCode);
    }

    /**
     * A bare response with a JSON UTF-8 content type, enough for parseNetworkResponse.
     */
    private static NetworkResponse response(String body) {
        return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"));
    }

    /**
     * A failed request reaches the listeners as (model, what): a server ret as (1002, ret), an
     * HTTP status as (1001, status), an unknown host as (1001, 5), and a body that can't be
     * decoded as (10000, 1).
     */
    @Test
    public void failuresMapToErrorCodes() throws Exception {
        assertEquals("1002,1", nextVideoError(NEXT + "&channel_id=999&page_action=0"));
        assertEquals("1002,2", nextVideoError(NEXT + "&channel_id=104&page_action=0"));
        // A path the server doesn't serve gives its HTTP status as what.
        assertEquals("1001,404", nextVideoError(RotateTestSupport.HOST + "/i-tvbin/qtv_video/rotate_play/none?a=1"));
        // The .invalid domain never resolves, which gives what 5.
        assertEquals("1001,5", nextVideoError("http://no-such-host.invalid/x?a=1"));
        // replaceCgiErrorCode maps this status and code pair to model 10000, what 1.
        PlayerUtil.ErrorValue decode = PlayerUtil.replaceCgiErrorCode(200, 65537);
        assertEquals("10000,1", decode.errorType + "," + decode.errorCode);
    }

    /**
     * Each call builds a new logic on channel 101, registers a listener that keeps only the error,
     * and waits until one arrives.
     */
    private String nextVideoError(String url) throws Exception {
        RotateDataLogic logic = new RotateDataLogic();
        logic.init(RuntimeEnvironment.getApplication(), "101", null, null);
        mErrors.clear();
        logic.addNextVideoDataChangeListener((status, flag, error) -> mErrors.add(error));
        logic.requestNextVideoData(url);
        RotateTestSupport.waitFor("an error", () -> !mErrors.isEmpty());
        return mErrors.get(0).getErrorType() + "," + mErrors.get(0).getErrorCode();
    }
}
