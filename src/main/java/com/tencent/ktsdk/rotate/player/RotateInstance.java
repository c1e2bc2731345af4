/*
 * Connects the app to one carousel player view at a time. createRotatePlayerView releases any
 * earlier view, builds a RotatePlayerVideoView bound to this instance, starts it on the channel
 * and then starts the VIP lookup. The app's listeners are only stored here: the view reads them
 * back through the package-private getters on every event it forwards, so a listener set after the
 * view opens still gets later events. The login answers read the SDK singleton on each call, while
 * the VIP answer is cached in a volatile field written by the VIP callback.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import java.util.ArrayList;

/**
 * The carousel module that TvTencentSdk hands the app. It opens one RotatePlayerVideoView at a
 * time, passes the player's events on to the app's listeners, and answers the carousel's login
 * questions from the SDK's own account and VIP check.
 */
public class RotateInstance implements RotateInterface, LoginStatusImpl {
    private static final String TAG = "RotateInstance";

    /**
     * getVersion returns this field; it is not final, so assigning it changes what getVersion
     * reports.
     */
    public static String ROTATE_VER = "V1.0.0";

    public static String getVersion() {
        return ROTATE_VER;
    }

    public interface OnVideoPrepareListener {
        void onVideoPreparing();

        void onVideoPrepared();

        void onVideoSwitchDefinition(String definition);
    }

    public interface OnInfoChangedListener {
        void onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra);
    }

    public interface OnVideoCompletionListener {
        void onCompletion();
    }

    public interface OnVideoErrorListener {
        void onError(int model, int what, int extra, String detailInfo, Object obj);
    }

    private RotatePlayerVideoView mRotatePlayerView;
    private OnMediaPlayerListener mOnMediaPlayerListener;
    private OnVideoPrepareListener mOnVideoPrepareListener;
    private OnInfoChangedListener mOnInfoChangedListener;
    private OnVideoCompletionListener mOnVideoCompletionListener;
    private OnVideoErrorListener mOnVideoErrorListener;
    /**
     * Written by checkVip and its callback, read by isVip; volatile so a write made on whatever
     * thread the VIP callback runs on is seen by later reads.
     */
    private volatile boolean mIsVip = false;

    public RotateInstance() {
    }

    @Override
    public View createRotatePlayerView(Context context, String channelId) {
        // Only one view lives at a time: the previous one is released before the new one is built.
        releaseRotatePlayerView();
        TVCommonLog.i(TAG, "createRotatePlayerView channelId=" + channelId);
        mRotatePlayerView = new RotatePlayerVideoView(context, this);
        mRotatePlayerView.start(channelId);
        // Runs after the view is assigned and started, so a VIP answer that arrives later finds
        // mRotatePlayerView set and can make a paid channel that is showing the VIP tips try
        // again.
        checkVip();
        return mRotatePlayerView;
    }

    @Override
    public void releaseRotatePlayerView() {
        if (mRotatePlayerView != null) {
            TVCommonLog.i(TAG, "releaseRotatePlayerView");
            mRotatePlayerView.release();
            // Nulled so a VIP answer posted after release skips the released view.
            mRotatePlayerView = null;
        }
    }

    /** Asks the SDK's VIP check once the carousel opens, and lets the view look again. */
    private void checkVip() {
        // Cleared first so an earlier account's VIP state does not carry over; with no VIP
        // interface or no valid login it stays false.
        mIsVip = false;
        VipchargeInterface vipcharge = TvTencentSdk.getmInstance().getVipchargeInterface();
        if (vipcharge == null || !isLoginNotExpired()) {
            return;
        }
        // Made here on the main looper so the view update below runs on the main thread, whatever
        // thread the callback uses.
        final Handler handler = new Handler(Looper.getMainLooper());
        vipcharge.getOttVipInfo(new VipchargeInterface.OnOttVipInfoListener() {
            @Override
            public void OnOttVipInfoGetSuccess(ArrayList<VipchargeInterface.OttVipInfo> list) {
                boolean isVip = false;
                if (list != null) {
                    for (VipchargeInterface.OttVipInfo info : list) {
                        // Any entry with isVip == 1 makes the user a VIP; null entries are skipped
                        // and a null or empty list gives false. Example: entries with isVip 0 and
                        // 1 give true.
                        isVip |= info != null && info.isVip == 1;
                    }
                }
                mIsVip = isVip;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRotatePlayerView != null) {
                            mRotatePlayerView.onLoginStatusChanged();
                        }
                    }
                });
            }

            @Override
            public void OnOttVipInfoGetFail(int errCode) {
                // On failure mIsVip keeps the false set at the start of checkVip.
                TVCommonLog.i(TAG, "getOttVipInfo fail: " + errCode);
            }
        });
    }

    @Override
    public void setOnMediaPlayerListener(OnMediaPlayerListener listener) {
        mOnMediaPlayerListener = listener;
    }

    @Override
    public void setOnVideoPrepareListener(OnVideoPrepareListener listener) {
        mOnVideoPrepareListener = listener;
    }

    @Override
    public void setOnInfoChangedListener(OnInfoChangedListener listener) {
        mOnInfoChangedListener = listener;
    }

    @Override
    public void setOnVideoCompletionListener(OnVideoCompletionListener listener) {
        mOnVideoCompletionListener = listener;
    }

    @Override
    public void setOnVideoErrorListener(OnVideoErrorListener listener) {
        mOnVideoErrorListener = listener;
    }

    /**
     * Package-private getters read by RotatePlayerVideoView each time it forwards an event.
     */
    OnMediaPlayerListener getOnMediaPlayerListener() {
        return mOnMediaPlayerListener;
    }

    OnVideoPrepareListener getOnVideoPrepareListener() {
        return mOnVideoPrepareListener;
    }

    OnInfoChangedListener getOnInfoChangedListener() {
        return mOnInfoChangedListener;
    }

    OnVideoCompletionListener getOnVideoCompletionListener() {
        return mOnVideoCompletionListener;
    }

    OnVideoErrorListener getOnVideoErrorListener() {
        return mOnVideoErrorListener;
    }

    @Override
    public String getGUID() {
        return TvTencentSdk.getmInstance().getGuid();
    }

    @Override
    public String getOpenId() {
        return TvTencentSdk.getmInstance().getOpenId();
    }

    @Override
    public String getAccessToken() {
        return TvTencentSdk.getmInstance().getAccessToken();
    }

    @Override
    public String getTvAppQUA() {
        TvTencentSdk sdk = TvTencentSdk.getmInstance();
        // The QUA string is produced by getEncodeQua from the SDK's PR value.
        return sdk.getEncodeQua(sdk.getPR());
    }

    @Override
    public boolean isVip() {
        return mIsVip;
    }

    /** A stored account whose login has not expired. */
    @Override
    public boolean isLoginNotExpired() {
        VipchargeInterface vipcharge = TvTencentSdk.getmInstance().getVipchargeInterface();
        VipchargeInterface.AccountBaseInfo account = vipcharge == null ? null : vipcharge.getLoginUserBaseInfo();
        // Needs both a VIP interface and a stored account, and isExpired must be exactly the
        // string "0"; null or any other value counts as expired.
        return account != null && "0".equals(account.isExpired);
    }
}
