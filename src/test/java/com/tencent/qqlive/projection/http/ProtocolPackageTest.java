/*
 * Checks that ProtocolPackage builds JCE requests that a plain reader can decode field for field,
 * and that it parses response packages. The first test builds a status report whose head carries
 * the command id, request id, phone QUA, login tokens and TV info. It decodes that with bare
 * JceInputStream reads and re-encodes head and body to prove the bytes are stable. The second
 * wraps a Push2TVResponse in a ResponseCommand and pads it with extra zero bytes. It checks that
 * unpackageResponse and unpageageJceResponse still recover each field, and that an unreadable body
 * yields null.
 */
package com.tencent.qqlive.projection.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.videoprojection.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.ClarityData;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.ProVideoInfo;
import com.tencent.qqlive.projection.videoprojection.Push2TVData;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.TVInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportRequest;
import com.tencent.qqlive.projection.videoprojection.VideoProjectionJCECmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The JCE packages the TV sends and reads back. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPackageTest {

    @Test
    public void statusReportPackageReadsBackEqual() {
        // alltime is 5400 * 1000 * 1000 = 5,400,000,000, above Integer.MAX_VALUE (2,147,483,647).
        // So reading it back intact shows the field travels as a 64-bit long. playright mixes
        // values of very different size (1, 300, 70000), and each must come back unchanged.
        ProVideoInfo video = new ProVideoInfo("c1", "l1", "v1", 5400L * 1000 * 1000, 61, "shd", 2, 0, 1, "",
                new ArrayList<>(Arrays.asList(1, 300, 70000)), "android", "第1集", "剧", new HashMap<>(), null);
        // A non-ASCII value inside the map shows that strings nested in a map survive encoding, as
        // well as top-level ones.
        video.videoinfo.put("k", "值");
        TvBindPhoneInfo phone = new TvBindPhoneInfo("g1", "p", "pic", "nick", 1, 12, "", "o", "t", 1);
        ArrayList<PhoneLoginToken> tokens = new ArrayList<>(Arrays.asList(phone.toPhoneLoginToken()));
        // The token bytes include 0 and -1 (0xFF), so the array comparison below catches any sign
        // or zero handling lost in the byte vector.
        tokens.get(0).tokenValue = new byte[] {0, -1, 7};
        TvStatusReportRequest request = new TvStatusReportRequest(3, video);

        // getCmdId maps the request's type to its command id. The head check below expects
        // _SetTvStatusReport, and the last assertion shows that an unmapped type such as
        // ClarityData gives -1.
        int cmdId = ProtocolPackage.getCmdId(request);
        // packageRequest puts id 42, the caller name, phone QUA, tokens and TV info into the head,
        // and the serialized request into the body. The final round-trip check shows the posted
        // bytes are exactly the serialized RequestCommand, with no extra framing.
        byte[] post = ProtocolPackage.buildPostData(ProtocolPackage.packageRequest(cmdId, 42, request, "tv",
                phone.toPhoneQUA(), tokens, new TVInfo("guid", "qua", "", 0, "")));

        // Decoding with a freshly built RequestCommand mirrors how the receiving side reads the
        // post, without going through ProtocolPackage's own parsing.
        RequestCommand read = new RequestCommand();
        read.readFrom(new JceInputStream(post));
        assertEquals(VideoProjectionJCECmd._SetTvStatusReport, read.head.cmdId);
        assertEquals(42, read.head.requestId);
        assertEquals("g1", read.head.phoneQua.phoneGuid);
        assertArrayEquals(new byte[] {0, -1, 7}, read.head.vecPhoneLoginToken.get(0).tokenValue);
        assertEquals("guid", read.head.stTVInfo.tvGuid);
        // The body travels as an opaque byte array inside the command, so it needs a second decode
        // into its own struct.
        TvStatusReportRequest body = new TvStatusReportRequest();
        body.readFrom(new JceInputStream(read.body));
        assertEquals(5400L * 1000 * 1000, body.stProVideoInfo.alltime);
        assertEquals(Arrays.asList(1, 300, 70000), body.stProVideoInfo.playright);
        assertEquals("值", body.stProVideoInfo.videoinfo.get("k"));
        assertNull(body.stProVideoInfo.pid_title);
        // Re-encoding the decoded body and the decoded command must reproduce the original bytes,
        // so a field that is dropped, defaulted or reordered on read would show up here.
        assertArrayEquals(read.body, ProtocolPackage.toByteArray(body));
        assertArrayEquals(post, ProtocolPackage.toByteArray(read));
        assertEquals(-1, ProtocolPackage.getCmdId(new ClarityData()));
    }

    @Test
    public void longPollAnswerIsReadPastTrailingBytes() {
        Push2TVResponse rsp = new Push2TVResponse();
        rsp.stTvBindPhoneInfo = new TvBindPhoneInfo("g1", "p", "pic", "nick", 1, 12, "", "o", "t", 1);
        rsp.vecPush2TVData = new ArrayList<>(Arrays.asList(new Push2TVData(7, new ProVideoInfo(), 1)));
        rsp.vecBarrageMsgData = new ArrayList<>(Arrays.asList(new BarrageMsgData(8, 1, "hi", "")));
        // Built as a server sends it: the Push2TVResponse serialized into the body of a
        // ResponseCommand whose head has request id 5 and command _Push2TV.
        byte[] data = ProtocolPackage.toByteArray(
                new ResponseCommand(new ResponseHead(5, VideoProjectionJCECmd._Push2TV, 0), ProtocolPackage.toByteArray(rsp)));
        // PostNetWorkTask hands over its whole receive buffer, unused capacity included
        ResponseCommand rc = ProtocolPackage.unpackageResponse(Arrays.copyOf(data, data.length + 300));

        // Reading request id 5 back through 300 trailing zero bytes shows unpackageResponse stops
        // at the end of the struct and ignores what follows.
        assertEquals(5, rc.head.requestId);
        // The response type comes from the request passed in: a Push2TVRequest yields a
        // Push2TVResponse decoded from the body.
        JceStruct body = ProtocolPackage.unpageageJceResponse(new Push2TVRequest(), rc.body, null);
        assertTrue(body instanceof Push2TVResponse);
        Push2TVResponse read = (Push2TVResponse) body;
        assertEquals("g1", read.stTvBindPhoneInfo.markKey);
        assertEquals(7, read.vecPush2TVData.get(0).seq);
        assertEquals("hi", read.vecBarrageMsgData.get(0).sBarrageMsg);
        // vecPush2TvNotify was never filled before encoding, so it must decode as null and not as
        // an empty list.
        assertNull(read.vecPush2TvNotify);
        // Three bytes that do not form a valid response make the call return null instead of
        // throwing.
        assertNull(ProtocolPackage.unpageageJceResponse(new Push2TVRequest(), new byte[] {0x16, 9, 'x'}, null));
    }
}
