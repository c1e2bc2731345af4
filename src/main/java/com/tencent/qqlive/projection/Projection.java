/*
 * Keeps one long-poll request open to a projection server, turns each pushed command into a local
 * player broadcast or an activity launch, and reports the player's state back. getInstance must
 * run first: it registers the receivers, sets up the managers, connects when isHoldConnect allows,
 * and starts a heartbeat thread. LongPollListener handles each response, raises maxseq, and calls
 * reConnect, which only continues while the task id is still mLongPollTaskId. StateReceiver tracks
 * the playing video in lastProjectionPlayControl through a chain of play_query_req queries, each
 * reply sending the next query and a report. The heartbeat thread reads that snapshot from another
 * thread.
 */
package com.tencent.qqlive.projection;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.LongPolltProtocolManager;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.http.StatusReport;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.utils.ProjectionReportError;
import com.tencent.qqlive.projection.videoprojection.BarrageLockData;
import com.tencent.qqlive.projection.videoprojection.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.ClarityData;
import com.tencent.qqlive.projection.videoprojection.ClarityMap;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.ProVideoInfo;
import com.tencent.qqlive.projection.videoprojection.Push2TVData;
import com.tencent.qqlive.projection.videoprojection.Push2TVRequest;
import com.tencent.qqlive.projection.videoprojection.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.Push2TvNotify;
import com.tencent.qqlive.projection.videoprojection.PushClarityData;
import com.tencent.qqlive.projection.videoprojection.ReportTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.ReportTVVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;
import com.tencent.qqlive.projection.videoprojection.TvStatusReportRequest;
import com.tencent.qqlive.projection.videoprojection.VolumeData;
import com.tencent.qqlive.projection.utils.ProjectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏集中管理者
 */
public class Projection {

    private static final String TAG = "Projection";
    /**
     * Put into the "from" extra of every play query and of the control broadcast built in
     * controlPlay's non-new-video branch.
     */
    private static final String PULL_FROM = "101002";
    private static final int RETRY_BARRAGE_TIME_COUNT = 5;
    private static final int RETRY_BARRAGE_SLEEP_TIME = 50;
    /** 弹幕移动行数 */
    private static int mBarrageRowCounts = 2;
    /** 弹幕移动时间 */
    private static final int BARRAGE_MOVE_TIME_MIN = 8;
    private static final int BARRAGE_MOVE_TIME_DEFAULT = 12;
    private static final int BARRAGE_MOVE_TIME_MAX = 20;
    /**
     * Sent as the barrageMoveTime extra with each barrage lock broadcast; it starts at the default
     * of 12 and nothing in this class changes it.
     */
    private static int mBarrageMoveTime = BARRAGE_MOVE_TIME_DEFAULT;
    /** 弹幕字体大小 */
    private static int mBarrageTextSize = 42;

    /**
     * Created once by getInstance; the static isPlaying reads its context, so getInstance must
     * have run before isPlaying is called.
     */
    private static Projection mInstance = null;
    private Context mContext;
    private ProjectionTVBaseInfoManager mBaseInfoManager;
    private ProjectionMemberManager mProjectionMemberManager;
    private PostProtocolManager mPostProtocolManager;
    private LongPolltProtocolManager mLongPolltProtocolManager;
    private JceStruct tvBindRequest;
    /**
     * The one request object for every long poll; reConnect writes the long-poll manager's current
     * seq into it before each resend.
     */
    private Push2TVRequest mPush2TVRequest;
    /**
     * Main-looper handler; controlPlay posts new-video launches here so receiver registration and
     * startActivity run on the main thread, not the long-poll callback thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private LongPollListener mLongPollListener;
    /** 最大的有效Jce消息序号 **/
    private long maxseq = 0;
    /**
     * Snapshot of the video the player is showing, filled from player broadcasts and query
     * replies; null means no video is tracked, and StateReceiver then ignores state changes and
     * query replies.
     */
    private ProjectionPlayControl lastProjectionPlayControl = null;
    /**
     * Counts -100 "repeat connection" replies for the life of the object; once it reaches 50, a
     * further -100 clears the task id instead of reconnecting.
     */
    private int mRepeatConnectCount = 0;
    /**
     * Phone info from the most recent long-poll reply that carried one; its QUA goes with status
     * reports, and it is the "token" extra when a new video is opened.
     */
    private TvBindPhoneInfo mTvBindPhoneInfo = new TvBindPhoneInfo();
    /**
     * Holds zero or one login token; saveLastTvBindPhoneInfo rebuilds it from mTvBindPhoneInfo and
     * every status report sends it.
     */
    private ArrayList<PhoneLoginToken> mPhoneLoginTokenList = new ArrayList<PhoneLoginToken>();
    private static int mRetryBarrageCfgTime = 0;
    /**
     * Last barrage lock command received; a nonzero iLock is re-sent to the player when playback
     * reaches the playing state, and iLock == 1 is required before barrage messages are forwarded.
     */
    private BarrageLockData mBarrageLockData = new BarrageLockData();
    /** 当前长轮询任务id **/
    private int mLongPollTaskId = 0;

    /**
     * Query codes sent in the "type" extra of play_query_req and matched against the "type" of the
     * play_query_rsp reply in StateReceiver.
     */
    private final int QUERY_STATE = 1;
    private final int QUERY_ALLTIME = 2;
    private final int QUERY_OFFSET = 3;
    private final int QUERY_INFO = 4;
    private final int QUERY_VOL = 5;
    private final int QUERY_CLARITY = 6;

    /**
     * Sent as the "seq" extra of an offset query; the reply's seq decides whether the offset leads
     * to a state query (0) or a heartbeat report (1).
     */
    private final int QUERY_OFFSET_SEQ_REPORTOFFSET = 0;
    private final int QUERY_OFFSET_SEQ_HEARBEAT = 1;

    /**
     * 60 * 1000 ms, so the heartbeat loop runs once a minute.
     */
    private final int HEARBEAT_TIME = 60*1000;

    /**
     * Back-off delays in milliseconds, indexed by mConnectFailTime; from the sixth straight
     * failure on, the last value (8000) is used, and it is also the polling period while no
     * network is up.
     */
    private final int[] CONNECT_FAIL_INTERVAL = new int[]{500, 1000, 2000, 4000, 8000};
    /**
     * Straight failures with a null response; reset to 0 by any non-null response.
     */
    private int mConnectFailTime = 0;

    /**
     * One shared Toast, created lazily and reused, so a new message replaces the text of the
     * previous one.
     */
    private static Toast mToast;

