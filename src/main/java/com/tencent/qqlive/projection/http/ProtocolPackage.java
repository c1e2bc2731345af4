/*
 * Turns one protocol command into the bytes of an HTTP POST and back again, using only a static
 * command table that is filled once when the class loads. On the way out, getCmdId finds the
 * command id, packageRequest wraps the encoded command with a RequestHead, and buildPostData
 * encodes the whole RequestCommand. On the way back, unpackageResponse reads the ResponseCommand,
 * and unpageageJceResponse decodes its body into the response type that matches the request.
 */
package com.tencent.qqlive.projection.http;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.DelPhoneBindTvRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.GetPhoneListRequest;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.GetTvListRequest;
import com.tencent.qqlive.projection.videoprojection.HeartBeatRequest;
import com.tencent.qqlive.projection.videoprojection.Phone2TvRequest;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.Push2PhoneRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.ReportPhoneVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.RequestHead;
import com.tencent.qqlive.projection.videoprojection.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.SendBarrage2TVRequest;
import com.tencent.qqlive.projection.videoprojection.SetBarrageLockRequest;
import com.tencent.qqlive.projection.videoprojection.SetTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.TVInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportRequest;
import com.tencent.qqlive.projection.videoprojection.VideoProjectionJCECmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Packs a command into the JCE request package (RequestCommand: RequestHead + the command's own
 * bytes) and unpacks the server's ResponseCommand. Each XxxRequest is answered by its XxxResponse.
 */
public class ProtocolPackage {
    private static final String TAG = "ProtocolPackage";

    /**
     * Keyed by the exact runtime class, so a subclass of a listed request is not found and gets
     * -1.
     */
    private static final Map<Class<?>, Integer> CMD_IDS = new HashMap<Class<?>, Integer>();

    static {
        CMD_IDS.put(TvBindRequest.class, VideoProjectionJCECmd._SetPhoneTvBind);
        CMD_IDS.put(Phone2TvRequest.class, VideoProjectionJCECmd._SetPhone2Tv);
        CMD_IDS.put(TvStatusReportRequest.class, VideoProjectionJCECmd._SetTvStatusReport);
        CMD_IDS.put(GetTvListRequest.class, VideoProjectionJCECmd._GetTvStatusList);
        CMD_IDS.put(Push2PhoneRequest.class, VideoProjectionJCECmd._Push2Phone);
        CMD_IDS.put(Push2TVRequest.class, VideoProjectionJCECmd._Push2TV);
        CMD_IDS.put(HeartBeatRequest.class, VideoProjectionJCECmd._HeartBeat);
        CMD_IDS.put(GetPhoneListRequest.class, VideoProjectionJCECmd._GetBindPhoneList);
        CMD_IDS.put(ReportTVClarityRequest.class, VideoProjectionJCECmd._ReportTVClarityList);
        CMD_IDS.put(ReportTVVolumeRequest.class, VideoProjectionJCECmd._ReportTVVolume);
        CMD_IDS.put(ReportPhoneVolumeRequest.class, VideoProjectionJCECmd._ReportPhoneVolume);
        CMD_IDS.put(SetTVClarityRequest.class, VideoProjectionJCECmd._SetTVClarity);
        CMD_IDS.put(GetTVBaseInfoRequest.class, VideoProjectionJCECmd._GetTVBaseInfo);
        CMD_IDS.put(DelTvBindPhoneRequest.class, VideoProjectionJCECmd._DelTvBindPhone);
        CMD_IDS.put(DelPhoneBindTvRequest.class, VideoProjectionJCECmd._DelPhoneBindTv);
        CMD_IDS.put(SetBarrageLockRequest.class, VideoProjectionJCECmd._SetBarrageLock);
        CMD_IDS.put(SendBarrage2TVRequest.class, VideoProjectionJCECmd._SendBarrage2TV);
    }

    /** The command id of this request, -1 if it is none of the protocol's requests. */
    public static int getCmdId(JceStruct request) {
        // A null request skips the lookup, so it yields -1 rather than throwing.
        Integer id = request == null ? null : CMD_IDS.get(request.getClass());
        return id == null ? -1 : id;
    }

    public static RequestCommand packageRequest(int cmdId, int requestId, JceStruct request, String appId,
            PhoneQUA qua, ArrayList<PhoneLoginToken> tokenList, TVInfo tvInfo) {
        // The head carries the caller's request id and command id together with the app id, QUA,
        // login tokens and TV info; the server reads these before it decodes the body.
        RequestHead head = new RequestHead(requestId, cmdId, qua, appId, tokenList, tvInfo, "");
        // The command is encoded on its own first and nested as a byte array, so the head does not
        // depend on the type of the command.
        return new RequestCommand(head, toByteArray(request));
    }

    public static byte[] buildPostData(RequestCommand requestCommand) {
        // A null command gives null post data instead of an exception.
        return requestCommand == null ? null : toByteArray(requestCommand);
    }

    /** The server's answer package, null if it can't be read. */
    public static ResponseCommand unpackageResponse(byte[] data) {
        try {
            ResponseCommand rc = new ResponseCommand();
            // Bytes that do not form a ResponseCommand make readFrom throw a RuntimeException, and
            // the caller then gets null.
            rc.readFrom(new JceInputStream(data));
            return rc;
        } catch (RuntimeException e) {
            ProjectionLog.e(TAG, "unpackageResponse " + e);
            return null;
        }
    }

    /**
     * Decodes the body as the response of this request; null if it can't, with the reason's code
     * (-1) in retVal[0] when retVal is given.
     */
    public static JceStruct unpageageJceResponse(JceStruct request, byte[] body, int[] retVal) {
        try {
            String name = request.getClass().getName();
            // For example, ...videoprojection.GetTvListRequest drops its last 7 characters and
            // becomes ...videoprojection.GetTvListResponse; that class must have a no-argument
            // constructor.
            JceStruct response = (JceStruct) Class.forName(name.substring(0, name.length() - "Request".length())
                    + "Response").getDeclaredConstructor().newInstance();
            response.readFrom(new JceInputStream(body));
            return response;
        } catch (ReflectiveOperationException | RuntimeException e) {
            ProjectionLog.e(TAG, "unpageageJceResponse " + e);
            // retVal is written only when decoding fails; on success it keeps whatever the caller
            // put in it.
            if (retVal != null) {
                retVal[0] = -1;
            }
            return null;
        }
    }

    public static byte[] toByteArray(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        // A null struct throws here, so packageRequest needs a non-null request.
        struct.writeTo(os);
        return os.toByteArray();
    }
}
