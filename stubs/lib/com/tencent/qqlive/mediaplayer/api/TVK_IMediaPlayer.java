/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Properties;

/** A player: open a video by vid or URL, control it, and hear its events. */
public interface TVK_IMediaPlayer {

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer mediaPlayer);

        void onPreAdPrepared(TVK_IMediaPlayer mediaPlayer, long adDuration);
    }

    interface OnMidAdListener {
        void onMidAdStartCountdown(TVK_IMediaPlayer mediaPlayer, long countdown, long adDuration);

        void onMidAdPlayCompleted(TVK_IMediaPlayer mediaPlayer);

        void onMidAdEndCountdown(TVK_IMediaPlayer mediaPlayer, long countdown);

        void onMidAdCountdown(TVK_IMediaPlayer mediaPlayer, long countdown);
    }

    interface OnPostrollAdListener {
        void onPostrollAdPreparing(TVK_IMediaPlayer mediaPlayer);

        void onPostrollAdPrepared(TVK_IMediaPlayer mediaPlayer, long adDuration);
    }

    interface OnAdClickedListener {
        void onLandingViewClosed(TVK_IMediaPlayer mediaPlayer);

        void onAdWarnerTipClick(TVK_IMediaPlayer mediaPlayer);

        void onAdSkipClick(TVK_IMediaPlayer mediaPlayer, boolean isCopyrightForWarner);

        void onAdFullScreenClick(TVK_IMediaPlayer mediaPlayer);

        void onAdExitFullScreenClick(TVK_IMediaPlayer mediaPlayer);

        void onAdReturnClick(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer mediaPlayer, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer mediaPlayer, int id, int errCode);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer mediaPlayer, int model, int what, int position, String detailInfo,
                Object info);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra);
    }

    interface OnGetUserInfoListener {
        TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mediaPlayer);
    }

    interface OnLogoPositonlistener {
        void onOriginalLogoPosition(TVK_IMediaPlayer mediaPlayer, int x, int y, int width, int height, boolean show);

        void onLogoPosition(TVK_IMediaPlayer mediaPlayer, int x, int y, int width, int height, boolean show);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TVK_IMediaPlayer mediaPlayer, int width, int height);
    }

    interface OnExternalSubtitleInfoListener {
        void onExernalSubtilteInfo(TVK_IMediaPlayer mediaPlayer, boolean success, int subtitleId);
    }

    interface OnDanmuStateCallBack {
        void OnGetDanmuState(Boolean state, String message);
    }

    interface OnControllerClickListener {
        void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);

        void onFullScreenClick(TVK_PlayerVideoInfo videoinfo);

        void onFeedbackClick(TVK_PlayerVideoInfo videoinfo);

        void onCacheClick(TVK_PlayerVideoInfo videoinfo);

        void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoinfo);

        void onBackClick(TVK_PlayerVideoInfo videoinfo);

        void onAttationClick(TVK_PlayerVideoInfo videoinfo);
    }

    interface DanmuCallback {
        void onDanmaClick(TVK_PlayerVideoInfo videoinfo);
    }

    interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrlFailed(TVK_IMediaPlayer mediaPlayer);

        void onGetVideoPlayUrl(TVK_IMediaPlayer mediaPlayer, String playUrl);
    }

    void openMediaPlayer(Context context, TVK_UserInfo userinfo, TVK_PlayerVideoInfo videoinfo, String defn,
            long playtime, long cacheduration);

    void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration);

    void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration,
            TVK_UserInfo userinfo, TVK_PlayerVideoInfo videoinfo);

    void updatePlayerVideoView(IVideoViewBase videoView);

    void updateUserInfo(TVK_UserInfo userinfo);

    void setVideoScaleParam(int offset, int type, float size);

    void setXYaxis(int xYaxis);

    void onClickPause();

    void onClickPause(ViewGroup videoview);

    void start();

    void pause();


    void stop();

    void switchDefinition(String defn) throws IllegalStateException, IllegalArgumentException;

    void switchDefinition(TVK_UserInfo userinfo, TVK_PlayerVideoInfo videoinfo, String defn)
            throws IllegalStateException, IllegalArgumentException;

    void release();

    void skipAd();

    void seekTo(int msec);

    boolean setOutputMute(boolean mute);

    boolean getOutputMute();

    void setLoopback(boolean b);

    void onSkipAdResult(boolean result);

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

    boolean onTouchEvent(View view, MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    void setTcpTimeOut(int timeoutMs, int retryNum);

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

    void attachControllerView() throws IllegalStateException, IllegalAccessException;

    void attachDanmuView() throws IllegalStateException, IllegalAccessException;

    void attachControllerView(Properties properties) throws IllegalStateException, IllegalAccessException;

    void setNextLoopVideoInfo(TVK_PlayerVideoInfo info, String definition);

    void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener);

}