    // 显示 Toast、添加新设备
    private BroadcastReceiver reportBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the four actions registered in initReceiveBrocast; any other action does
            // nothing.
            String action = intent.getAction();
            ProjectionLog.i(TAG, "report action:" + action);
            if ("com.tencent.projection.get_qrcode_data".equals(action)) {
                // Asks the base-info manager to send out its QR code message.
                mBaseInfoManager.sendQrcodeMsg();
            } else if ("com.tencent.projection.get_member_data".equals(action)) {
                // Refreshes the binding list from the network, then broadcasts the member list as
                // currently held.
                mProjectionMemberManager.updateFromNet();
                mProjectionMemberManager.sendAllMemberMsg();
            } else if ("request_projection_del_member".equals(action)) {
                // 删除指定账号
                TvBindPhoneInfo delMember = (TvBindPhoneInfo) intent.getSerializableExtra("member");
                // A missing "member" extra gives only a failure toast; nothing is deleted.
                if (delMember != null) {
                    ProjectionLog.i(TAG, "mProjectionMemberManager del qqNick:"
                            + delMember.qqNick
                            + " phoneGuid:" + delMember.phoneGuid);
                    // false is passed here, while unbinds pushed over the long poll pass true;
                    // onMemberDelListener toasts the outcome, and the list is then refreshed from
                    // the network.
                    mProjectionMemberManager.delMember(delMember, false, onMemberDelListener);
                    mProjectionMemberManager.updateFromNet();
                } else {
                    showToast("删除失败，无法获取需删除的帐号信息！");
                }
            } else if ("projection_add_member".equals(action)) {
                // 有新的账号绑定TV，若长轮询已关闭则重新建立长轮询
                ArrayList<TvBindPhoneInfo> data = (ArrayList<TvBindPhoneInfo>) intent.getSerializableExtra("member");
                // Reconnects only when the extra holds at least one member and no poll is running
                // (task id 0), so an open poll is never duplicated.
                if (data != null && !data.isEmpty() && mLongPollTaskId == 0) {
                    connect();
                }
            }
        }
    };

    /**
     * Driven by the "control_action" extra: "connect" starts a poll if none is running,
     * "disconnect" always drops a running poll, and "disconnect_without_alwaysconnect" drops it
     * only when isHoldConnect is false.
     */
    private BroadcastReceiver controlBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String controlAction = intent.getStringExtra("control_action");
            ProjectionLog.i(TAG, "controlBroadcastReceiver " + controlAction + " mLongPollTaskId:" + mLongPollTaskId);
            if (TextUtils.equals(controlAction, "connect")) {
                if (mLongPollTaskId == 0) {
                    connect();
                } else {
                    ProjectionLog.e(TAG, "controlBroadcastReceiver conect,already connect");
                }
            } else if (TextUtils.equals(controlAction, "disconnect_without_alwaysconnect")) {
                // A poll is kept while any phone is bound or the server config asks for
                // always_connect, even if this disconnect was requested.
                if (!isHoldConnect()) {
                    if (mLongPollTaskId != 0) {
                        disConnect();
                    } else {
                        ProjectionLog.e(TAG, "controlBroadcastReceiver disConnect,already disConnect");
                    }
                }
            } else if (TextUtils.equals(controlAction, "disconnect")) {
                if (mLongPollTaskId != 0) {
                    disConnect();
                } else {
                    ProjectionLog.e(TAG, "controlBroadcastReceiver disConnect,already disConnect");

                }
            }
        }
    };

    /**
     * Synchronized so only one instance is built. The order matters: init must create the member
     * manager before initConect calls isHoldConnect. The context of the first call is the one
     * kept, and later calls only retry the connection when no poll is running.
     */
    public static synchronized Projection getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Projection();
            mInstance.mContext = context;
            ProjectManager.setContext(context);
            mInstance.initReceiveBrocast();
            mInstance.init();
            mInstance.initConect();
            mInstance.heartbeatThread();
        } else if (mInstance.mLongPollTaskId == 0) {
            mInstance.initConect();
        }
        return mInstance;
    }

    private void initConect() {
        // Without a binding or the always_connect config, no poll is opened; a later
        // projection_add_member or "connect" broadcast can open one.
        if (isHoldConnect()) {
            connect();
        } else {
            ProjectionLog.e(TAG, "initConect,this user no bind,cancel longpoll connect");
        }
    }

    /**
     * 是否维持和服务器之间连接
     */
    private boolean isHoldConnect() {
        // True when the manager's extra info is JSON whose always_connect is true, or when the
        // binding map has at least one entry; for example {"always_connect":true} with no bindings
        // gives true. Empty or malformed config counts as false.
        Map<String, TvBindPhoneInfo> tvBindPhoneInfoMap = mProjectionMemberManager.getBingdingList();
        boolean isAlwaysConnectConfig = false;
        String config = PostProtocolManager.getInstance().getExtraInfo();
        if (!TextUtils.isEmpty(config)) {
            ProjectionLog.i(TAG, "isAlwaysConnect config:" + config);
            try {
                JSONObject mJsonObject = new JSONObject(config);
                // optBoolean returns false when the key is missing or not a boolean.
                isAlwaysConnectConfig = mJsonObject.optBoolean("always_connect");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ProjectionLog.e(TAG, "isAlwaysConnect,tvBindPhoneInfoMap size:" + tvBindPhoneInfoMap.size()
                + " isAlwaysConnectConfig:" + isAlwaysConnectConfig);
        return isAlwaysConnectConfig ||  (tvBindPhoneInfoMap.size() > 0 ? true : false);
    }

    private void showToast(final String string) {
        // Runs the toast on the calling thread's looper, or on the main looper when the calling
        // thread has none, such as the long-poll callback thread.
        Looper looper = Looper.myLooper();
        if(looper == null) {
            looper = Looper.getMainLooper();
        }
        new Handler(looper) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(mToast == null) {
                    // Created on first use from the kept context; the short duration applies to
                    // every later show.
                    mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                }
                mToast.setText(string);
                mToast.show();
            }
        }.sendEmptyMessage(0);
    }


    /**
     * 初始化各管理器与请求对象
     */
    private void init() {
        // Fetches the manager singletons and builds the request objects; the receivers registered
        // earlier in getInstance call into these managers, so they must exist before any broadcast
        // is handled.
        mBaseInfoManager = ProjectionTVBaseInfoManager.getInstance(mContext);
        mProjectionMemberManager = ProjectionMemberManager.getInstance(mContext);
        mPostProtocolManager = PostProtocolManager.getInstance();
        mLongPollListener = new LongPollListener();
        mLongPolltProtocolManager = LongPolltProtocolManager.getInstance();
        mPush2TVRequest = new Push2TVRequest();
        tvBindRequest = new TvBindRequest();


        ProjectionLog.i(TAG, "longpullUrl:" + PostProtocolManager.getInstance().getLongPullUrl());
        ProjectionLog.i(TAG, "CgiUrl:" + PostProtocolManager.getInstance().getCgiUrl());
    }


    /**
     * Endless background loop. When a video is tracked, it asks the player for its offset with the
     * heartbeat seq, so the reply path calls hearbeatConnect with the fresh snapshot; otherwise it
     * calls hearbeatConnect(null). An interrupt is only logged, and the loop goes on.
     */
    private void heartbeatThread() {
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    // Read once into a local, since StateReceiver and controlPlay may replace or
                    // clear the field between the checks.
                    ProjectionPlayControl ppc = lastProjectionPlayControl;
                    if (ppc != null
                            && (ppc.getCid() != null
                            || ppc.getPid() != null
                            || ppc.getVid() != null
                    )) {
                        playQuery(QUERY_OFFSET, QUERY_OFFSET_SEQ_HEARBEAT);
                    } else {
                        // With null, hearbeatConnect builds a request but sends nothing, so a
                        // heartbeat goes out only while a video is tracked.
                        hearbeatConnect(null);
                    }
                    try {
                        sleep(HEARBEAT_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    private void hearbeatConnect(ProjectionPlayControl ppc) {
        // Sends a TvStatusReportRequest with the video's state only when a play control is given;
        // the listener only logs the result.
        TvStatusReportRequest jceStruct = new TvStatusReportRequest();
        if (ppc != null) {
            jceStruct.stProVideoInfo = PlayControl2ProVideoInfo(ppc);
            ProjectionLog.e(TAG, "heartbeat connect status:" + jceStruct.stProVideoInfo.playStatus
                    + " vid:" + jceStruct.stProVideoInfo.vid
                    + " pid:" + jceStruct.stProVideoInfo.pid
                    + " offset:" + jceStruct.stProVideoInfo.offset);
            // Each heartbeat gets a fresh request id and carries the current phone QUA and login
            // token list.
            new StatusReport(PostProtocolManager.getInstance().getCgiUrl(), ProjectionUtils.CGI_CONNECT_TIME_OUT, PostProtocolManager.createRequestId(), jceStruct, mTvBindPhoneInfo.toPhoneQUA(), mPhoneLoginTokenList, new IPostProtocolListener() {
                @Override
                public void onPostProtocolRequestFinish(int taskid, int errCode, JceStruct request, JceStruct response) {
                    if (errCode != 0) {
                        ProjectionLog.e(TAG, "heartbeat err errCode:" + errCode);
                    } else {
                        ProjectionLog.i(TAG, "heartbeat ok");
                    }
                }
            });
        }
    }

    private void initReceiveBrocast() {
        // One IntentFilter per action; four go to reportBroadcastReceiver, and the
        // PROJECTION_CONTROL action goes to controlBroadcastReceiver.
        IntentFilter filter = new IntentFilter(
                "projection_add_member");
        registerOwnReceiver(reportBroadcastReceiver, filter);

        filter = new IntentFilter(
                "com.tencent.projection.get_qrcode_data");
        registerOwnReceiver(reportBroadcastReceiver, filter);

        filter = new IntentFilter(
                "com.tencent.projection.get_member_data");
        registerOwnReceiver(reportBroadcastReceiver, filter);

        filter = new IntentFilter(
                "request_projection_del_member");
        registerOwnReceiver(reportBroadcastReceiver, filter);

        filter = new IntentFilter(
                "android.intent.action.PROJECTION_CONTROL");
        registerOwnReceiver(controlBroadcastReceiver, filter);
    }

    /**
     * These actions come from this app alone. Where the platform can say so (API 33), broadcasts
     * of other apps do not reach the receiver.
     */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older releases use the
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    private void reportStatus(ProjectionPlayControl ppc, TvBindPhoneInfo tvBindPhoneInfo) {
        // Only play actions 1, 2, 3, 4, 6, 7 and 8 are reported; any other action, such as
        // volume's 11 or an unset value, is dropped without a log.
        if (ppc.getPlayAction() == 1
                || ppc.getPlayAction() == 2
                || ppc.getPlayAction() == 4
                || ppc.getPlayAction() == 3
                || ppc.getPlayAction() == 6
                || ppc.getPlayAction() == 8
                || ppc.getPlayAction() == 7
        ) {
            String msg = "report receive action:" + ppc.getPlayAction() + " cid:" + ppc.getCid() + " vid:" + ppc.getVid() + " lid:" + ppc.getLid() + " vol:" + ppc.getVol() + " offset:" + ppc.getOffset() + " allTime:" + ppc.getAllTime();
            ProjectionLog.i(TAG, msg);
            // The play control is copied into a ProVideoInfo and wrapped in a
            // TvStatusReportRequest, which is sent with the given phone's QUA.
            ProVideoInfo pri = PlayControl2ProVideoInfo(ppc);

            TvStatusReportRequest tvStatusReportRequest = new TvStatusReportRequest();
            tvStatusReportRequest.stProVideoInfo = pri;
            reportStatus(tvStatusReportRequest, tvBindPhoneInfo);
        }
    }

    private void playQuery(int queryType) {
        // Uses seq 0, which is QUERY_OFFSET_SEQ_REPORTOFFSET, so an offset reply to this query
        // moves on to a state query.
        playQuery(queryType, 0);
    }

    private void playQuery(int queryType, int seq) {
        ProjectionLog.i(TAG, "playQuery type:" + queryType);
        // The reply comes back as a play_query_rsp broadcast, which StateReceiver handles only
        // while it is registered.
        Intent i = new Intent("com.tencent.qqlivetv.play_query_req");
        i.putExtra("from", PULL_FROM);
        i.putExtra("type", queryType);
        i.putExtra("seq", seq);
        mContext.sendBroadcast(i);
    }

    /**
     * Non-null exactly while registered, which keeps registerPlayStateReceive and
     * unRegisterPlayStateReceive from acting twice.
     */
    private BroadcastReceiver mStateReceiver;

    private void registerPlayStateReceive() {
        // Registers the six player and volume actions once; controlPlay calls this before opening
        // a new video.
        if (mStateReceiver == null) {
            mStateReceiver = new StateReceiver();
            IntentFilter intentFilter;
            intentFilter = new IntentFilter("com.tencent.videotv.play_error");
            mContext.registerReceiver(mStateReceiver, intentFilter);

            intentFilter = new IntentFilter("com.tencent.videotv.play_start");
            mContext.registerReceiver(mStateReceiver, intentFilter);

            intentFilter = new IntentFilter("com.tencent.videotv.play_complete");
            mContext.registerReceiver(mStateReceiver, intentFilter);

            intentFilter = new IntentFilter("com.tencent.videotv.play_state_change");
            mContext.registerReceiver(mStateReceiver, intentFilter);

            intentFilter = new IntentFilter("com.tencent.qqlivetv.play_query_rsp");
            mContext.registerReceiver(mStateReceiver, intentFilter);

            intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            mContext.registerReceiver(mStateReceiver, intentFilter);
        }
    }

    /**
     * Follows the player. play_start makes a fresh snapshot and starts the query chain: INFO fills
     * the ids, then ALLTIME, then CLARITY (reports clarity), then VOL (reports volume), then
     * OFFSET with seq 0, then STATE, which reports the play status. Completion, error or state 5
     * for the tracked video clears the snapshot and unregisters this receiver.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ProjectionLog.i(TAG, "playStatusReceiver action:" + action);
            if ("com.tencent.videotv.play_start".equals(action)) {
                // Replaces any earlier snapshot; the ids from the broadcast are refined later by
                // the QUERY_INFO reply.
                lastProjectionPlayControl = new ProjectionPlayControl();
                lastProjectionPlayControl.setPid(intent.getStringExtra("pid"));
                lastProjectionPlayControl.setCid(intent.getStringExtra("cid"));
                lastProjectionPlayControl.setVid(intent.getStringExtra("vid"));
                lastProjectionPlayControl.setLid(intent.getStringExtra("lid"));
                ProjectionLog.i(TAG, "playStatusReceiver pid:" + lastProjectionPlayControl.getPid()+ " cid:" + lastProjectionPlayControl.getCid() + " vid:" + lastProjectionPlayControl.getVid() + " Lid:" + lastProjectionPlayControl.getLid());
                playQuery(QUERY_INFO);
            } else if ("com.tencent.videotv.play_complete".equals(action)) {
                // Reported with the phone info passed in the broadcast's "token" extra, not the
                // stored mTvBindPhoneInfo.
                ProjectionPlayControl quitPpc = intent.getParcelableExtra("control");
                TvBindPhoneInfo tvBindPhoneInfo = (TvBindPhoneInfo) intent.getSerializableExtra("token");
                // A control without cid, vid or pid cannot be matched to a video, so it is neither
                // reported nor used to stop tracking.
                if(quitPpc != null && (quitPpc.getCid() != null || quitPpc.getVid() != null || quitPpc.getPid() != null)){
                    ProjectionLog.i(TAG, "playStatusReceiver play_complete pid:" + quitPpc.getPid() + " cid:" + quitPpc.getCid() + " vid:" + quitPpc.getVid() + " Lid:" + quitPpc.getLid());
                    // 3 is the stop action, the one controlPlay maps to control_stop.
                    quitPpc.setPlayAction(3);
                    reportStatus(quitPpc, tvBindPhoneInfo);
                    // Tracking ends only if the finished video is the tracked one, so completion
                    // of an earlier video does not stop tracking a newer one.
                    if (isSameVideo(quitPpc, lastProjectionPlayControl)) {
                        lastProjectionPlayControl = null;
                        unRegisterPlayStateReceive();
                    }
                }
            } else if ("com.tencent.videotv.play_error".equals(action)) {
                ProjectionPlayControl quitPpc = intent.getParcelableExtra("control");
                if(quitPpc != null && (quitPpc.getCid() != null || quitPpc.getVid() != null || quitPpc.getPid() != null)){
                    // Marked 6, one of the actions reportStatus sends, and reported with the
                    // stored phone info.
                    quitPpc.setPlayAction(6);
                    reportStatus(quitPpc, mTvBindPhoneInfo);
                    if (isSameVideo(quitPpc, lastProjectionPlayControl)) {
                        lastProjectionPlayControl = null;
                        unRegisterPlayStateReceive();
                    }
                }

            } else if ("com.tencent.videotv.play_state_change".equals(action)) {
                // A missing state reads as -1 and matches no case.
                int state = intent.getIntExtra("state", -1);
                ProjectionLog.i(TAG, "playStatusReceiver state:" + state);
                if(lastProjectionPlayControl != null){
                    ProjectionLog.i(TAG, "playStatusReceiver pid:" + lastProjectionPlayControl.getPid()+ " cid:" + lastProjectionPlayControl.getCid() + " vid:" + lastProjectionPlayControl.getVid() + " Lid:" + lastProjectionPlayControl.getLid());
                    // States 2, 3 and 4 set play actions 1, 2 and 4 in that order; state 1 only
                    // re-queries the ids, and state 5 is handled like play_complete.
                    switch (state) {
                        case 1:
                            playQuery(QUERY_INFO);
                            break;
                        case 2://正在播放
                            lastProjectionPlayControl.setPlayAction(1);
                            // A lock stored before playback began is applied once the player
                            // reports the playing state.
                            if(mBarrageLockData.iLock != 0) {
                                controlBarrageLock(mBarrageLockData.iLock);
                            }
                            // The clarity reply then continues the chain through VOL and OFFSET to
                            // STATE.
                            playQuery(QUERY_CLARITY);
                            break;
                        case 3:
                            lastProjectionPlayControl.setPlayAction(2);
                            playQuery(QUERY_OFFSET);
                            break;
                        case 4:
                            lastProjectionPlayControl.setPlayAction(4);
                            playQuery(QUERY_OFFSET);
                            break;
                        case 5:
                            ProjectionPlayControl quitPpc = intent.getParcelableExtra("control");
                            if(quitPpc != null && (quitPpc.getCid() != null || quitPpc.getVid() != null || quitPpc.getPid() != null)){
                                ProjectionLog.i(TAG, "playStatusReceiver play_state_change 5 pid:" + quitPpc.getPid() + " cid:" + quitPpc.getCid() + " vid:" + quitPpc.getVid() + " Lid:" + quitPpc.getLid());
                                quitPpc.setPlayAction(3);
                                reportStatus(quitPpc, mTvBindPhoneInfo);
                                if (isSameVideo(quitPpc, lastProjectionPlayControl)) {
                                    lastProjectionPlayControl = null;
                                    unRegisterPlayStateReceive();
                                }
                            }
                    }
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {

                // Uses the system music-stream volume, not the player's; for example 7 of 15 gives
                // 7 * 100 / 15 = 46 percent.
                AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int vol = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVol = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int percent = getVolPercent(vol, maxVol);
                ProjectionLog.i(TAG, "playStatusReceiver 系统音量发生改变:" + percent);
                if (lastProjectionPlayControl != null) {
                    lastProjectionPlayControl.setVol(percent);
                    reportVol(lastProjectionPlayControl);
                }
            } else if ("com.tencent.qqlivetv.play_query_rsp".equals(action)) {
                int type = intent.getIntExtra("type", -1);
                int ret = intent.getIntExtra("ret", -1);
                int result = intent.getIntExtra("result", -1);
                int seq = intent.getIntExtra("seq", 0);
                ProjectionLog.i(TAG, "playStatusReceiver type:" + type + " ret:" + ret + " result:" + result);
                // Replies that arrive while no video is tracked are ignored, which also ends any
                // query chain in progress.
                if(lastProjectionPlayControl != null) {
                    switch (type) {
                        case QUERY_STATE:
                            // Same mapping as play_state_change: 2 gives 1, 3 gives 2, 4 gives 4
                            // and 5 gives 3; any other result leaves the action as it was, and it
                            // is reported anyway.
                            switch (result) {
                                case 2:
                                    lastProjectionPlayControl.setPlayAction(1);
                                    break;
                                case 3:
                                    lastProjectionPlayControl.setPlayAction(2);
                                    break;
                                case 4:
                                    lastProjectionPlayControl.setPlayAction(4);
                                    break;
                                case 5:
                                    lastProjectionPlayControl.setPlayAction(3);
                                    break;
                            }
                            reportStatus(lastProjectionPlayControl, mTvBindPhoneInfo);
                            break;
                        case QUERY_ALLTIME:
                            // The "result" extra carries the total time here, and the chain goes
                            // on to the clarity query.
                            lastProjectionPlayControl.setAllTime(result);
                            playQuery(QUERY_CLARITY);
                            break;
                        case QUERY_OFFSET:
                            // The offset is stored in both cases; seq 1 comes only from the
                            // heartbeat thread and sends the heartbeat report instead of starting
                            // a state query.
                            lastProjectionPlayControl.setOffset(result);
                            if (seq == QUERY_OFFSET_SEQ_REPORTOFFSET) {

                                playQuery(QUERY_STATE);
                            } else if (seq == QUERY_OFFSET_SEQ_HEARBEAT) {
                                hearbeatConnect(lastProjectionPlayControl);
                            }
                            break;
                        case QUERY_INFO:
                            String cid_tmp = intent.getStringExtra("cid");
                            String vid_tmp = intent.getStringExtra("vid");
                            // The player's "columnId" extra is stored as lid.
                            String lid_tmp = intent.getStringExtra("columnId");
                            String pid_tmp = intent.getStringExtra("pid");
                            ProjectionLog.i(TAG, "QUERY_INFO cid:" + cid_tmp + " vid:" + vid_tmp + " lid:" + lid_tmp + " pid:" + pid_tmp);
                            lastProjectionPlayControl.setCid(cid_tmp);
                            lastProjectionPlayControl.setVid(vid_tmp);
                            lastProjectionPlayControl.setLid(lid_tmp);
                            lastProjectionPlayControl.setPid(pid_tmp);
                            playQuery(QUERY_ALLTIME);
                            break;
                        case QUERY_VOL:
                            int volume = intent.getIntExtra("volume", -1);
                            int max_volume = intent.getIntExtra("max_volume", -1);
                            ProjectionLog.i(TAG, "volume:" + volume + " max_volume:" + max_volume);
                            // -1 from a missing extra makes the percent -1, which reportVol then
                            // skips; for example 30 of 100 gives 30.
                            int percent = getVolPercent(volume, max_volume);
                            ProjectionLog.i(TAG, "percent:" + percent);
                            lastProjectionPlayControl.setVol(percent);
                            // The offset query is sent before the volume report, so the chain goes
                            // on to the status report no matter what reportVol does.
                            playQuery(QUERY_OFFSET);

                            reportVol(lastProjectionPlayControl);
                            break;
                        case QUERY_CLARITY:
                            String currentDefinition = intent.getStringExtra("current_definition");
                            ProjectionLog.i(TAG, "currentDefinition:" + currentDefinition);

                            ProjectionPlayControlClarity ppcc = new ProjectionPlayControlClarity();
                            // The display name comes from getDefinitionName, so an unknown or
                            // missing value still gets the default name.
                            ppcc.setClarityValue(currentDefinition);
                            ppcc.setClarityName(getDefinitionName(currentDefinition));

                            ArrayList<String> definitionList = intent.getStringArrayListExtra("definition_list");
                            // The clarity list is replaced only when the reply carries one;
                            // otherwise an earlier list is kept, and with no list at all
                            // reportClarity sends nothing.
                            if (definitionList != null) {
                                ArrayList<ProjectionPlayControlClarity> ppccLis = new ArrayList<ProjectionPlayControlClarity>();
                                for (String df : definitionList) {
                                    ProjectionLog.i(TAG, "df:" + df);
                                    ProjectionPlayControlClarity ppccTmp = new ProjectionPlayControlClarity();
                                    ppccTmp.setClarityValue(df);
                                    ppccTmp.setClarityName(getDefinitionName(df));
                                    ppccLis.add(ppccTmp);
                                }
                                lastProjectionPlayControl.setClarityList(ppccLis);
                            }

                            lastProjectionPlayControl.setClarity(ppcc);
                            playQuery(QUERY_VOL);
                            reportClarity(lastProjectionPlayControl);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void unRegisterPlayStateReceive() {
        if (mStateReceiver != null) {
            // Called from several paths, so it only unregisters while the receiver is registered.
            mContext.unregisterReceiver(mStateReceiver);
            mStateReceiver = null;
        }
    }

    private int getVolPercent(int currentVol, int maxVol) {
        // -1 stands for unknown and passes through. Integer division truncates: 7 * 100 / 15 = 700
        // / 15 = 46.
        int percent = -1;
        if (-1 != currentVol && -1 != maxVol) {
            percent = currentVol * 100 / maxVol;
            ProjectionLog.i(TAG, "percent:" + percent);
        }
        return percent;
    }

    /**
     * 控制弹幕开关
     */
    private void controlBarrageLock(int flag) {
        // Broadcast type 8 carries the lock flag and the static row count, move time and text size
        // settings; the long-poll path calls it only while the tracked video is playing or paused,
        // and the state path calls it when playback starts.
        final String msg = "已播放，弹幕开关控制 flag:" + flag;
        ProjectionLog.i(TAG, "" + msg);
        Intent i = new Intent("com.tencent.qqlivetv.play_control_req");
        i.putExtra("type", 8);
        i.putExtra("barrageLockFlag", flag);
        i.putExtra("barrageRowCounts", mBarrageRowCounts);
        i.putExtra("barrageMoveTime", mBarrageMoveTime);
        i.putExtra("barrageTextSize", mBarrageTextSize);
        mContext.sendBroadcast(i);
    }

    /**
     * 是否网络连接
     */
    private boolean isNetConnected() {
        // True as soon as any network the system lists reports it is connected; no service or no
        // list means false.
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo ni : infos) {

                    if (ni.isConnected()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    private void reportVol(ProjectionPlayControl ppc) {
        // A volume of -1 (unknown) is logged and not sent.
        if (ppc.getVol() != -1) {
            ReportTVVolumeRequest reportTVVolumeRequest = new ReportTVVolumeRequest();

            reportTVVolumeRequest.iVolumeData = ppc.getVol();
            String msg = "report TVVolumeRequest.iVolumeData:" + reportTVVolumeRequest.iVolumeData;
            ProjectionLog.i(TAG, msg);

            reportStatus(reportTVVolumeRequest, mTvBindPhoneInfo);
        } else {
            ProjectionLog.e(TAG, "Invalid vol data");
        }
    }

    private void reportClarity(ProjectionPlayControl ppc) {
        // With no clarity list nothing is reported; otherwise it sends the ids, total time and
        // every name/value pair from the list.
        if (ppc.getClarityList() != null) {
            ReportTVClarityRequest reportTVClarityRequest = new ReportTVClarityRequest();
            ClarityData cd = new ClarityData();
            cd.cid = ppc.getCid();
            cd.vid = ppc.getVid();
            cd.lid = ppc.getLid();
            cd.pid = ppc.getPid();
            cd.alltime = ppc.getAllTime();
            cd.vecclarity = new ArrayList<ClarityMap>();

            String msg = "report ";
            for (ProjectionPlayControlClarity ppcc : ppc.getClarityList()) {
                ClarityMap cm = new ClarityMap();
                cm.clarityname = ppcc.getClarityName();
                cm.clarityvalue = ppcc.getClarityValue();
                msg += cm.clarityvalue + ":";
                cd.vecclarity.add(cm);
            }
            ProjectionLog.i(TAG, msg);

            reportTVClarityRequest.stClarityData = cd;
            reportStatus(reportTVClarityRequest, mTvBindPhoneInfo);
        }
    }

    private String getDefinitionName(String definitionValue) {
        // Maps fhd, shd, sd and uhd to display names; any other value, null included, gets the
        // default name set here.
        String name = "高清";
        if ("fhd".equals(definitionValue)) {
            name = "蓝光";
        } else if ("shd".equals(definitionValue)) {
            name = "超清";
        } else if ("sd".equals(definitionValue)) {
            name = "标清";
        } else if ("uhd".equals(definitionValue)) {
            name = "4K";
        }
        return name;
    }

    private ProVideoInfo PlayControl2ProVideoInfo(ProjectionPlayControl ppc) {
        // The clarity value is left unset when the play control has no clarity.
        ProVideoInfo pvi = new ProVideoInfo();
        pvi.playStatus = ppc.getPlayAction();
        pvi.cid = ppc.getCid();
        pvi.lid = ppc.getLid();
        pvi.vid = ppc.getVid();
        pvi.pid = ppc.getPid();
        pvi.offset = ppc.getOffset();
        pvi.alltime = ppc.getAllTime();
        ProjectionPlayControlClarity ppcc = ppc.getClarity();
        if (ppcc != null) {
            pvi.clarity = ppc.getClarity().getClarityValue();
        }
        return pvi;
    }

    /**
     * Runs on the long-poll callback thread, and every sleep here blocks that thread. Each
     * finished request leads to exactly one next step: reConnect, or an end after too many -100
     * replies.
     */
    private class LongPollListener implements IPostProtocolListener {
        @Override
        public void onPostProtocolRequestFinish(int taskid, int errCode,
                                                JceStruct request, JceStruct response) {
            // An error with the network still up falls through to the response handling below.
            if (errCode != 0) {

                ProjectionLog.i(TAG, "task:" + taskid + " errCode:" + errCode + " request:" + request + " response:" + response);
                if (!isNetConnected()) {
                    ProjectionLog.i(TAG, "网络不通");
                    // Blocks, polling every 8000 ms, until some network reports connected, then
                    // resends unless the task has been cancelled.
                    while (!isNetConnected()) {
                        try {
                            Thread.sleep(CONNECT_FAIL_INTERVAL[CONNECT_FAIL_INTERVAL.length - 1]);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //网络已恢复，若任务未被取消则重连
                    reConnect(taskid);
                    return;
                }
            }

            if (response != null) {

                // Any reply resets the failure back-off, even one that then turns out to be a
                // -100.
                mConnectFailTime = 0;
                Push2TVResponse push2tvResponse = (Push2TVResponse) response;
                ProjectionLog.i(TAG, "task:" + taskid + " push2tvResponse errCode:" + push2tvResponse.errCode + " msg:" + push2tvResponse.msg);
                // -100 is handled as a repeat connection: the request is cancelled and reported,
                // and the poll retries with the same task id up to 50 times over the object's
                // life.
                if (-100 == push2tvResponse.errCode) {
                    mLongPolltProtocolManager.cancelRequest(taskid);
                    ProjectionLog.e(TAG, "LongPollListener Repeat connection,errCode:"
                            + push2tvResponse.errCode + " msg:" + push2tvResponse.msg + " taskid:"+taskid);
                    ProjectionReportError.report(mContext, 1,"projection Repeat connection");
                    if (mRepeatConnectCount < 50) {
                        mRepeatConnectCount++;
                        reConnect(taskid);
                    } else if (taskid == mLongPollTaskId) {
                        mLongPollTaskId = 0;
                    }
                    return;
                }
                if (push2tvResponse != null) {
                    if (push2tvResponse.stTvBindPhoneInfo != null) {
                        // Stored before the notifications are processed, so controlPlay and the
                        // reports use the newest phone info.
                        saveLastTvBindPhoneInfo(push2tvResponse.stTvBindPhoneInfo);
                        ProjectionLog.d(TAG, "投射的手机信息为: phone guid:" + mTvBindPhoneInfo.phoneGuid
                                + " name:" + mTvBindPhoneInfo.phoneName + " longinflag:" + mTvBindPhoneInfo.longinflag + " openid:" + mTvBindPhoneInfo.openid + " vipFlag:" + mTvBindPhoneInfo.vipFlag + " isVip:" + mTvBindPhoneInfo.isVip + " uin:" + mTvBindPhoneInfo.uin);
                    }
                    if (push2tvResponse.vecPush2TvNotify != null) {
                        for (Push2TvNotify n : push2tvResponse.vecPush2TvNotify) {
                            TvBindPhoneInfo tvBindPhoneInfo = n.stTvBindPhoneInfo;
                            if (tvBindPhoneInfo != null) {
                                // Only notifications that carry phone info raise maxseq; the
                                // others are logged and skipped.
                                if (n.seq > maxseq) {
                                    maxseq = n.seq;
                                }
                                ProjectionLog.d(TAG, "dataflag: " + n.bindflag + " tvBindPhoneInfo:" + tvBindPhoneInfo.phoneGuid + " seq:" + n.seq);
                                if (n.bindflag == 1) {
                                    String msg = "手机绑定 longinflag:" + tvBindPhoneInfo.longinflag + " nick:" + tvBindPhoneInfo.qqNick + " pic:"
                                            + tvBindPhoneInfo.qPic + " seq:" + n.seq + " phoneGuid:" + tvBindPhoneInfo.phoneGuid + " openId:" + tvBindPhoneInfo.openid;
                                    ProjectionLog.d(TAG, msg);
                                    ProjectionLog.i(TAG, msg);
                                    // checkPhoneStatus 0 adds the binding with a success toast, 1
                                    // updates it silently, 2 updates it with an "account updated"
                                    // toast; any other status changes nothing.
                                    int status = mProjectionMemberManager.checkPhoneStatus(tvBindPhoneInfo);
                                    String phoneName = "";
                                    if (!TextUtils.isEmpty(tvBindPhoneInfo.phoneName)) {
                                        phoneName = tvBindPhoneInfo.phoneName;
                                    }
                                    if (status == 0) {
                                        mProjectionMemberManager.addBinding(tvBindPhoneInfo);
                                        mProjectionMemberManager.sendAllMemberMsg();
                                        showToast(phoneName + "[" + tvBindPhoneInfo.qqNick + "]" + " 绑定成功");
                                    } else if (1 == status) {
                                        ProjectionLog.i(TAG, phoneName + "[" + tvBindPhoneInfo.qqNick + "]" + " 重复的绑定");
                                        mProjectionMemberManager.updateBind(tvBindPhoneInfo);
                                        mProjectionMemberManager.sendAllMemberMsg();
                                    } else if (2 == status) {
                                        mProjectionMemberManager.updateBind(tvBindPhoneInfo);
                                        mProjectionMemberManager.sendAllMemberMsg();
                                        showToast(phoneName + "[" + tvBindPhoneInfo.qqNick + "]" + "账户已更新");
                                    }
                                }
                                if (n.bindflag == 2) {
                                    String msg = "手机解除绑定 longinflag:" + tvBindPhoneInfo.longinflag + " nick:" + tvBindPhoneInfo.qqNick + " pic:"
                                            + tvBindPhoneInfo.qPic + " seq:" + n.seq + " phoneGuid:" + tvBindPhoneInfo.phoneGuid + "openid:" + tvBindPhoneInfo.openid + " seq:" + n.seq;
                                    ProjectionLog.i(TAG, msg);
                                    // Unbinds pushed by the server pass true, unlike the local
                                    // delete broadcast, and onMemberDelListener toasts the result.
                                    mProjectionMemberManager.delMember(tvBindPhoneInfo, true, onMemberDelListener);
                                }
                            } else {
                                ProjectionLog.e(TAG, "vecPush2TvNotify Can't get PhoneInfo or seq error");
                            }

                        }
                    }
                    if (push2tvResponse.vecPush2TVData != null) {
                        for (Push2TVData d : push2tvResponse.vecPush2TVData) {
                            // Every play item raises maxseq, whatever its action.
                            if (d.seq > maxseq) {
                                maxseq = d.seq;
                            }
                            String msg = "播放控制 action:" + d.playAction + " cid:" + d.stProVideoInfo.cid + " pid:" + d.stProVideoInfo.pid + " vid:" + d.stProVideoInfo.vid + " lid:" + d.stProVideoInfo.lid + " offset:" + d.stProVideoInfo.offset + " seq:" + d.seq;
                            msg += " platform:" + d.stProVideoInfo.fromplatform;
                            if (d.stProVideoInfo.playright != null) {
                                msg += " playright:" + d.stProVideoInfo.playright.toString();
                            }
                            ProjectionLog.i(TAG, msg);

                            ProjectionPlayControl ppc = new ProjectionPlayControl();
                            ppc.setPlayAction(d.playAction);
                            ppc.setCid(d.stProVideoInfo.cid);
                            ppc.setVid(d.stProVideoInfo.vid);
                            ppc.setLid(d.stProVideoInfo.lid);
                            ppc.setPid(d.stProVideoInfo.pid);
                            ppc.setOffset(d.stProVideoInfo.offset);
                            ppc.setVid_title(d.stProVideoInfo.vid_title);
                            ppc.setCid_title(d.stProVideoInfo.cid_title);
                            ppc.setPlayright(d.stProVideoInfo.playright);
                            ppc.setFromplatform(d.stProVideoInfo.fromplatform);
                            ppc.setPid_title(d.stProVideoInfo.pid_title);
                            ppc.setVideoinfo(d.stProVideoInfo.videoinfo);
                            // Actions 1, 2 and 3 become play, pause and stop; any other action is
                            // only logged.
                            switch (d.playAction) {
                                case 1:
                                    controlPlay(ppc, "control_play");
                                    break;
                                case 2:
                                    controlPlay(ppc, "control_pasuse");
                                    break;
                                case 3:
                                    controlPlay(ppc, "control_stop");
                                    break;
                                default:
                                    ProjectionLog.e(TAG, "error play action " + d.playAction);
                                    break;
                            }
                        }
                    }
                    if (push2tvResponse.vecPushClarityData != null) {
                        for (PushClarityData cd : push2tvResponse.vecPushClarityData) {

                            if (cd.stClarityData != null) {
                                String msg = "清晰度控制 seq:" + cd.seq;
                                ProjectionLog.i(TAG, msg);
                                if (cd.seq > maxseq) {
                                    maxseq = cd.seq;
                                }

                                ClarityData clarityData = cd.stClarityData;
                                ClarityMap clarityMap = null;
                                // 仅使用第一个清晰度
                                ProjectionLog.i(TAG, "cid " + clarityData.cid + " vid:" + clarityData.vid + " alltime:" + clarityData.alltime);
                                // Only the first clarity entry is applied; an empty or missing
                                // list is logged and ignored.
                                if (clarityData.vecclarity != null && clarityData.vecclarity.size() > 0) {
                                    clarityMap = clarityData.vecclarity.get(0);
                                    ProjectionLog.i(TAG, "clarityname:" + clarityMap.clarityname + " clarityvalue:" + clarityMap.clarityvalue);
                                } else {
                                    ProjectionLog.e(TAG, "Invalid clarityData");
                                }
                                if (clarityMap != null) {
                                    ProjectionPlayControl ppc = new ProjectionPlayControl();
                                    // Action 4 with a clarity value makes controlPlay send a type
                                    // 7 definition broadcast.
                                    ppc.setPlayAction(4);
                                    ppc.setCid(clarityData.cid);
                                    ppc.setLid(clarityData.lid);
                                    ppc.setVid(clarityData.vid);

                                    ProjectionPlayControlClarity ppcc = new ProjectionPlayControlClarity();
                                    ppcc.setClarityName(clarityMap.clarityname);
                                    ppcc.setClarityValue(clarityMap.clarityvalue);
                                    ppc.setClarity(ppcc);
                                    controlPlay(ppc, "control_clarity");
                                }
                            } else {
                                ProjectionLog.e(TAG, "Can't get vecPushClarityData");
                            }
                        }
                    }
                    if (push2tvResponse.vecVolumeData != null) {
                        for (VolumeData vd : push2tvResponse.vecVolumeData) {
                            if (vd.seq > maxseq) {
                                maxseq = vd.seq;
                            }
                            ProjectionLog.d(TAG, "音量控制: " + vd.iVolumeData);
                            ProjectionPlayControl ppc = new ProjectionPlayControl();
                            // Action 11 makes controlPlay send a type 6 broadcast with the percent
                            // as a fraction, for example 40 becomes 0.4f.
                            ppc.setPlayAction(11);
                            ppc.setVol(vd.iVolumeData);
                            controlPlay(ppc, "control_vol");
                        }
                    }
                    if (push2tvResponse.vecBarrageLockData != null && push2tvResponse.vecBarrageLockData.size() > 0) {
                        // When several lock commands arrive together, the last one is kept.
                        for (BarrageLockData bd : push2tvResponse.vecBarrageLockData) {
                            if (bd.seq > maxseq) {
                                maxseq = bd.seq;
                            }
                            String msg = "记录弹幕开关控制 flag:" + bd.iLock;
                            ProjectionLog.i(TAG, msg);
                            mBarrageLockData = bd;
                        }
                        if (lastProjectionPlayControl != null) {
                            // The new lock is applied at once only while the tracked video is
                            // playing (1) or paused (2); otherwise it waits for the playing state
                            // in StateReceiver.
                            if (mBarrageLockData.iLock != 0 && (lastProjectionPlayControl.getPlayAction() == 1 || lastProjectionPlayControl.getPlayAction() == 2)) {
                                controlBarrageLock(mBarrageLockData.iLock);
                            }
                        }
                    }
                    if (push2tvResponse.vecBarrageMsgData != null) {
                        for (BarrageMsgData bmd : push2tvResponse.vecBarrageMsgData) {
                            // Messages at or below maxseq are dropped as stale or repeated. This
                            // loop runs after the others have raised maxseq, so a message whose
                            // seq is not above the other items in the same reply is dropped as
                            // well.
                            if (bmd.seq > maxseq) {
                                if (bmd.seq > maxseq) {
                                    maxseq = bmd.seq;
                                }
                                String msg = "弹幕发送弹幕 seq:" + bmd.seq + " msg:" + bmd.sBarrageMsg;
                                ProjectionLog.i(TAG, msg);
                                // Forwarded as type 9 only while the stored lock is 1; otherwise
                                // the message is logged and discarded.
                                if (mBarrageLockData.iLock == 1) {
                                    Intent i = new Intent("com.tencent.qqlivetv.play_control_req");
                                    i.putExtra("type", 9);
                                    i.putExtra("barrageMsg", bmd);
                                    mContext.sendBroadcast(i);
                                }
                            } else {
                                ProjectionLog.e(TAG, "vecBarrageMsgData seq error,maxseq:" + maxseq + " seq:" + bmd.seq);
                            }
                        }
                    }
                    // The long-poll manager keeps maxseq, and reConnect reads it back through
                    // getSeq into the next request.
                    mLongPolltProtocolManager.updateSeq(maxseq);
                }
            } else {
                // Reports an error on every third straight failure: counts 2, 5, 8 and so on.
                if(mConnectFailTime%3 == 2) {
                    ProjectionLog.e(TAG, "ProjectionReportError mConnectFailTime:" + mConnectFailTime);
                    ProjectionReportError.report(mContext, 2,"projection disconnect,errcode:"+errCode);
                }
                // Back-off: failures 0 to 4 wait 500, 1000, 2000, 4000 and 8000 ms; after that it
                // stays at 8000 ms.
                long millis = CONNECT_FAIL_INTERVAL[CONNECT_FAIL_INTERVAL.length - 1];
                if (mConnectFailTime < CONNECT_FAIL_INTERVAL.length) {
                    millis = CONNECT_FAIL_INTERVAL[mConnectFailTime];
                }
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mConnectFailTime++;
                ProjectionLog.e(TAG, "task:" + taskid + " errCode:" + errCode
                        + " response is null,must check server,fail count:" + mConnectFailTime
                        + " sleep time:" + millis);
            }
            // Reached after a processed reply and after a back-off; the -100 and no-network paths
            // have already returned.
            reConnect(taskid);
        }
    }

    private boolean isDisconnect(int errCode) {
        // -841到-821之间的错误码，排除-827、-823、-825
        if(errCode >= -841 && errCode <= -821 &&
                errCode!=-825 &&
                errCode!=-823 &&
                errCode!=-827) {
            return true;
        } else {
            return false;
        }
    }

    private void connect() {
        // Starts a poll with a new request id only when none is running; the id links every later
        // callback to this connection.
        if (mLongPollTaskId == 0) {
            mLongPollTaskId = PostProtocolManager.createRequestId();
            ProjectionLog.i(TAG, "connect taskid:" + mLongPollTaskId);
            // The request carries no QUA or token list, unlike the status reports.
            mLongPolltProtocolManager.sendRequest(PostProtocolManager.getInstance().getLongPullUrl(), 300000, mLongPollTaskId, mPush2TVRequest, null, null, mLongPollListener);
        } else {
            ProjectionLog.e(TAG, "call connect error ,longpoll connected:" + mLongPollTaskId);
        }
    }

    private void reConnect(int task) {
        // Cancellation works through this check: once disConnect zeroes the id or a newer connect
        // replaces it, a late callback for the old task stops here instead of resending.
        if (task == mLongPollTaskId) {
            // The seq comes from the long-poll manager, which LongPollListener updates with maxseq
            // after each reply.
            mPush2TVRequest.seq = LongPolltProtocolManager.getInstance().getSeq();
            mLongPolltProtocolManager.sendRequest(PostProtocolManager.getInstance().getLongPullUrl(), 300000, task, mPush2TVRequest, null, null, mLongPollListener);
        } else {
            ProjectionLog.e(TAG, "connect is cancel task:" + task);
        }
    }


    public boolean disConnect() {
        // Cancels whatever id is current, even 0, and always returns true; a callback still in
        // flight for the old id then ends in reConnect.
        mLongPolltProtocolManager.cancelRequest(mLongPollTaskId);
        ProjectionLog.i(TAG, "disConnect id:" + mLongPollTaskId);
        mLongPollTaskId = 0;
        return true;
    }

    private void saveLastTvBindPhoneInfo(TvBindPhoneInfo tbi) {
        // A null value keeps the old info, and the token list is rebuilt to hold just the new
        // phone's token.
        if (tbi != null) {
            mTvBindPhoneInfo = tbi;
            mPhoneLoginTokenList.clear();
            mPhoneLoginTokenList.add(mTvBindPhoneInfo.toPhoneLoginToken());
        }
    }

    private boolean isNewPlaying(ProjectionPlayControl ppc) {
        // Only a play action (1) can be new. If the projection player is not the top activity, the
        // stale snapshot is cleared and the state receiver dropped, so the call that checks also
        // changes state.
        boolean isNew = false;
        if(ppc != null) {
            if(ppc.getPlayAction() == 1) {
                if(!isPlaying(mContext)) {
                    lastProjectionPlayControl = null;
                    unRegisterPlayStateReceive();
                    isNew = true;
                } else if(!isSameVideo(ppc, lastProjectionPlayControl)) {
                    isNew = true;
                }
            }
        }
        return isNew;
    }

    /**
     * 根据当前投射的视频信息与上一次投射的视频信息进行比对，确定是否为下一个视频
     */
    private boolean isSameVideo(ProjectionPlayControl ppc, ProjectionPlayControl lastPpc) {
        // Checks the tracked field for null, and every call here passes that field as lastPpc.
        // With nothing tracked the result is false; a control with no ids counts as the same
        // video.
        boolean isSame = true;
        if (lastProjectionPlayControl != null) {
            ProjectionLog.i(TAG, "isNewPlaying lastPpc.getCid():"+ lastPpc.getCid() +" lastPpc.getVid():"+lastPpc.getVid()+" lastPpc.getPid:"+lastPpc.getPid());
            ProjectionLog.i(TAG, "isNewPlaying ppc.getCid():"+ppc.getCid()+" ppc.getVid():"+ppc.getVid()+" ppc.getPid():"+ppc.getPid());
            // 没有任何视频信息，则认为是同一个视频
            if(ppc.getCid() == null && ppc.getVid() == null && ppc.getPid() == null) {
                return isSame;
            }

            // A matching cid is decided here alone: for example cid A with vid x against cid A
            // with vid y gives false, without trying the vid or pid branches. A null tracked vid
            // matches any vid.
            if(lastPpc.getCid() != null &&lastPpc.getCid().equals(ppc.getCid())) {
                if (lastPpc.getVid() == null || lastPpc.getVid().equals(ppc.getVid())) {
                    ProjectionLog.i(TAG, "isNewPlaying same cid vid,this is same video");
                    return isSame;
                }
            } else if(lastPpc.getVid() != null && lastPpc.getVid().equals(ppc.getVid())) {
                ProjectionLog.i(TAG, "isNewPlaying same vid,this is same video");
                return isSame;
            } else if(lastPpc.getPid() != null && lastPpc.getPid().equals(ppc.getPid())) {
                if (lastPpc.getVid() == null || lastPpc.getVid().equals(ppc.getVid())) {
                    ProjectionLog.i(TAG, "isNewPlaying same pid and vid,this is same video");
                    return isSame;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isPlaying(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // The package name comes from the singleton's context, and any text after ':' is cut off
        // before comparing.
        String packageName = mInstance.mContext.getPackageName();
        String[] tmp = packageName.split(":");
        if(tmp != null && tmp.length > 1) {
            packageName = tmp[0];
        }
        // Only the top task is checked; true means this package's top activity is one of the two
        // player activity classes.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            ComponentName topConponent = tasksInfo.get(0).topActivity;
            ProjectionLog.i(TAG, "topPackage:" + topConponent.getPackageName() + "topActivity:" + topConponent.getClass());
            if (packageName.equals(topConponent.getPackageName())) {
                if (topConponent.getClassName().equals("com.ktcp.video.activity.ProjectionPlayerActivity")) {
                    return true;
                } else if (topConponent.getClassName().equals("com.tencent.ktsdk.projection.activity.ProjectionPlayerActivity")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 播放
     */
    private void controlPlay(final ProjectionPlayControl ppc, String action) {
        // A new video is opened on the main thread; anything else becomes a play_control_req
        // broadcast to the running player.
        if(isNewPlaying(ppc)) { // 新视频
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProjectionLog.i(TAG, "controlPlay this is new playing action:" + ppc.getPlayAction());
                    // Registered before the player opens, so its play_start broadcast is not
                    // missed.
                    registerPlayStateReceive();
                    Intent intent = new Intent("com.tencent.qqlivetv.projection.open");
                    intent.putExtra("control", ppc);
                    intent.putExtra("token", mTvBindPhoneInfo);
                    // Defaults to false and turns true only when this package's top activity has
                    // the short class name checked below.
                    intent.putExtra("is_qqlivetv_current", false);
                    if (mContext != null) {
                        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> infos = manager.getRunningTasks(1);
                        if (infos.size() > 0) {
                            if (mContext.getPackageName().equals(infos.get(0).topActivity.getPackageName())) {
                                if (".QQLiveTV".equals(infos.get(0).topActivity.getShortClassName())) {
                                    intent.putExtra("is_qqlivetv_current", true);
                                }
                            }
                        }
                    }
                    // If the player activity is already on top it is reused through a type 10
                    // control broadcast carrying the same extras.
                    if (isPlaying(mContext)) {
                        ProjectionLog.i(TAG, "controlPlay isPlaying use one activity");
                        intent.setAction("com.tencent.qqlivetv.play_control_req");
                        intent.putExtra("type", 10);

                        mContext.sendBroadcast(intent);
                    } else {
                        boolean isKTCPVideo = true;
                        try {
                            // An explicit class is set only when that launcher class can be
                            // loaded; otherwise the intent is resolved by its action.
                            Class.forName("com.ktcp.video.QQLiveTV");
                        } catch (ClassNotFoundException e) {
                            isKTCPVideo = false;
                        }
                        if (isKTCPVideo) {
                            ProjectionLog.i(TAG, "this is ktcp video app");
                            intent.setClassName(mContext,"com.ktcp.video.QQLiveTV");
                        } else {
                            ProjectionLog.i(TAG, "this is no ktcp video app");
                        }
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // 需要启动APP
                        mContext.startActivity(intent);
                    }
                    // Tracking restarts from the player's play_start broadcast, which builds a
                    // fresh snapshot.
                    lastProjectionPlayControl = null;
                }
            });
        } else {
            Intent intent = new Intent("com.tencent.qqlivetv.play_control_req");
            // Play, pause and stop share type 1 and differ in sub_type; play and pause get a
            // sub_type only when pid is empty.
            if (ppc.getPlayAction() == 1
                    || ppc.getPlayAction() == 2
                    || ppc.getPlayAction() == 3) {
                intent.putExtra("type", 1);
                switch (ppc.getPlayAction()) {
                    case 1:
                        if (TextUtils.isEmpty(ppc.getPid())) {
                            // Before resuming, seek asks the player to jump to the pushed offset.
                            seek(ppc);
                            intent.putExtra("sub_type", 1);
                        }

                        break;
                    case 2:
                        if (TextUtils.isEmpty(ppc.getPid())) {
                            intent.putExtra("sub_type", 2);
                        }
                        break;
                    case 3:
                        // Stop is sent only for the tracked video; a stop for any other video is
                        // dropped with no broadcast.
                        if (isSameVideo(ppc, lastProjectionPlayControl)) {
                            intent.putExtra("sub_type", 4);
                        } else {
                            return;// 不是同一视频时不发送广播
                        }
                        break;
                }
            } else if (ppc.getPlayAction() == 11 && ppc.getVol() != -1) {// 音量控制
                intent.putExtra("type", 6);
                // Converts the 0–100 percent to a fraction, for example 25 becomes 0.25f.
                float volumePercentage = ppc.getVol() / 100f;
                intent.putExtra("volume_percentage", volumePercentage);
            } else if (ppc.getPlayAction() == 4 && ppc.getClarity() != null
                    && ppc.getClarity().getClarityValue() != null) { // 清晰度控制
                intent.putExtra("type", 7);
                intent.putExtra("video_definition", ppc.getClarity().getClarityValue());
            }
            // A control that matches no branch, such as volume -1, still goes out with no type,
            // which logs as -1.
            ProjectionLog.i(TAG, "controlPlay type:" + intent.getIntExtra("type", -1));
            intent.putExtra("from", PULL_FROM);
            mContext.sendBroadcast(intent);
        }
    }

    private void seek(ProjectionPlayControl ppc) {
        // No seek is sent for a new video or an offset of -1; the offset is cast to int for the
        // "time" extra of a type 3 broadcast.
        if (ppc != null && !isNewPlaying(ppc) && ppc.getOffset() != -1) {
            Intent i = new Intent("com.tencent.qqlivetv.play_control_req");
            i.putExtra("type", 3);
            ProjectionLog.i(TAG, "seek time:" + ppc.getOffset());
            int time = (int) ppc.getOffset();
            i.putExtra("time", time);
            mContext.sendBroadcast(i);
        }
    }

    private ProjectionMemberManager.OnMemberDelListener onMemberDelListener
            = new ProjectionMemberManager.OnMemberDelListener(){
        @Override
        public void onMemberDel(TvBindPhoneInfo tvBindPhoneInfo, boolean isSucc) {
            // Toasts the outcome by phone name and, on success, sends the updated member list; a
            // null phone is only logged.
            if (tvBindPhoneInfo != null) {
                if(isSucc) {
                    showToast(tvBindPhoneInfo.phoneName + " 成功解除绑定");
                    mProjectionMemberManager.sendAllMemberMsg();
                } else {
                    showToast(tvBindPhoneInfo.phoneName + " 解除绑定失败");
                }
            } else {
                ProjectionLog.e(TAG, "没有找到解除绑定的账户");
            }
        }
    };

    private void reportStatus(JceStruct jceStruct, TvBindPhoneInfo tvBindPhoneInfo) {
        // Sent without a listener, so the result is never checked; each report gets a fresh
        // request id and the shared login token list.
        new StatusReport(PostProtocolManager.getInstance().getCgiUrl(), ProjectionUtils.CGI_CONNECT_TIME_OUT, PostProtocolManager.createRequestId(), jceStruct, tvBindPhoneInfo.toPhoneQUA(), mPhoneLoginTokenList, null);
    }
}
