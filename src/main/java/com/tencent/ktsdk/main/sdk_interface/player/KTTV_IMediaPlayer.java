/*
 * Declares the player contract used by the app. A video is opened by KTTV_PlayerVideoInfo and
 * KTTV_UserInfo or by URL, driven with start, pause, seekTo, stop and release, and read through
 * getters. Ads, preparation, errors and other events are heard through one setter per listener
 * interface. Listener methods receive the player itself, so one listener object can serve several
 * players; the exceptions are OnDanmuStateCallBack, OnControllerClickListener and DanmuCallback.
 * Subtitles and audio tracks are listed as String arrays and chosen by an int index.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Properties;

/** A player: open a video by vid or URL, control it, and hear its events. */
public interface KTTV_IMediaPlayer {

    /**
     * Pre-roll ad events: preparing, then prepared with the ad's duration as a long.
     */
    interface OnPreAdListener {
        void onPreAdPreparing(KTTV_IMediaPlayer mediaPlayer);

        void onPreAdPrepared(KTTV_IMediaPlayer mediaPlayer, long adDuration);
    }

    /**
     * Mid-roll ad events carry countdown values as longs; onMidAdStartCountdown also gives the
     * ad's duration.
     */
    interface OnMidAdListener {
        void onMidAdStartCountdown(KTTV_IMediaPlayer mediaPlayer, long countdown, long adDuration);

        void onMidAdPlayCompleted(KTTV_IMediaPlayer mediaPlayer);

        void onMidAdEndCountdown(KTTV_IMediaPlayer mediaPlayer, long countdown);

        void onMidAdCountdown(KTTV_IMediaPlayer mediaPlayer, long countdown);
    }

    interface OnPostrollAdListener {
        void onPostrollAdPreparing(KTTV_IMediaPlayer mediaPlayer);

        void onPostrollAdPrepared(KTTV_IMediaPlayer mediaPlayer, long adDuration);
    }

    interface OnAdClickedListener {
        void onLandingViewClosed(KTTV_IMediaPlayer mediaPlayer);

        void onAdWarnerTipClick(KTTV_IMediaPlayer mediaPlayer);

        void onAdSkipClick(KTTV_IMediaPlayer mediaPlayer, boolean isCopyrightForWarner);

        void onAdFullScreenClick(KTTV_IMediaPlayer mediaPlayer);

        void onAdExitFullScreenClick(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(KTTV_IMediaPlayer mediaPlayer, KTTV_NetVideoInfo netVideoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(KTTV_IMediaPlayer mediaPlayer);
    }

    /**
     * Results of captureImageInTime, which itself returns an int. Both callbacks carry an int id,
     * and the failure one also carries an error code.
     */
    interface OnCaptureImageListener {
        void onCaptureImageSucceed(KTTV_IMediaPlayer mediaPlayer, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(KTTV_IMediaPlayer mediaPlayer, int id, int errCode);
    }

    /**
     * The boolean result goes back to the player. The error arrives as model, what, a position, a
     * detail string and an info object typed Object.
     */
    interface OnErrorListener {
        boolean onError(KTTV_IMediaPlayer mediaPlayer, int model, int what, int position, String detailInfo,
                Object info);
    }

    /**
     * extra is typed Object, so a listener has to check its class before casting it.
     */
    interface OnInfoListener {
        boolean onInfo(KTTV_IMediaPlayer mediaPlayer, int what, Object extra);
    }

    /**
     * Here the player pulls the user from the app through a return value, while updateUserInfo is
     * the call in which the app pushes one in.
     */
    interface OnGetUserInfoListener {
        KTTV_UserInfo onGetUserInfo(KTTV_IMediaPlayer mediaPlayer);
    }

    interface OnLogoPositonlistener {
        void onOriginalLogoPosition(KTTV_IMediaPlayer mediaPlayer, int x, int y, int width, int height, boolean show);

        void onLogoPosition(KTTV_IMediaPlayer mediaPlayer, int x, int y, int width, int height, boolean show);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KTTV_IMediaPlayer mediaPlayer, int width, int height);
    }

    interface OnExternalSubtitleInfoListener {
        void onExernalSubtilteInfo(KTTV_IMediaPlayer mediaPlayer, boolean success, int subtitleId);
    }

    interface OnDanmuStateCallBack {
        void OnGetDanmuState(Boolean state, String message);
    }

    /**
     * Clicks on the player's controller. These callbacks get the video info or a recommendation,
     * never the player.
     */
    interface OnControllerClickListener {
        void onReopenClick(KTTV_NetVideoInfo.RecommadInfo info);

        void onFullScreenClick(KTTV_PlayerVideoInfo videoinfo);

        void onFeedbackClick(KTTV_PlayerVideoInfo videoinfo);

        void onCacheClick(KTTV_PlayerVideoInfo videoinfo);

        void onBackOnFullScreenClick(KTTV_PlayerVideoInfo videoinfo);

        void onBackClick(KTTV_PlayerVideoInfo videoinfo);

        void onAttationClick(KTTV_PlayerVideoInfo videoinfo);
    }

    interface DanmuCallback {
        void onDanmaClick(KTTV_PlayerVideoInfo videoinfo);
    }

    /**
     * Gives either the play URL as a String or a failure, both with the player.
     */
    interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrlFailed(KTTV_IMediaPlayer mediaPlayer);

        void onGetVideoPlayUrl(KTTV_IMediaPlayer mediaPlayer, String playUrl);
    }

