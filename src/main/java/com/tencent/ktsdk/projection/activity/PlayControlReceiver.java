/*
 * Receives playback broadcasts and acts only on the projection-open action; the other actions are
 * just logged. For that action it copies the bound phone's openid and access token from the
 * intent's "token" extra into DevUsrInfoManager. It then starts ProjectionPlayerActivity and
 * forwards the "control" and "token" extras unchanged.
 */
package com.tencent.ktsdk.projection.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.ktsdk.common.DevUsrInfoManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.qqlive.projection.ProjectionPlayControl;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;

public class PlayControlReceiver extends BroadcastReceiver {
    public static final String TAG = "PlayControlReceiver";
    //开始投屏
    public static String ACTION_PROJECTION_OPEN = "com.tencent.qqlivetv.projection.open";

    //状态变化
    public static String ACTION_PLAY_START = "com.tencent.videotv.play_start";
    /**
     * These action strings are public static and not final, so other code can reassign them and
     * change what this receiver matches.
     */
    public static String ACTION_PLAY_COMPLETE = "com.tencent.videotv.play_complete";
    public static String ACTION_PLAY_STATE_CHANGE = "com.tencent.videotv.play_state_change";
    //播控请求
    public static String ACTION_PLAY_CONTROL_REQ = "com.tencent.qqlivetv.play_control_req";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry an action, because getAction() is dereferenced directly. The four
        // checks are independent ifs, but the strings differ, so at most one matches.
        if (intent.getAction().equals(ACTION_PROJECTION_OPEN)) {
            //收到这个广播时启动投屏播放器
            startProjectionPlayer(intent);
            Log.i(TAG, ACTION_PROJECTION_OPEN);
        }

        if (intent.getAction().equals(ACTION_PLAY_STATE_CHANGE)) {
            Log.i(TAG, ACTION_PLAY_STATE_CHANGE);
        }

        if (intent.getAction().equals(ACTION_PLAY_CONTROL_REQ)) {
            Log.i(TAG, ACTION_PLAY_CONTROL_REQ);
        }

        if (intent.getAction().equals(ACTION_PLAY_COMPLETE)) {
            Log.i(TAG, ACTION_PLAY_COMPLETE);
        }
    }

    /**
     * 投屏开始，启动播放器
     */
    public void startProjectionPlayer(Intent intent){
            ProjectionPlayControl control =intent.getParcelableExtra("control");
            // The "token" extra must hold a TvBindPhoneInfo; without it, the field reads below
            // throw NullPointerException.
            TvBindPhoneInfo tvBindPhoneInfo= (TvBindPhoneInfo) intent.getSerializableExtra("token");
            //使用这里的token
            DevUsrInfoManager.setOpenID(tvBindPhoneInfo.openid);
            DevUsrInfoManager.setAccessToken(tvBindPhoneInfo.accesstoken);

            Intent startintent = new Intent();

            // Started from the SDK context rather than the receiver's context.
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context,
            // and CLEAR_TOP closes any activities above an existing player instance in that task.
            startintent.setClass(TvTencentSdk.getmInstance().getContext(), ProjectionPlayerActivity.class);
            startintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startintent.putExtra("control", control);
            startintent.putExtra("token", tvBindPhoneInfo);
            TvTencentSdk.getmInstance().getContext().startActivity(startintent);

    }
}
