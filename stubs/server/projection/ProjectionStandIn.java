/*
 * Decodes each request body on the two airplay paths as a RequestCommand and looks up its body
 * type by the command id that ProtocolPackage gives each TV request class; unknown ids get errCode
 * -1 with an empty body. Each answer is a ResponseCommand that echoes the request id and the
 * command id. The bound phones, queued phone events, received commands, held polls and sequence
 * counter are guarded by the instance's monitor. Recording a received command or queuing an event
 * calls notifyAll, which wakes both a test blocked in await and a blocked longPoll. fromPhone
 * numbers each item with the next seq, so a Push2TV poll carrying seq n collects every queued item
 * numbered above n, sorted into the response's vectors by type, with the phone of the last match.
 * A newer poll for the same TV guid puts in its own token, and the older poll, once woken, sees
 * that its token is gone and returns -100.
 */
package projection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.ProtocolPackage;
import com.tencent.qqlive.projection.videoprojection.BarrageLockData;
import com.tencent.qqlive.projection.videoprojection.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.DelPhoneBindTvRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneResponse;
import com.tencent.qqlive.projection.videoprojection.GetPhoneListRequest;
import com.tencent.qqlive.projection.videoprojection.GetPhoneListResponse;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoRequest;
import com.tencent.qqlive.projection.videoprojection.GetTVBaseInfoResponse;
import com.tencent.qqlive.projection.videoprojection.HeartBeatRequest;
import com.tencent.qqlive.projection.videoprojection.HeartBeatResponse;
import com.tencent.qqlive.projection.videoprojection.Phone2TvRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVData;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.Push2TvNotify;
import com.tencent.qqlive.projection.videoprojection.PushClarityData;
import com.tencent.qqlive.projection.videoprojection.ReportPhoneVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVClarityResponse;
import com.tencent.qqlive.projection.videoprojection.ReportTVVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVVolumeResponse;
import com.tencent.qqlive.projection.videoprojection.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.SendBarrage2TVRequest;
import com.tencent.qqlive.projection.videoprojection.SetBarrageLockRequest;
import com.tencent.qqlive.projection.videoprojection.SetTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportRequest;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportResponse;
import com.tencent.qqlive.projection.videoprojection.VolumeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stand-in for the projection (phone-to-TV casting) server, which commands other machines: a
 * plain stand-in on the licence domains (stream-*.example) that decodes the JCE request package
 * (RequestCommand: RequestHead + the command's bytes) and answers each TV command from its input:
 * GetTVBaseInfo, GetPhoneList and DelTvBindPhone from the phones bound here; TvStatusReport,
 * ReportTVClarity, ReportTVVolume and HeartBeat are kept and acknowledged; the Push2TV long poll is
 * held until something newer than its seq is queued (or HOLD_MS passes), and a second poll of the
 * same TV answers the held one with errCode -100 (repeat connection). What a phone sends
 * (fromPhone: bind, unbind, push a video, clarity, volume, barrage) is queued for the long poll.
 * The player's appeal (report-*.example/reportinfo.fcgi) is taken when it names a video.
 */
public final class ProjectionStandIn implements StandInServer.Service {
    public static final String PATH_LONG_POLL = "/airplay/longpoll/connect";
    public static final String PATH_CGI = "/airplay/cgi";
    private static final long HOLD_MS = 20000;
    private static final ProjectionStandIn INSTANCE = new ProjectionStandIn();

    /** A TV command as the stand-in received it. */
    public static final class Received {
        public final RequestCommand command;
        public final JceStruct request;

        Received(RequestCommand command, JceStruct request) {
            this.command = command;
            this.request = request;
        }
    }

    private static final Map<Integer, Class<? extends JceStruct>> TV_REQUESTS = new HashMap<>();

    static {
        for (Class<? extends JceStruct> c : List.of(Push2TVRequest.class, GetTVBaseInfoRequest.class,
                GetPhoneListRequest.class, DelTvBindPhoneRequest.class, TvStatusReportRequest.class,
                ReportTVClarityRequest.class, ReportTVVolumeRequest.class, HeartBeatRequest.class)) {
            try {
                TV_REQUESTS.put(ProtocolPackage.getCmdId(c.getDeclaredConstructor().newInstance()), c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final Map<String, TvBindPhoneInfo> mBound = new LinkedHashMap<>();
    private final List<Object[]> mEvents = new ArrayList<>(); // {seq, phone, item}
    private final List<Received> mReceived = new ArrayList<>();
    private final Map<String, Object> mHeld = new HashMap<>(); // TV guid -> the held poll's token
    private long mSeq;

    private ProjectionStandIn() {
    }

    /** Registers the service for the licence domains and clears its state. */
    public static ProjectionStandIn start() throws java.io.IOException {
        List<String> hosts = new ArrayList<>();
        for (String prefix : new String[] {"", "1.", "2."}) {
            for (char c = 'a'; c <= 'e'; c++) {
                hosts.add(prefix + "stream-" + c + ".example");
            }
        }
        hosts.addAll(List.of("report-one.example", "report-two.example", "report-three.example"));
        StandInServer.register(INSTANCE, hosts.toArray(new String[0]));
        synchronized (INSTANCE) {
            INSTANCE.mBound.clear();
            INSTANCE.mEvents.clear();
            INSTANCE.mReceived.clear();
            INSTANCE.mSeq = 0;
            INSTANCE.notifyAll();
        }
        return INSTANCE;
    }

    /** What a phone sends to this TV through the server: queued for the TV's long poll. */
    public synchronized void fromPhone(TvBindPhoneInfo phone, JceStruct request) {
        long seq = ++mSeq;
        Object item;
        if (request instanceof TvBindRequest) {
            mBound.put(phone.phoneGuid, phone);
            item = new Push2TvNotify(seq, phone, 1);
        } else if (request instanceof DelPhoneBindTvRequest) {
            mBound.remove(phone.phoneGuid);
            item = new Push2TvNotify(seq, phone, 2);
        } else if (request instanceof Phone2TvRequest) {
            Phone2TvRequest r = (Phone2TvRequest) request;
            item = new Push2TVData(seq, r.stProVideoInfo, r.playAction);
        } else if (request instanceof SetTVClarityRequest) {
            item = new PushClarityData(seq, ((SetTVClarityRequest) request).stClarityData);
        } else if (request instanceof ReportPhoneVolumeRequest) {
            item = new VolumeData(seq, ((ReportPhoneVolumeRequest) request).iVolumeData);
        } else if (request instanceof SetBarrageLockRequest) {
            BarrageLockData d = ((SetBarrageLockRequest) request).stBarrageLockData;
            item = new BarrageLockData(seq, d.iLock);
        } else if (request instanceof SendBarrage2TVRequest) {
            BarrageMsgData d = ((SendBarrage2TVRequest) request).stBarrageMsgData;
            item = new BarrageMsgData(seq, d.msgid, d.sBarrageMsg, d.sUserPortrait);
        } else {
            throw new IllegalArgumentException("not a phone command: " + request);
        }
        mEvents.add(new Object[] {seq, phone, item});
        notifyAll();
    }

    /** The TV commands of this type received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends JceStruct> List<T> received(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Received r : mReceived) {
            if (type.isInstance(r.request)) {
                list.add((T) r.request);
            }
        }
        return list;
    }

    /** Waits until count commands of this type have been received; they, or fewer on timeout. */
    public synchronized <T extends JceStruct> List<T> await(Class<T> type, int count, long timeoutMs)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<T> list;
        while ((list = received(type)).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return list;
    }

    /** The last command of this type with its package (head), or null. */
    public synchronized Received last(Class<? extends JceStruct> type) {
        for (int i = mReceived.size() - 1; i >= 0; i--) {
            if (type.isInstance(mReceived.get(i).request)) {
                return mReceived.get(i);
            }
        }
        return null;
    }

    @Override
    public Response handle(Request request) {
        if ("/reportinfo.fcgi".equals(request.path)) {
            boolean named = request.params.containsKey("vid") || request.params.containsKey("cid");
            return Response.json("{\"ret\":" + (named ? 0 : -1) + "}");
        }
        if (!PATH_LONG_POLL.equals(request.path) && !PATH_CGI.equals(request.path)) {
            return Response.status(404);
        }
        RequestCommand command = new RequestCommand();
        command.readFrom(new JceInputStream(request.body));
        Class<? extends JceStruct> type = TV_REQUESTS.get(command.head.cmdId);
        if (type == null) {
            return answer(command, -1, null);
        }
        JceStruct body;
        try {
            body = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        body.readFrom(new JceInputStream(command.body));
        synchronized (this) {
            mReceived.add(new Received(command, body));
            notifyAll();
        }
        String tvGuid = command.head.stTVInfo == null ? "" : command.head.stTVInfo.tvGuid;
        if (body instanceof Push2TVRequest) {
            return answer(command, 0, longPoll(tvGuid, ((Push2TVRequest) body).seq));
        } else if (body instanceof GetTVBaseInfoRequest) {
            GetTVBaseInfoRequest r = (GetTVBaseInfoRequest) body;
            return answer(command, 0, new GetTVBaseInfoResponse(r.tvGuid, r.tvSkey, r.tvQua, "TV " + r.tvGuid,
                    "http://" + request.host + "/tvprojection/bind?guid=" + r.tvGuid));
        } else if (body instanceof GetPhoneListRequest) {
            synchronized (this) {
                return answer(command, 0, new GetPhoneListResponse(0, "", new ArrayList<>(mBound.values())));
            }
        } else if (body instanceof DelTvBindPhoneRequest) {
            String phoneGuid = command.head.phoneQua == null ? null : command.head.phoneQua.phoneGuid;
            synchronized (this) {
                boolean bound = mBound.remove(phoneGuid) != null;
                return answer(command, 0, new DelTvBindPhoneResponse(bound ? 0 : -1, bound ? "" : "not bound"));
            }
        } else if (body instanceof TvStatusReportRequest) {
            return answer(command, 0, new TvStatusReportResponse(0, ""));
        } else if (body instanceof ReportTVClarityRequest) {
            return answer(command, 0, new ReportTVClarityResponse(0, ""));
        } else if (body instanceof ReportTVVolumeRequest) {
            return answer(command, 0, new ReportTVVolumeResponse(0, ""));
        }
        return answer(command, 0, new HeartBeatResponse(0, ""));
    }

    /** Holds the poll until events newer than seq are queued; -100 if another poll replaced it. */
    private synchronized Push2TVResponse longPoll(String tvGuid, long seq) {
        Object token = new Object();
        mHeld.put(tvGuid, token);
        notifyAll();
        long end = System.currentTimeMillis() + HOLD_MS;
        Push2TVResponse rsp = new Push2TVResponse();
        while (true) {
            if (mHeld.get(tvGuid) != token) {
                rsp.errCode = -100;
                rsp.msg = "repeat connection";
                return rsp;
            }
            boolean any = false;
            for (Object[] e : mEvents) {
                if ((Long) e[0] > seq) {
                    any = true;
                    rsp.stTvBindPhoneInfo = (TvBindPhoneInfo) e[1];
                    add(rsp, e[2]);
                }
            }
            long left = end - System.currentTimeMillis();
            if (any || left <= 0) {
                mHeld.remove(tvGuid);
                return rsp;
            }
            try {
                wait(left);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return rsp;
            }
        }
    }

    private static void add(Push2TVResponse rsp, Object item) {
        if (item instanceof Push2TvNotify) {
            rsp.vecPush2TvNotify = append(rsp.vecPush2TvNotify, (Push2TvNotify) item);
        } else if (item instanceof Push2TVData) {
            rsp.vecPush2TVData = append(rsp.vecPush2TVData, (Push2TVData) item);
        } else if (item instanceof PushClarityData) {
            rsp.vecPushClarityData = append(rsp.vecPushClarityData, (PushClarityData) item);
        } else if (item instanceof VolumeData) {
            rsp.vecVolumeData = append(rsp.vecVolumeData, (VolumeData) item);
        } else if (item instanceof BarrageLockData) {
            rsp.vecBarrageLockData = append(rsp.vecBarrageLockData, (BarrageLockData) item);
        } else {
            rsp.vecBarrageMsgData = append(rsp.vecBarrageMsgData, (BarrageMsgData) item);
        }
    }

    private static <T> ArrayList<T> append(ArrayList<T> list, T item) {
        ArrayList<T> l = list == null ? new ArrayList<>() : list;
        l.add(item);
        return l;
    }

    private static Response answer(RequestCommand command, int errCode, JceStruct body) {
        ResponseHead head = new ResponseHead(command.head.requestId, command.head.cmdId, errCode);
        byte[] bytes = ProtocolPackage.toByteArray(
                new ResponseCommand(head, body == null ? new byte[0] : ProtocolPackage.toByteArray(body)));
        return new Response(200, "application/octet-stream", bytes);
    }
}
