/*
 * Holds one media player that is opened ahead of time for a video and definition, so a playback
 * view can take it over once it is ready. OpenMediaPlayer releases any previous player, creates a
 * new one with this class's listeners, clears the logo data and opens the video. The listeners
 * then move mPlayState toward prepared or error and notify the registered QQVODView: directly on
 * error, and through the main-looper handler once prepared. The caller ends the cycle with either
 * getMediaPlayer, which detaches the listeners and hands over the open player, or
 * destroyMediaPlayer, which stops and releases it.
 */
package com.tencent.ktsdk.projection.activity.videoplayer;

import android.os.Handler;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class DefPreloadManager {

    private static final String TAG = "DefPreloadManager";
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static DefPreloadManager mInstance = null;
    /**
     * Null before the first open, after a failed creation, after release and after getMediaPlayer
     * hands the player away.
     */
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    //播放器状态
    private PlayState mPlayState = PlayState.DEF_PRELOAD_INIT;
    //是否正在预加载
    private boolean mIsPreloading = false;
    /**
     * Set by OpenMediaPlayer and cleared by getMediaPlayer and destroyMediaPlayer, so a prepared
     * notification already posted to mUIHandler finds it null and is dropped.
     */
    private QQVODView mView = null;
    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(TVK_IMediaPlayer mTVK_IMediaPlayer, int model, int what, int extra, String detailInfo, Object retObj) {
            // Runs on the player's callback thread; it marks the error state and asks the view to
            // switch at once, without going through mUIHandler.
            TVCommonLog.e(TAG, "### onError model == " + model + " what == " + what + " extra == " + extra + " detailInfo == " + detailInfo);
            mPlayState = PlayState.DEF_PRELOAD_ONERR;
            if (mView != null) {
                mView.OnDefPreloadSwitch();
            }
            return true;
        }
    };

    private TVK_IMediaPlayer.OnPreAdListener mViewOnPreAdListener = new TVK_IMediaPlayer.OnPreAdListener() {

        @Override
        public void onPreAdPreparing(TVK_IMediaPlayer mTVK_IMediaPlayer) {
            TVCommonLog.i(TAG, "### onPreAdPreparing");
            // Ad callbacks only record progress; nothing reaches the view until the main video is
            // prepared.
            mPlayState = PlayState.DEF_PRELOAD_ADPREPARING;
        }

        @Override
        public void onPreAdPrepared(TVK_IMediaPlayer mTVK_IMediaPlayer, long duration) {
            TVCommonLog.i(TAG, "### onPreAdPrepared");
            mPlayState = PlayState.DEF_PRELOAD_ADPREPARED;
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener = new TVK_IMediaPlayer.OnVideoPreparingListener() {

        @Override
        public void onVideoPreparing(TVK_IMediaPlayer mTVK_IMediaPlayer) {
            TVCommonLog.i(TAG, "### onVideoPreparing");
            mPlayState = PlayState.DEF_PRELOAD_PREPARING;
        }
    };

    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {

        @Override
        public void onVideoPrepared(TVK_IMediaPlayer mTVK_IMediaPlayer) {
            TVCommonLog.i(TAG, "### onVideoPrepared");
            mPlayState = PlayState.DEF_PRELOAD_PREPARED;

            // Posted to the main looper. mView and mPlayState are read only when the runnable runs,
            // so the notification is dropped if destroyMediaPlayer or getMediaPlayer has cleared
            // the view, or a new open has moved the state away from prepared, by then.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null && mPlayState == PlayState.DEF_PRELOAD_PREPARED) {
                        mView.OnDefPreloadPrepared();
                    }
                }
            });
        }
    };

    /**
     * These two listeners only log; they change no state.
     */
    private TVK_IMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener = new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer mTVK_IMediaPlayer, TVK_NetVideoInfo mediaFileInfo) {
            TVCommonLog.i(TAG, "### onNetVideoInfo");
        }
    };

    private TVK_IMediaPlayer.OnInfoListener mOnInfoListener = new TVK_IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(TVK_IMediaPlayer mTVK_IMediaPlayer, int what, Object param) {
            TVCommonLog.i(TAG, "### onInfo what:" + what);
            return false;
        }
    };

    /**
     * Logo geometry reported by the player, written by logoListener and read directly by callers;
     * mIsGetLogoPos turns true once a report arrives, and resetLogoPosition sets everything back
     * to zero and false before each open or destroy.
     */
    public int mLogoWidth = 0;
    public int mLogoHeight = 0;
    public int mXaxis = 0;
    public int mYaxis = 0;
    public boolean mIsShow = false;
    public boolean mIsGetLogoPos = false;

    /**
     * The same fields for the original logo position, with mIsGetOrigLogoPos as their arrival
     * flag.
     */
    public int mOrigLogoWidth = 0;
    public int mOrigLogoHeight = 0;
    public int mOrigXaxis = 0;
    public int mOrigYaxis = 0;
    public boolean mOrigIsShow = false;
    public boolean mIsGetOrigLogoPos = false;

    private TVK_IMediaPlayer.OnLogoPositonlistener logoListener = new TVK_IMediaPlayer.OnLogoPositonlistener() {

        @Override
        public void onLogoPosition(TVK_IMediaPlayer mpImpl, int x, int y, int h, int w, boolean visible) {
            // The callback passes height before width, and each value is stored in its matching
            // field.
            TVCommonLog.i(TAG, "### onLogoPosition isShow=" + visible + ",x=" + String.valueOf(x) + ",y=" + y + ",h=" + h + ",w=" + w);
            mXaxis = x;
            mYaxis = y;
            mLogoHeight = h;
            mLogoWidth = w;
            mIsShow = visible;
            mIsGetLogoPos = true;
        }

        @Override
        public void onOriginalLogoPosition(TVK_IMediaPlayer mpImpl, int x, int y, int h, int w, boolean visible) {
            TVCommonLog.i(TAG, "### onOriginalLogoPosition isShow=" + visible + ",x=" + x + ",y=" + y + ",h=" + h + ",x=" + w);
            mOrigXaxis = x;
            mOrigYaxis = y;
            mOrigLogoHeight = h;
            mOrigLogoWidth = w;
            mOrigIsShow = visible;
            mIsGetOrigLogoPos = true;
        }
    };

    /**
     * Built when the singleton is constructed, so the first getInstance call needs the SDK
     * instance and its context to exist; runnables posted here run on the main thread.
     */
    private Handler mUIHandler = new Handler(TvTencentSdk.getmInstance().getContext().getMainLooper());

    /**
     * 播放器状态
     */
    public enum PlayState {
        /**
         * After OpenMediaPlayer returns, the state is OPEN; callbacks then set ADPREPARING,
         * ADPREPARED, PREPARING, PREPARED or ONERR, and creation or release sets INIT.
         */
        DEF_PRELOAD_INIT,     //初始化
        DEF_PRELOAD_OPEN,
        DEF_PRELOAD_ADPREPARING,
        DEF_PRELOAD_ADPREPARED,
        DEF_PRELOAD_PREPARING,
        DEF_PRELOAD_PREPARED,
        DEF_PRELOAD_ONERR,    //出错
    }

    private DefPreloadManager() {

    }

    public static DefPreloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DefPreloadManager();
        }
        return mInstance;
    }
    /**
     * 创建TVK_IMediaPlayer
     */
    private void createMediaPlayer() {
        TVCommonLog.i(TAG, "### createMediaPlayer.");
        // Does nothing when a player already exists; when the factory returns null, the failure is
        // only logged and the player stays null.
        if (mTVK_IMediaPlayer == null) {
            mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(TvTencentSdk.getmInstance().getContext(), null);
            if (mTVK_IMediaPlayer == null) {
                TVCommonLog.e(TAG, "### createMediaPlayer fail.");
            } else {
                // Listeners are attached before any open, so events from the first open are
                // tracked.
                mTVK_IMediaPlayer.setOnErrorListener(mOnErrorListener);
                mTVK_IMediaPlayer.setOnVideoPreparingListener(mOnVideoPreparingListener);
                mTVK_IMediaPlayer.setOnVideoPreparedListener(mOnVideoPreparedListener);
                mTVK_IMediaPlayer.setOnPreAdListener(mViewOnPreAdListener);
                mTVK_IMediaPlayer.setOnNetVideoInfoListener(mOnNetVideoInfoListener);
                mTVK_IMediaPlayer.setOnInfoListener(mOnInfoListener);
                mTVK_IMediaPlayer.setOnLogoPositonlistener(logoListener);
                mPlayState = PlayState.DEF_PRELOAD_INIT;
                TVCommonLog.i(TAG, "### createMediaPlayer ok.");
            }
        }
    }
    /**
     * 释放TVK_IMediaPlayer
     */
    private void releaseMediaplayer() {
        // Detaches every listener before stop and release, so the old player can no longer change
        // this manager's state or call the view; any Throwable from the player is logged and
        // ignored.
        TVCommonLog.i(TAG, "### releaseMediaplayer.");
        if (mTVK_IMediaPlayer != null) {
            try {
                mTVK_IMediaPlayer.setOnErrorListener(null);
                mTVK_IMediaPlayer.setOnCompletionListener(null);
                mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
                mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
                mTVK_IMediaPlayer.setOnSeekCompleteListener(null);
                mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
                mTVK_IMediaPlayer.setOnInfoListener(null);
                mTVK_IMediaPlayer.setOnPreAdListener(null);
                mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
                mTVK_IMediaPlayer.stop();
                mTVK_IMediaPlayer.release();
            } catch (Throwable ex) {
                TVCommonLog.i(TAG, "### releaseMediaplayer exception:" + ex.getMessage());
            }
            // Reached even when stop or release threw, so the reference is dropped and the manager
            // returns to INIT with preloading off.
            mTVK_IMediaPlayer = null;
            mPlayState = PlayState.DEF_PRELOAD_INIT;
            if (mIsPreloading) {
                //设置预加载为false
                mIsPreloading = false;
                TVCommonLog.i(TAG, "### releaseMediaplayer set mIsPreload false.");
            }
        }
    }
    /**
     * 打开就绪播放器
     * @param view       QQVODView
     * @param userInfo   用户信息
     * @param videoInfo  视频信息
     * @param definition  当前播放清晰度
     * @param startPostionMilsec  开始播放时间点
     * @param endPostionMilsec    结束播放时间点
     * @param defPos     清晰度位置
     */
    public void OpenMediaPlayer(QQVODView view,
                                TVK_UserInfo userInfo,
                                TVK_PlayerVideoInfo videoInfo,
                                String definition,
                                long startPostionMilsec,
                                long endPostionMilsec,
                                int defPos) {
        // Any existing player is released and rebuilt, so each open starts from a fresh instance
        // in INIT state.
        TVCommonLog.i(TAG, "### OpenMediaPlayer.");
        //销毁播放器
        if (mTVK_IMediaPlayer != null)
        {
            TVCommonLog.i(TAG, "### OpenMediaPlayer mTVK_IMediaPlayer already exist need release.");
            releaseMediaplayer();
        }
        //创建Mediaplayer
        if (mTVK_IMediaPlayer == null)
        {
            TVCommonLog.i(TAG, "### OpenMediaPlayer createMediaPlayer.");
            createMediaPlayer();
        }
        // The view is set before opening, so callbacks fired by the open can reach it.
        mView = view;
        //重置LOGO位置信息
        resetLogoPosition();
        //打开视频
        try {
            // If creation failed, the player is null and this call throws; the catch returns
            // without setting OPEN or mIsPreloading.
            mTVK_IMediaPlayer.stop();
            mTVK_IMediaPlayer.openMediaPlayer(TvTencentSdk.getmInstance().getContext(), userInfo, videoInfo, definition, startPostionMilsec, endPostionMilsec);
        } catch (Throwable ex) {
            TVCommonLog.e(TAG, "### OpenMediaPlayer exception.");
            return;
        }
        TVCommonLog.i(TAG, "### OpenMediaPlayer startPostionMilsec:" + startPostionMilsec + ", definition:" + definition);
        // OPEN and the preloading flag mark a preload in progress until a callback, a release or a
        // destroy changes them.
        mPlayState = PlayState.DEF_PRELOAD_OPEN;
        mIsPreloading = true;
    }
    /**
     * 获取播放器播放状态
     * @return 返回播放器状态
     */
    public PlayState getPlayState() {
        TVCommonLog.i(TAG, "### getPlayState mPlayState:" + mPlayState);
        return mPlayState;
    }
    /**
     * 获取播放器实例
     * @return 若已预加载，返回Mediaplayer 否则发null
     */
    public TVK_IMediaPlayer getMediaPlayer() {
        // Hands the preloaded player to the caller: the reference is kept locally, this manager's
        // listeners are removed and its own fields cleared, but the player is neither stopped nor
        // released, so the caller owns it from here. Returns null when nothing is loaded;
        // mPlayState and mIsPreloading keep their last values.
        TVK_IMediaPlayer tmpIMediaPlayer = mTVK_IMediaPlayer;
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.setOnErrorListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
            mTVK_IMediaPlayer.setOnPreAdListener(null);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
            mTVK_IMediaPlayer.setOnInfoListener(null);
            mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
            mTVK_IMediaPlayer = null;
            mView = null;
        }
        return tmpIMediaPlayer;
    }
    /**
     * 销毁播放器
     * @return 成功返回true
     */
    public boolean destroyMediaPlayer() {
        // Returns true in every case, including when no player exists.
        TVCommonLog.i(TAG, "### destroyMediaPlayer.");
        if (mTVK_IMediaPlayer == null) {
            TVCommonLog.i(TAG, "### destroyMediaPlayer mTVK_IMediaPlayer == null not need release.");
        } else {
            // The view is cleared before release, so a pending prepared runnable skips it.
            mView = null;
            resetLogoPosition();
            releaseMediaplayer();
        }
        return true;
    }
    /**
     * LOGO信息初始化
     */
    private void resetLogoPosition() {
        // Zeroes both logo sets and their arrival flags, so callers see no position until the new
        // player reports one.
        mLogoWidth = 0;
        mLogoHeight = 0;
        mXaxis = 0;
        mYaxis = 0;
        mIsShow = false;
        mIsGetLogoPos = false;
        mOrigLogoWidth = 0;
        mOrigLogoHeight = 0;
        mOrigXaxis = 0;
        mOrigYaxis = 0;
        mOrigIsShow = false;
        mIsGetOrigLogoPos = false;
    }

}