    /** Told when a preview video asks the user to buy VIP. */
    interface OnPlayerVipChargeListener {
        void onPlayerVipCharge(KTTV_IMediaPlayer mediaPlayer);
    }

    /**
     * This form needs both user and video info. The URL forms take them only in the six-argument
     * overload.
     */
    void openMediaPlayer(Context context, KTTV_UserInfo userinfo, KTTV_PlayerVideoInfo videoinfo, String defn,
            long playtime, long cacheduration);

    /**
     * Short URL form: no user or video info is passed at all.
     */
    void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration);

    void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration,
            KTTV_UserInfo userinfo, KTTV_PlayerVideoInfo videoinfo);

    /**
     * Swaps the view the player draws into, for example one made by
     * KTTV_IProxyFactory.createVideoView.
     */
    void updatePlayerVideoView(KTTV_IVideoViewBase videoView);

    void updateUserInfo(KTTV_UserInfo userinfo);

    void setVideoScaleParam(int offset, int type, float size);

    void setXYaxis(int xYaxis);

    void onClickPause();

    void onClickPause(ViewGroup videoview);

    void start();

    void pause();

    void pauseWithoutAD();

    void stop();

    /**
     * Both declared exceptions are unchecked, so callers are not forced to catch them.
     */
    void switchDefinition(String defn) throws IllegalStateException, IllegalArgumentException;

    void switchDefinition(KTTV_UserInfo userinfo, KTTV_PlayerVideoInfo videoinfo, String defn)
            throws IllegalStateException, IllegalArgumentException;

    void release();

    void skipAd();

    /**
     * seekTo takes an int while getDuration and getCurrentPostion return long, so a position read
     * back must be narrowed before seeking. Values above Integer.MAX_VALUE (2147483647) cannot be
     * passed.
     */
    void seekTo(int msec);

    boolean setOutputMute(boolean mute);

    boolean getOutputMute();

    void setLoopback(boolean b);

    void onSkipAdResult(boolean result);

    /**
     * IllegalAccessException is checked, so every caller must catch or declare it.
     * IllegalStateException and IllegalArgumentException need not be caught.
     */
    int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    void pauseDownload();

    void resumeDownload();

    int getBufferPercent();

    long getDuration();

    int getDownloadSpeed(int unit);

    long getCurrentPostion();

    long getAdCurrentPosition();

    String getCurrentSubText();

    boolean setExternalSubtitlePath(String filePath, String encodetype, int charset);

    String[] getSubtitleList();

    boolean setCurrentSubtitle(int index);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    int getVideoWidth();

    int getVideoHeight();

    long getPlayedTime();

    boolean isADRunning();

    boolean isPlayingAD();

    boolean isPlaying();

    boolean isPauseing();

    boolean isContinuePlaying();

    boolean isAdMidPagePresent();

    boolean isNeedPlayPostrollAd();

    String getStreamDumpInfo();

    void removeAdMidPagePresent();

    /**
     * Both input hooks return a boolean, in the same shape as Android's own touch and key
     * handlers.
     */
    boolean onTouchEvent(View view, MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    void setTcpTimeOut(int timeoutMs, int retryNum);

    /**
     * Typed Object, so any handler object is accepted at compile time and its class is not checked
     * by the signature.
     */
    void setAdServerHandler(Object adServerHandler);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostrollAdListener(OnPostrollAdListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnGetUserInfoListener(OnGetUserInfoListener listener);

    void setOnLogoPositonlistener(OnLogoPositonlistener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnExternalSubtitleInfoListener(OnExternalSubtitleInfoListener listener);

    void setOnDanmuStateCallBack(OnDanmuStateCallBack callBack);

    void setOnControllerClickListener(OnControllerClickListener listener);

    void startPlayDanmu();

    void stopPlayDanmu();

    void setOnDanmuCallback(DanmuCallback callback);

    void addDanmuContent(String cookies, String danmuscontent);

    void addDanmuContentForLocal(String danmuscontent);

    void setAdMinWin();

    void setAdMaxWin();

    boolean getRecommandState();

    void informShowRecommend();

    /**
     * All three attach methods throw the checked IllegalAccessException, so callers must handle
     * it. The Properties overload passes extra settings along.
     */
    void attachControllerView() throws IllegalStateException, IllegalAccessException;

    void attachDanmuView() throws IllegalStateException, IllegalAccessException;

    void attachControllerView(Properties properties) throws IllegalStateException, IllegalAccessException;

    void setNextLoopVideoInfo(KTTV_PlayerVideoInfo info, String definition);

    void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener);

    void setPlayerVipChargeListener(OnPlayerVipChargeListener listener);
}
