/*
 * Sends VideoDetailRequest and GlobalConfigRequest through the engine that GlobalManager holds,
 * with answers from CommonServers, and checks the model each parses to; the second test calls
 * parse directly on given text. send turns the engine's callback into a return value by waiting
 * with nextEvent for the ok that onSuccess adds.
 */
package com.tencent.ktsdk.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.tencent.ktsdk.common.CommonTestBase;
import com.tencent.ktsdk.common.GlobalManager;
import com.tencent.ktsdk.common.model.AlbumDetail;
import com.tencent.ktsdk.common.model.ColumnDetail;
import com.tencent.ktsdk.common.model.Live;
import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.rotate.player.RotateAppEngine;
import com.tencent.ktsdk.rotate.player.RotateAppResponseHandler;
import com.tencent.ktsdk.rotate.player.RotateRequestHandler;
import com.tencent.ktsdk.rotate.util.RespErrorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import common.CommonServers;

/** GlobalManager's engine sends the content requests to the licence domain and parses the answers. */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestTest extends CommonTestBase {

    @Test
    public void detailAndConfigRequestsAreAnsweredAndParsed() throws Exception {
        RotateAppEngine engine = GlobalManager.getInstance(sdk.getContext()).getAppEngine();

        // A cover id with an empty vid parses to an AlbumDetail; with no vid given, firstVid and
        // vid are both the first episode cover7_e1, and the third of three videos is a trailer.
        AlbumDetail album = (AlbumDetail) send(engine, new VideoDetailRequest("cover7", ""));
        assertEquals("Cover cover7", album.title);
        assertEquals(5, album.ctype);
        assertEquals(3, album.videos.size());
        assertEquals("cover7_e1", album.firstVid);
        assertEquals("cover7_e1", album.vid);
        assertTrue(album.videos.get(2).isTrailer);

        AlbumDetail withVid = (AlbumDetail) send(engine, new VideoDetailRequest("cover8", "cover8_e2"));
        assertEquals("Cover cover8", withVid.title);

        // The one-argument constructor takes a programme id and parses to a Live.
        Live live = (Live) send(engine, new VideoDetailRequest("pid9"));
        assertEquals("Live pid9", live.getLiveTitle());
        assertEquals("stream_pid9", live.getId());

        // An empty cover id with a vid parses to a single Video.
        Video video = (Video) send(engine, new VideoDetailRequest("", "vid3"));
        assertEquals("Video vid3", video.title);

        // The config server is told what to answer for EXTERNAL_PROJECTION; the request itself
        // yields an empty string, and the value is kept in the default shared preferences under
        // the same key.
        CommonServers.setConfig(GlobalConfigRequest.EXTERNAL_PROJECTION, "http://stream-c.example/proj");
        assertEquals("", send(engine, new GlobalConfigRequest(true)));
        assertEquals("http://stream-c.example/proj", PreferenceManager.getDefaultSharedPreferences(sdk.getContext())
                .getString(GlobalConfigRequest.EXTERNAL_PROJECTION, null));
    }

    @Test
    public void coverWithAColumnIdParsesAsVarietyAndEmptyAnswersAsNothing() throws Exception {
        // A cover answer with a columnid parses to a ColumnDetail; rely2.positive lists years with
        // their months, and previous is expected newest first: 2020/03, then 2019/02, then
        // 2019/01, three entries.
        String column = "{\"data\":{\"columnid\":\"12\",\"tt\":\"Show\",\"actor\":[],\"dctor\":[],\"subtype\":[],"
                + "\"videos\":[{\"vid\":\"v1\",\"tt\":\"Issue 1\"}],"
                + "\"rely2\":{\"positive\":[{\"2019\":[\"01\",\"02\"]},{\"2020\":[\"03\"]}]}}}";
        ColumnDetail detail = (ColumnDetail) new VideoDetailRequest("c1", "").parse(column);
        assertEquals("Show", detail.title);
        assertEquals("v1", detail.vid);
        assertEquals("2020", detail.previous.get(0).year);
        assertEquals("02", detail.previous.get(1).month);
        assertEquals(3, detail.previous.size());
        // Empty answer text parses to null for both request types, not to an empty model.
        assertNull(new VideoDetailRequest("c1", "").parse(""));
        assertNull(new GlobalConfigRequest(false).parse(""));
    }

    /**
     * On failure the event holds the error code and url, so the assert on ok fails showing which
     * request went wrong; the result is read only after ok has arrived.
     */
    private <T> T send(RotateAppEngine engine, RotateRequestHandler<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        engine.get(request, new RotateAppResponseHandler<T>() {
            @Override
            public void onSuccess(T response, boolean isExpire) {
                result.set(response);
                events.add("ok");
            }

            @Override
            public void onFailure(RespErrorData respData) {
                events.add("fail " + respData.errCode + " " + respData.reqUrl);
            }
        });
        assertEquals("ok", nextEvent());
        return result.get();
    }
}
