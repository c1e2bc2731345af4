package com.tencent.ktsdk.projection.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ktsdk.common.activity.BaseActivity;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.ktsdk.projection.activity.videoplayer.PlayerConfigRequest;
import com.tencent.ktsdk.projection.activity.videoplayer.QQVODView;
import com.tencent.qqlive.projection.ProjectionPlayControl;
import com.tencent.qqlive.projection.videoprojection.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

/**
 * Plays the video that a phone pushed (extras "control": ProjectionPlayControl, "token": the
 * phone's TvBindPhoneInfo) and speaks the projection module's broadcast protocol: it obeys
 * play_control_req, answers play_query_req with play_query_rsp, and tells play_start,
 * play_state_change, play_complete and play_error. Offsets and durations are in seconds.
 */
public class ProjectionPlayerActivity extends BaseActivity implements QQVODView.Callback {
    private static final String TAG = "ProjectionPlayerActivity";

    private QQVODView mVodView;
    private ProjectionPlayControl mControl;
    private TvBindPhoneInfo mToken;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.qqlivetv.play_query_req".equals(intent.getAction())) {
                answerQuery(intent.getIntExtra("type", -1), intent.getIntExtra("seq", 0));
            } else {
                control(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClassName = ProjectionPlayerActivity.class.getSimpleName();
        super.onCreate(savedInstanceState);
        mVodView = new QQVODView(this);
        mVodView.setCallback(this);
        setContentView(mVodView);
        mVodView.requestFocus();
        IntentFilter filter = new IntentFilter("com.tencent.qqlivetv.play_control_req");
        filter.addAction("com.tencent.qqlivetv.play_query_req");
        registerReceiver(mReceiver, filter);
        new Thread() {
            @Override
            public void run() {
                PlayerConfigRequest.getInstance().postRequest();
            }
        }.start();
        play(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        quit();
        play(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        quit();
        mVodView.release();
        super.onDestroy();
    }

    private void play(Intent intent) {
        mControl = intent.getParcelableExtra("control");
        mToken = (TvBindPhoneInfo) intent.getSerializableExtra("token");
        if (mControl == null) {
            TVCommonLog.e(TAG, "no video to play");
            finish();
            return;
        }
        KTTV_UserInfo user = new KTTV_UserInfo();
        if (mToken != null && !TextUtils.isEmpty(mToken.openid)) {
            user.setLoginCookie("openid=" + mToken.openid + "; access_token=" + mToken.accesstoken);
        }
        String vid = TextUtils.isEmpty(mControl.getVid()) ? mControl.getPid() : mControl.getVid();
        String definition = mControl.getClarity() == null ? "" : mControl.getClarity().getClarityValue();
        long start = Math.max(0, mControl.getOffset()) * 1000;
        mVodView.openVideo(user, new KTTV_PlayerVideoInfo(mControl.getCid(), vid), definition, start);
    }

    /** The video in mControl ends here (quit, another video or the page closes). */
    private void quit() {
        if (mControl != null) {
            Intent i = new Intent("com.tencent.videotv.play_state_change");
            i.putExtra("state", 5);
            i.putExtra("control", mControl);
            sendBroadcast(i);
            mControl = null;
        }
    }

    @Override
    public void onPlayState(int state) {
        if (mControl == null) {
            return;
        }
        Intent i;
        if (state == QQVODView.STATE_STARTED) {
            i = new Intent("com.tencent.videotv.play_start");
            i.putExtra("pid", mControl.getPid());
            i.putExtra("cid", mControl.getCid());
            i.putExtra("vid", mControl.getVid());
            i.putExtra("lid", mControl.getLid());
        } else if (state == QQVODView.STATE_COMPLETED) {
            i = new Intent("com.tencent.videotv.play_complete");
            i.putExtra("control", mControl);
            i.putExtra("token", mToken);
            i.setPackage(getPackageName());
        } else if (state == QQVODView.STATE_ERROR) {
            i = new Intent("com.tencent.videotv.play_error");
            i.putExtra("control", mControl);
        } else {
            i = new Intent("com.tencent.videotv.play_state_change");
            i.putExtra("state", state);
        }
        sendBroadcast(i);
    }

    private void control(Intent intent) {
        int type = intent.getIntExtra("type", -1);
        TVCommonLog.i(TAG, "play_control_req type:" + type);
        switch (type) {
            case 1:
                int subType = intent.getIntExtra("sub_type", -1);
                if (subType == 1) {
                    mVodView.start();
                } else if (subType == 2) {
                    mVodView.pause();
                } else if (subType == 4) {
                    finish();
                }
                break;
            case 3:
                mVodView.seekTo(intent.getIntExtra("time", 0) * 1000L);
                break;
            case 6:
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                        Math.round(intent.getFloatExtra("volume_percentage", 0) * max), 0);
                break;
            case 7:
                mVodView.switchDefinition(intent.getStringExtra("video_definition"));
                break;
            case 8:
                mVodView.setDanmuOn(intent.getIntExtra("barrageLockFlag", 2) == 1);
                break;
            case 9:
                BarrageMsgData msg = (BarrageMsgData) intent.getSerializableExtra("barrageMsg");
                if (msg != null) {
                    mVodView.addDanmu(msg.sBarrageMsg);
                }
                break;
            case 10:
                quit();
                play(intent);
                break;
            default:
                break;
        }
    }

    private void answerQuery(int type, int seq) {
        Intent rsp = new Intent("com.tencent.qqlivetv.play_query_rsp");
        rsp.putExtra("type", type);
        rsp.putExtra("seq", seq);
        rsp.putExtra("ret", 0);
        switch (type) {
            case 1:
                rsp.putExtra("result", mVodView.getPlayState());
                break;
            case 2:
                rsp.putExtra("result", (int) (mVodView.getDuration() / 1000));
                break;
            case 3:
                rsp.putExtra("result", (int) (mVodView.getCurrentPosition() / 1000));
                break;
            case 4:
                KTTV_PlayerVideoInfo info = mVodView.getVideoInfo();
                rsp.putExtra("cid", info == null ? null : info.getCid());
                rsp.putExtra("vid", info == null ? null : info.getVid());
                rsp.putExtra("columnId", mControl == null ? null : mControl.getLid());
                rsp.putExtra("pid", mControl == null ? null : mControl.getPid());
                break;
            case 5:
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                rsp.putExtra("volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                rsp.putExtra("max_volume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                break;
            case 6:
                rsp.putExtra("current_definition", mVodView.getDefinition());
                rsp.putStringArrayListExtra("definition_list", mVodView.getDefinitionList());
                break;
            default:
                rsp.putExtra("ret", -1);
                break;
        }
        sendBroadcast(rsp);
    }
}
