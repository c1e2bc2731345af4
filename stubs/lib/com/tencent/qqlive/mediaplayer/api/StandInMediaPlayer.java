/*
 * Part of the playback engine stand-in: a player that plays no media. It keeps a player's state
 * (the opened vid, definition, playing or paused, position on the clock, duration) and calls the
 * listeners in a player's order on the main thread: preparing, net video info, play URL, video
 * size, prepared; then seek complete, completion or error. The play URL comes from the SDK's play
 * manager (FactoryManager.getPlayManager), a failure as error model and the server's code, which
 * also goes to the engine's log report listener.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.VideoInfo;
import com.tencent.qqlive.mediaplayer.drm.PlayTask;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInMediaPlayer implements TVK_IMediaPlayer, StandInPlayDispatcher.Client {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_ERROR = 7;
    /** Net video info state of a preview: only getPrePlayTime() seconds may be played. */
    public static final int NET_STATE_PREVIEW = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IVideoViewBase mView;
    private int mState = STATE_IDLE;

    private TVK_UserInfo mUser;
    private TVK_PlayerVideoInfo mVideo;
    private String mDefinition = "";
    private String mUrl;
    private long mEndPosition;
    private TVK_PlayerVideoInfo mNextVideo;
    private String mNextDefinition;
    private boolean mPlayWhenPrepared;

    private IPlayManager mPlayManager;
    private int mRequestId = -1;
    private TVK_NetVideoInfo mNetInfo;
    private long mDuration;
    private long mPlayableEnd;
    private int mVideoWidth;
    private int mVideoHeight;

    private long mPosition;
    private long mPlayingSince;
    private long mPlayedTime;
    private boolean mMute;
    private boolean mLoopback;

    private OnVideoPreparingListener mPreparingListener;
    private OnVideoPreparedListener mPreparedListener;
    private OnNetVideoInfoListener mNetVideoInfoListener;
    private OnCompletionListener mCompletionListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnVideoSizeChangedListener mSizeChangedListener;
    private OnCaptureImageListener mCaptureImageListener;
    private OnGetVideoPlayUrlListener mPlayUrlListener;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    StandInMediaPlayer(IVideoViewBase view) {
        mView = view;
    }

    /** The state, one of the STATE_ constants. */
    public int getState() {
        return mState;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public TVK_PlayerVideoInfo getVideoInfo() {
        return mVideo;
    }

    // ---- opening ----

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String defn,
            long playTime, long endPosition) {
        if (videoInfo == null) {
            throw new IllegalArgumentException("no video info");
        }
        mUser = userInfo;
        open(videoInfo, null, defn, playTime, endPosition, false);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration) {
        open(null, url, "", playTime, 0, false);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration,
            TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo) {
        mUser = userInfo;
        open(videoInfo, url, "", playTime, 0, false);
    }

    private void open(TVK_PlayerVideoInfo video, String url, String defn, long position, long endPosition,
            boolean playWhenPrepared) {
        halt();
        mVideo = video;
        mUrl = url;
        mDefinition = defn == null ? "" : defn;
        mPosition = Math.max(0, position);
        mEndPosition = endPosition;
        mPlayWhenPrepared = playWhenPrepared;
        mNetInfo = null;
        mState = STATE_PREPARING;
        final OnVideoPreparingListener preparing = mPreparingListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparing != null) {
                    preparing.onVideoPreparing(StandInMediaPlayer.this);
                }
                if (mUrl != null) {
                    prepared(mUrl, 0, -1, 0, 0);
                } else {
                    requestUrl();
                }
            }
        });
    }

    private void requestUrl() {
        if (mState != STATE_PREPARING) {
            return;
        }
        mPlayManager = StandInPlayDispatcher.playManager();
        mPlayManager.setCookie(mUser == null ? "" : mUser.getLoginCookie());
        try {
            mRequestId = mPlayManager.startOnlineOrOfflinePlay(IPlayManager.TYPE_AUTO, "", mVideo.getVid(),
                    mDefinition, true, false, 0, null);
            StandInPlayDispatcher.expect(mRequestId, this);
        } catch (Throwable e) {
            error(101, 0, String.valueOf(e));
        }
    }

    @Override
    public void onPlayUrl(int requestId, VideoInfo info) {
        if (requestId != mRequestId || mState != STATE_PREPARING) {
            return;
        }
        PlayTask task = (PlayTask) info.getExtra();
        mNetInfo = new TVK_NetVideoInfo();
        mNetInfo.setState(info.getStatus());
        mNetInfo.setPrePlayTime(task.getPrePlayTime());
        mNetInfo.setDuration(info.getDuration());
        TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
        defn.setmDefn(task.getDefinition());
        mNetInfo.setCurDefinition(defn);
        mDefinition = task.getDefinition();
        if (mNetVideoInfoListener != null) {
            mNetVideoInfoListener.onNetVideoInfo(this, mNetInfo);
        }
        long end = info.getDuration();
        if (info.getStatus() == NET_STATE_PREVIEW) {
            end = Math.min(end, task.getPrePlayTime() * 1000L);
        }
        prepared(mPlayManager.buildPlayURLMP4(requestId, false), info.getDuration(), end, info.getWidth(),
                info.getHeight());
    }

    @Override
    public void onPlayUrlFailed(int requestId, int model) {
        if (requestId != mRequestId || mState != STATE_PREPARING) {
            return;
        }
        VideoInfo info = mPlayManager.getVideoInfo(requestId);
        PlayTask task = info == null ? null : (PlayTask) info.getExtra();
        String detail = task == null ? "" : task.getErrorMessage();
        int what = mPlayManager.getErrorCode(requestId);
        TVK_SDKMgr.OnLogReportListener report = TVK_SDKMgr.getOnLogReportListener();
        if (report != null) {
            Map<String, String> log = new HashMap<String, String>();
            log.put("invalid_vinfo_request", "vid=" + mVideo.getVid() + "&defn=" + mDefinition);
            log.put("invalid_vinfo_exception", model + "." + what + " " + detail);
            report.onLogReport(log);
        }
        error(model, what, detail);
    }

    /** playableEnd: where the video ends for this user (a preview ends early); negative when unknown. */
    private void prepared(String playUrl, long duration, long playableEnd, int width, int height) {
        if (mPlayUrlListener != null) {
            mPlayUrlListener.onGetVideoPlayUrl(this, playUrl);
        }
        mDuration = duration;
        mPlayableEnd = playableEnd >= 0 ? playableEnd : Long.MAX_VALUE;
        if (width > 0 && height > 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mView != null) {
                mView.setFixedSize(width, height);
            }
            if (mSizeChangedListener != null) {
                mSizeChangedListener.onVideoSizeChanged(this, width, height);
            }
        }
        mState = STATE_PREPARED;
        if (mPreparedListener != null) {
            mPreparedListener.onVideoPrepared(this);
        }
        if (mPlayWhenPrepared) {
            start();
        }
    }

    private void error(int model, int what, String detail) {
        mState = STATE_ERROR;
        if (mErrorListener != null) {
            mErrorListener.onError(this, model, what, (int) mPosition, detail, null);
        }
    }

    // ---- transport ----

    @Override
    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            mPlayingSince = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPostion();
            mPlayedTime += SystemClock.uptimeMillis() - mPlayingSince;
            mHandler.removeCallbacks(mEnd);
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void onClickPause() {
        pause();
    }

    @Override
    public void onClickPause(ViewGroup videoView) {
        pause();
    }

    @Override
    public void seekTo(int msec) {
        if (mState != STATE_PREPARED && mState != STATE_PLAYING && mState != STATE_PAUSED) {
            return;
        }
        info(MediaPlayer.MEDIA_INFO_BUFFERING_START, null);
        if (mState == STATE_PLAYING) {
            mPlayedTime += SystemClock.uptimeMillis() - mPlayingSince;
            mPlayingSince = SystemClock.uptimeMillis();
        }
        mPosition = Math.max(0, Math.min(msec, mPlayableEnd));
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete(this);
        }
        info(MediaPlayer.MEDIA_INFO_BUFFERING_END, null);
        if (mState == STATE_PLAYING) {
            scheduleEnd();
        }
    }

    private void info(int what, Object extra) {
        if (mInfoListener != null) {
            mInfoListener.onInfo(this, what, extra);
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (mPlayableEnd != Long.MAX_VALUE) {
            mHandler.postDelayed(mEnd, Math.max(0, mPlayableEnd - mPosition));
        }
    }

    private void onReachedEnd() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mPlayedTime += SystemClock.uptimeMillis() - mPlayingSince;
        mPosition = mPlayableEnd;
        if (mLoopback) {
            mPosition = 0;
            mPlayingSince = SystemClock.uptimeMillis();
            scheduleEnd();
        } else if (mNextVideo != null) {
            TVK_PlayerVideoInfo next = mNextVideo;
            mNextVideo = null;
            open(next, null, mNextDefinition, 0, 0, true);
        } else {
            mState = STATE_COMPLETED;
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(this);
            }
        }
    }

    /** Stops the current video and any answer still on its way. */
    private void halt() {
        if (mState == STATE_PLAYING) {
            mPlayedTime += SystemClock.uptimeMillis() - mPlayingSince;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayManager != null && mRequestId >= 0) {
            mPlayManager.stopPlay(mRequestId);
        }
        mRequestId = -1;
    }

    @Override
    public void stop() {
        halt();
        mPosition = 0;
        mState = STATE_STOPPED;
    }

    @Override
    public void release() {
        stop();
        mView = null;
    }

    @Override
    public void switchDefinition(String defn) throws IllegalStateException, IllegalArgumentException {
        if (mVideo == null || mState == STATE_IDLE || mState == STATE_STOPPED) {
            throw new IllegalStateException("nothing opened");
        }
        if (defn == null || defn.length() == 0) {
            throw new IllegalArgumentException("no definition");
        }
        boolean playing = mState == STATE_PLAYING;
        open(mVideo, null, defn, getCurrentPostion(), mEndPosition, playing);
    }

    @Override
    public void switchDefinition(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String defn)
            throws IllegalStateException, IllegalArgumentException {
        if (videoInfo != null) {
            mVideo = videoInfo;
        }
        mUser = userInfo;
        switchDefinition(defn);
    }

    @Override
    public void setNextLoopVideoInfo(TVK_PlayerVideoInfo info, String definition) {
        mNextVideo = info;
        mNextDefinition = definition;
    }

    @Override
    public void updatePlayerVideoView(IVideoViewBase videoView) {
        mView = videoView;
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        mUser = userInfo;
    }

    @Override
    public void setLoopback(boolean loopback) {
        mLoopback = loopback;
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        // Only the flag is kept, as no sound is played, and success is always reported; a real
        // player silences its audio output.
        mMute = mute;
        return true;
    }

    @Override
    public boolean getOutputMute() {
        return mMute;
    }

    // ---- state ----

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPostion() {
        if (mState == STATE_PLAYING) {
            return Math.min(mPlayableEnd, mPosition + SystemClock.uptimeMillis() - mPlayingSince);
        }
        return mPosition;
    }

    @Override
    public long getPlayedTime() {
        return mState == STATE_PLAYING ? mPlayedTime + SystemClock.uptimeMillis() - mPlayingSince : mPlayedTime;
    }

    @Override
    public int getBufferPercent() {
        return mState >= STATE_PREPARED && mState <= STATE_COMPLETED ? 100 : 0;
    }

    @Override
    public int getDownloadSpeed(int unit) {
        // Always 0 here, whatever the unit, since no media is fetched; a real player reports the
        // speed of its running download.
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public boolean isPauseing() {
        return mState == STATE_PAUSED;
    }

    @Override
    public boolean isContinuePlaying() {
        return false;
    }

    @Override
    public String getStreamDumpInfo() {
        return "state=" + mState + ", vid=" + (mVideo == null ? "" : mVideo.getVid()) + ", defn=" + mDefinition
                + ", position=" + getCurrentPostion() + "/" + mDuration;
    }

    /** Plays no media, so there is no frame to capture: the capture fails with error 1. */
    @Override
    public int captureImageInTime(int width, int height) {
        final int id = (int) SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCaptureImageListener != null) {
                    mCaptureImageListener.onCaptureImageFailed(StandInMediaPlayer.this, id, 1);
                }
            }
        });
        return id;
    }

    // ---- listeners ----

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        mPreparingListener = listener;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        mNetVideoInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        mCaptureImageListener = listener;
    }

    @Override
    public void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener) {
        mPlayUrlListener = listener;
    }

    // ---- what the stand-in has none of: ads, subtitles, audio tracks, danmu, controller, logo ----

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
    }

    @Override
    public void setOnPostrollAdListener(OnPostrollAdListener listener) {
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    @Override
    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
    }

    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
    }

    @Override
    public void setOnLogoPositonlistener(OnLogoPositonlistener listener) {
    }

    @Override
    public void setOnExternalSubtitleInfoListener(OnExternalSubtitleInfoListener listener) {
    }

    @Override
    public void setOnDanmuStateCallBack(OnDanmuStateCallBack callBack) {
    }

    @Override
    public void setOnControllerClickListener(OnControllerClickListener listener) {
    }

    @Override
    public void setOnDanmuCallback(DanmuCallback callback) {
    }

    @Override
    public void setVideoScaleParam(int offset, int type, float size) {
        if (mView != null) {
            mView.setScaleParam(offset, type, size);
        }
    }

    @Override
    public void setXYaxis(int xYaxis) {
        if (mView != null) {
            mView.setXYaxis(xYaxis);
        }
    }

    @Override
    public void skipAd() {
    }

    @Override
    public void onSkipAdResult(boolean result) {
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void resumeDownload() {
    }

    @Override
    public long getAdCurrentPosition() {
        return 0;
    }

    @Override
    public String getCurrentSubText() {
        return "";
    }

    @Override
    public boolean setExternalSubtitlePath(String filePath, String encodetype, int charset) {
        return false;
    }

    @Override
    public String[] getSubtitleList() {
        return new String[0];
    }

    @Override
    public boolean setCurrentSubtitle(int index) {
        return false;
    }

    @Override
    public String[] getAudioTrackList() {
        return new String[0];
    }

    @Override
    public boolean setCurrentAudioTrack(int index) {
        return false;
    }

    @Override
    public boolean isADRunning() {
        return false;
    }

    @Override
    public boolean isPlayingAD() {
        return false;
    }

    @Override
    public boolean isAdMidPagePresent() {
        return false;
    }

    @Override
    public boolean isNeedPlayPostrollAd() {
        return false;
    }

    @Override
    public void removeAdMidPagePresent() {
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void setTcpTimeOut(int timeoutMs, int retryNum) {
    }

    @Override
    public void setAdServerHandler(Object adServerHandler) {
    }

    @Override
    public void startPlayDanmu() {
    }

    @Override
    public void stopPlayDanmu() {
    }

    @Override
    public void addDanmuContent(String cookies, String danmuscontent) {
    }

    @Override
    public void addDanmuContentForLocal(String danmuscontent) {
    }

    @Override
    public void setAdMinWin() {
    }

    @Override
    public void setAdMaxWin() {
    }

    @Override
    public boolean getRecommandState() {
        return false;
    }

    @Override
    public void informShowRecommend() {
    }

    @Override
    public void attachControllerView() {
    }

    @Override
    public void attachDanmuView() {
    }

    @Override
    public void attachControllerView(Properties properties) {
    }
}
