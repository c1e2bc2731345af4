/*
 * Adapts a TVK_IMediaPlayer to the KTTV_IMediaPlayer interface. Almost every call is forwarded to
 * the wrapped player. KTTV data objects are converted to TVK ones through DataClassConvertUtil on
 * the way in, and TVK objects handed to callbacks are converted back on the way out. Each listener
 * setter wraps the caller's KTTV listener in an anonymous TVK listener; callbacks that carry a
 * player argument receive this wrapper instead of the TVK player. The open methods remember the
 * video info and send a start report, and stop sends the matching stop report before clearing that
 * info. The net-video-info and completion adapters share preview state that decides when the
 * separately stored VIP charge listener fires.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.ktsdk.report.IRSIVTDataReport;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.vipcharge.LoginExpireCheck;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Properties;

/**
 * Holds no playback logic of its own. Its only state is the wrapped player, the video info used
 * for start and stop reports, the VIP charge listener, and the preview flags written by the
 * net-video-info adapter.
 */
public class KTTV_IMediaPlayerInstance implements KTTV_IMediaPlayer {

    private static final String TAG = "KTTV_IMediaPlayerInstance";
    /**
     * The player every method delegates to. It is set once by the constructor and used without
     * null checks, so it must be non-null before any other method is called.
     */
    TVK_IMediaPlayer mMediaplayer = null;
    /**
     * Video info from the most recent open call that supplied one, and the only source of the cid
     * and vid for the start and stop reports. Both info-taking open methods overwrite it, possibly
     * with null. stop clears it after reporting, so a second stop sends no report.
     */
    private KTTV_PlayerVideoInfo playerVideoInfo;
    /**
     * Package-visible and set only by setPlayerVipChargeListener. While it is null, the preview
     * checks in the net-video-info and completion adapters notify nobody.
     */
    KTTV_IMediaPlayer.OnPlayerVipChargeListener mPlayerVipChargeLsn = null;
    /**
     * True after the last net-video-info callback described a preview video. It is written only by
     * the adapter installed in setOnNetVideoInfoListener, so without that setter it stays false
     * and completion never triggers a charge.
     */
    private boolean mIsPreVideo = false;
    /**
     * Free preview length in milliseconds. It starts at 0, is set to the reported preview seconds
     * times 1000 for a preview (360 becomes 360000), and to -1 otherwise. It is read with
     * mIsPreVideo to choose when to charge.
     */
    private long mPreVideoDuration = 0;

    /**
     * Only stores the player. No TVK listeners are registered here; each one is installed only
     * when its matching setOn...Listener method is called on this wrapper.
     */
    public KTTV_IMediaPlayerInstance(TVK_IMediaPlayer tvkimediaplayer) {
        mMediaplayer = tvkimediaplayer;
    }


    /**
     * Stamps report data onto the caller's video info, remembers it, opens the TVK player with
     * converted user and video info, and then sends the start report. The caller's videoinfo
     * object itself is modified.
     */
    @Override
    public void openMediaPlayer(Context context, KTTV_UserInfo userinfo, KTTV_PlayerVideoInfo videoinfo,
            String defn, long playtime, long cacheduration) {
        // The extra report string is set before conversion, so it is already on the KTTV object
        // when PlayerVideoInfo_kttv2tvk reads it. With null info, nothing is stamped and no start
        // report is sent, but the open call is still forwarded.
        if (videoinfo != null) {
            videoinfo.setReportExtraInfo(
                    KtcpMtaSdk.getPlayerReportString("", "", ""));
        }

        // Stored before the TVK open call, so it is already set when stop, or a callback triggered
        // during opening, runs on this wrapper.
        playerVideoInfo = videoinfo;

        mMediaplayer.openMediaPlayer(context, DataClassConvertUtil.UserInfo_kttv2tvk(userinfo),
                DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(videoinfo), defn, playtime, cacheduration);

        if (playerVideoInfo != null) {
            TVCommonLog.i(TAG, "openMediaPlayer, cid: " + playerVideoInfo.getCid() + ", vid: "
                    + playerVideoInfo.getVid());
            // The start report is sent only after the TVK open call returns, and it takes the vid
            // and cid from the remembered info and the requested start time.
            IRSIVTDataReport.getInstance().reportIRSStartPlayer(playerVideoInfo.getVid(), playerVideoInfo.getCid(), 0,
                    playtime);
        }
    }

    /**
     * The URL-only overload forwards directly. It does not touch playerVideoInfo and sends no
     * start report.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration) {
        mMediaplayer.openMediaPlayerByUrl(context, url, playTime, cacheDuration);
    }

    /**
     * Same sequence as openMediaPlayer: stamp report data, remember the info, forward a converted
     * open, then log and send the start report. The only difference is that playback is addressed
     * by URL.
     */
    @Override
    public void openMediaPlayerByUrl(Context context, String url, long playTime, long cacheDuration,
            KTTV_UserInfo userinfo,
            KTTV_PlayerVideoInfo videoinfo) {
        if (videoinfo != null) {
            videoinfo.setReportExtraInfo(
                    KtcpMtaSdk.getPlayerReportString("", "", ""));
        }
        playerVideoInfo = videoinfo;
        mMediaplayer.openMediaPlayerByUrl(context, url, playTime, cacheDuration,
                DataClassConvertUtil.UserInfo_kttv2tvk(userinfo),
                DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(videoinfo));

        if (playerVideoInfo != null) {
            TVCommonLog.i(TAG, "openMediaPlayer, cid: " + playerVideoInfo.getCid() + ", vid: "
                    + playerVideoInfo.getVid());
            IRSIVTDataReport.getInstance().reportIRSStartPlayer(playerVideoInfo.getVid(), playerVideoInfo.getCid(), 0,
                    playTime);
        }
    }

    /**
     * The argument must be a KTTV_IVideoViewBaseInstance, because its inner TVK view is what the
     * player accepts. Any other implementation throws ClassCastException, and null throws
     * NullPointerException when the field is read.
     */
    @Override
    public void updatePlayerVideoView(KTTV_IVideoViewBase kttvivideoviewbase) {
        KTTV_IVideoViewBaseInstance vw = (KTTV_IVideoViewBaseInstance) kttvivideoviewbase;
        mMediaplayer.updatePlayerVideoView(vw.mIVideoViewBase);
    }

    @Override
    public void updateUserInfo(KTTV_UserInfo userinfo) {
        // Only forwards the converted user info. The remembered video info and the reports are
        // unaffected.
        mMediaplayer.updateUserInfo(DataClassConvertUtil.UserInfo_kttv2tvk(userinfo));
    }

    @Override
    public void setVideoScaleParam(int offset, int type, float size) {
        mMediaplayer.setVideoScaleParam(offset, type, size);
    }

    @Override
    public void setXYaxis(int xYaxis) {
        mMediaplayer.setXYaxis(xYaxis);
    }

    @Override
    public void onClickPause() {
        mMediaplayer.onClickPause();
    }

    @Override
    public void onClickPause(ViewGroup videoview) {
        mMediaplayer.onClickPause(videoview);
    }

    @Override
    public void start() {
        mMediaplayer.start();
    }

    /**
     * pause forwards to the TVK onClickPause, the same call used by onClickPause(). Only
     * pauseWithoutAD reaches the TVK pause method.
     */
    @Override
    public void pause() {
        mMediaplayer.onClickPause();
    }

    @Override
    public void pauseWithoutAD() {
        mMediaplayer.pause();
    }

    /**
     * Reads the position and duration, stops the player, and then reports the stop against the
     * remembered video. The report is sent only if an info-taking open left video info in place.
     */
    @Override
    public void stop() {
        TVCommonLog.i(TAG, "###stop");
        // Both values are read before stop() so the report uses figures taken while the video was
        // still open, not whatever the player returns once stopped.
        long position = mMediaplayer.getCurrentPostion();
        long duration = mMediaplayer.getDuration();
        mMediaplayer.stop();
        if (playerVideoInfo != null) {
            TVCommonLog.i(TAG, "stop, cid: " + playerVideoInfo.getCid() + ", vid: "
                    + playerVideoInfo.getVid() + ", position: " + position);
            IRSIVTDataReport.getInstance()
                    .reportIRSStopPlayer(playerVideoInfo.getVid(), playerVideoInfo.getCid(), duration, position);

            // Cleared so that repeated stop calls, or a stop after a URL-only open, do not report
            // the same video again.
            playerVideoInfo = null;
        }
    }

    @Override
    public void switchDefinition(String defn) throws IllegalStateException, IllegalArgumentException {
        mMediaplayer.switchDefinition(defn);
    }

    /**
     * Converts both info objects for the TVK call but does not replace playerVideoInfo, so a later
     * stop still reports the cid and vid from the open call.
     */
    @Override
    public void switchDefinition(KTTV_UserInfo userinfo, KTTV_PlayerVideoInfo videoinfo, String defn)
            throws IllegalStateException, IllegalArgumentException {
        mMediaplayer.switchDefinition(DataClassConvertUtil.UserInfo_kttv2tvk(userinfo),
                DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(videoinfo), defn);
    }

    /**
     * Releases the TVK player only. It sends no stop report and leaves playerVideoInfo set, so
     * reporting depends on stop being called first.
     */
    @Override
    public void release() {
        mMediaplayer.release();
    }

    @Override
    public void skipAd() {
        mMediaplayer.skipAd();
    }

    @Override
    public void seekTo(int msec) {
        mMediaplayer.seekTo(msec);
    }

    @Override
    public boolean setOutputMute(boolean mute) {
        return mMediaplayer.setOutputMute(mute);
    }

    @Override
    public boolean getOutputMute() {
        return mMediaplayer.getOutputMute();
    }

    @Override
    public void setLoopback(boolean b) {
        mMediaplayer.setLoopback(b);
    }

    @Override
    public void onSkipAdResult(boolean result) {
        mMediaplayer.onSkipAdResult(result);
    }

    /**
     * Passes the TVK result and any exception through unchanged. The captured image is delivered
     * to the listener set by setOnCaptureImageListener, not returned here.
     */
    @Override
    public int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return mMediaplayer.captureImageInTime(width, height);
    }

    @Override
    public void pauseDownload() {
        mMediaplayer.pauseDownload();
    }

    @Override
    public void resumeDownload() {
        mMediaplayer.resumeDownload();
    }

    @Override
    public int getBufferPercent() {
        return mMediaplayer.getBufferPercent();
    }

    @Override
    public long getDuration() {
        return mMediaplayer.getDuration();
    }

    @Override
    public int getDownloadSpeed(int unit) {
        return mMediaplayer.getDownloadSpeed(unit);
    }

    @Override
    public long getCurrentPostion() {
        return mMediaplayer.getCurrentPostion();
    }

    @Override
    public long getAdCurrentPosition() {
        return mMediaplayer.getAdCurrentPosition();
    }

    @Override
    public String getCurrentSubText() {
        return mMediaplayer.getCurrentSubText();
    }

    @Override
    public boolean setExternalSubtitlePath(String filePath, String encodetype, int charset) {
        return mMediaplayer.setExternalSubtitlePath(filePath, encodetype, charset);
    }

    @Override
    public String[] getSubtitleList() {
        return mMediaplayer.getSubtitleList();
    }

    @Override
    public boolean setCurrentSubtitle(int index) {
        return mMediaplayer.setCurrentSubtitle(index);
    }

    @Override
    public String[] getAudioTrackList() {
        return mMediaplayer.getAudioTrackList();
    }

    @Override
    public boolean setCurrentAudioTrack(int index) {
        return mMediaplayer.setCurrentAudioTrack(index);
    }

    @Override
    public int getVideoWidth() {
        return mMediaplayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaplayer.getVideoHeight();
    }

    @Override
    public long getPlayedTime() {
        return mMediaplayer.getPlayedTime();
    }

    @Override
    public boolean isADRunning() {
        return mMediaplayer.isADRunning();
    }

    @Override
    public boolean isPlayingAD() {
        return mMediaplayer.isPlayingAD();
    }

    @Override
    public boolean isPlaying() {
        return mMediaplayer.isPlaying();
    }

    @Override
    public boolean isPauseing() {
        return mMediaplayer.isPauseing();
    }

    @Override
    public boolean isContinuePlaying() {
        return mMediaplayer.isContinuePlaying();
    }

    @Override
    public boolean isAdMidPagePresent() {
        return mMediaplayer.isAdMidPagePresent();
    }

    @Override
    public boolean isNeedPlayPostrollAd() {
        return mMediaplayer.isNeedPlayPostrollAd();
    }

    @Override
    public String getStreamDumpInfo() {
        return mMediaplayer.getStreamDumpInfo();
    }

    @Override
    public void removeAdMidPagePresent() {
        mMediaplayer.removeAdMidPagePresent();
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return mMediaplayer.onTouchEvent(view, event);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return mMediaplayer.onKeyEvent(event);
    }

    @Override
    public void setTcpTimeOut(int timeoutMs, int retryNum) {
        mMediaplayer.setTcpTimeOut(timeoutMs, retryNum);
    }

    @Override
    public void setAdServerHandler(Object adServerHandler) {
        mMediaplayer.setAdServerHandler(adServerHandler);
    }

    /**
     * The KTTV listener is captured by the anonymous adapter and is not checked here. A null
     * listener only fails when the TVK player invokes a callback. The same pattern holds for every
     * listener setter below.
     */
    @Override
    public void setOnPreAdListener(KTTV_IMediaPlayer.OnPreAdListener listener) {

        TVK_IMediaPlayer.OnPreAdListener lis = new TVK_IMediaPlayer.OnPreAdListener() {

            @Override
            public void onPreAdPreparing(TVK_IMediaPlayer mediaPlayer) {
                // The TVK player argument is dropped and this wrapper is passed instead, so
                // callers never see the TVK object.
                listener.onPreAdPreparing(KTTV_IMediaPlayerInstance.this);
            }

            @Override
            public void onPreAdPrepared(TVK_IMediaPlayer mediaPlayer, long adDuration) {
                listener.onPreAdPrepared(KTTV_IMediaPlayerInstance.this, adDuration);
            }
        };

        mMediaplayer.setOnPreAdListener(lis);
    }

    @Override
    public void setOnMidAdListener(KTTV_IMediaPlayer.OnMidAdListener listener) {
        // Forwards all four mid-ad callbacks with their countdown and duration values untouched,
        // substituting this wrapper for the TVK player.
        TVK_IMediaPlayer.OnMidAdListener oad = new TVK_IMediaPlayer.OnMidAdListener() {

            @Override
            public void onMidAdStartCountdown(TVK_IMediaPlayer mediaPlayer, long countdown, long adDuration) {
                listener.onMidAdStartCountdown(KTTV_IMediaPlayerInstance.this, countdown, adDuration);
            }

            @Override
            public void onMidAdPlayCompleted(TVK_IMediaPlayer mediaPlayer) {
                listener.onMidAdPlayCompleted(KTTV_IMediaPlayerInstance.this);
            }

            @Override
            public void onMidAdEndCountdown(TVK_IMediaPlayer mediaPlayer, long countdown) {
                listener.onMidAdEndCountdown(KTTV_IMediaPlayerInstance.this, countdown);
            }

            @Override
            public void onMidAdCountdown(TVK_IMediaPlayer mediaPlayer, long countdown) {
                listener.onMidAdCountdown(KTTV_IMediaPlayerInstance.this, countdown);
            }
        };
        mMediaplayer.setOnMidAdListener(oad);
    }

    @Override
    public void setOnPostrollAdListener(KTTV_IMediaPlayer.OnPostrollAdListener listener) {

        // Forwards both postroll callbacks, including the ad duration from the prepared event,
        // with this wrapper as the player.
        TVK_IMediaPlayer.OnPostrollAdListener l = new TVK_IMediaPlayer.OnPostrollAdListener() {

            @Override
            public void onPostrollAdPreparing(TVK_IMediaPlayer mediaPlayer) {
                listener.onPostrollAdPreparing(KTTV_IMediaPlayerInstance.this);

            }

            @Override
            public void onPostrollAdPrepared(TVK_IMediaPlayer mediaPlayer, long adDuration) {
                listener.onPostrollAdPrepared(KTTV_IMediaPlayerInstance.this, adDuration);
            }
        };
        mMediaplayer.setOnPostrollAdListener(l);

    }

    @Override
    public void setOnAdClickedListener(KTTV_IMediaPlayer.OnAdClickedListener listener) {

        // Forwards five of the six ad-click events. The skip event keeps its isCopyrightForWarner
        // flag.
        TVK_IMediaPlayer.OnAdClickedListener l = new TVK_IMediaPlayer.OnAdClickedListener() {

            @Override
            public void onLandingViewClosed(TVK_IMediaPlayer mediaPlayer) {
                listener.onLandingViewClosed(KTTV_IMediaPlayerInstance.this);
            }

            @Override
            public void onAdWarnerTipClick(TVK_IMediaPlayer mediaPlayer) {
                listener.onAdWarnerTipClick(KTTV_IMediaPlayerInstance.this);

            }

            @Override
            public void onAdSkipClick(TVK_IMediaPlayer mediaPlayer, boolean isCopyrightForWarner) {
                listener.onAdSkipClick(KTTV_IMediaPlayerInstance.this, isCopyrightForWarner);

            }

            // The return-click event is not forwarded, so the KTTV listener never receives it.
            @Override
            public void onAdReturnClick(TVK_IMediaPlayer mediaPlayer) {
            }

            @Override
            public void onAdFullScreenClick(TVK_IMediaPlayer mediaPlayer) {
                listener.onAdFullScreenClick(KTTV_IMediaPlayerInstance.this);

            }

            @Override
            public void onAdExitFullScreenClick(TVK_IMediaPlayer mediaPlayer) {
                listener.onAdExitFullScreenClick(KTTV_IMediaPlayerInstance.this);

            }
        };

        mMediaplayer.setOnAdClickedListener(l);

    }

    @Override
    public void setOnVideoPreparingListener(KTTV_IMediaPlayer.OnVideoPreparingListener listener) {

        TVK_IMediaPlayer.OnVideoPreparingListener l = new TVK_IMediaPlayer.OnVideoPreparingListener() {

            @Override
            public void onVideoPreparing(TVK_IMediaPlayer mediaPlayer) {
                listener.onVideoPreparing(KTTV_IMediaPlayerInstance.this);
            }
        };

        mMediaplayer.setOnVideoPreparingListener(l);

    }

    @Override
    public void setOnVideoPreparedListener(KTTV_IMediaPlayer.OnVideoPreparedListener listener) {
        TVK_IMediaPlayer.OnVideoPreparedListener l = new TVK_IMediaPlayer.OnVideoPreparedListener() {

            @Override
            public void onVideoPrepared(TVK_IMediaPlayer mediaPlayer) {
                listener.onVideoPrepared(KTTV_IMediaPlayerInstance.this);
            }
        };

        mMediaplayer.setOnVideoPreparedListener(l);
    }

    /**
     * Besides forwarding the converted info, this adapter updates the preview state that the
     * completion adapter reads. When the preview has no free time at all, it requests a VIP charge
     * immediately.
     */
    @Override
    public void setOnNetVideoInfoListener(KTTV_IMediaPlayer.OnNetVideoInfoListener listener) {
        TVK_IMediaPlayer.OnNetVideoInfoListener l = new TVK_IMediaPlayer.OnNetVideoInfoListener() {

            @Override
            public void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoInfo) {
                // The caller's listener runs before the preview fields are updated, so reading
                // them from inside that callback gives the values from the previous info.
                listener.onNetVideoInfo(KTTV_IMediaPlayerInstance.this,
                        DataClassConvertUtil.NetVideoInfo_tvk2kttv(netVideoInfo));
                // state 8 marks a preview video; its free play time is given in seconds
                if (netVideoInfo != null && netVideoInfo.getState() == 8) {
                    mIsPreVideo = true;
                    // The long literal makes the multiplication long arithmetic. For example, 360
                    // seconds gives 360000 ms.
                    mPreVideoDuration = netVideoInfo.getPrePlayTime() * 1000L;
                } else {
                    mIsPreVideo = false;
                    // -1 marks a non-preview. It fails both the == 0 check below and the > 0 check
                    // on completion, so non-previews never cause a charge.
                    mPreVideoDuration = -1;
                }
                TVCommonLog.i(TAG, "### onNetVideoInfo mIsPreVideo:" + mIsPreVideo +
                        ", mPreVideoDuration:" + mPreVideoDuration);
                // For example, state 8 with a preview time of 0 gives mIsPreVideo true and
                // duration 0, so the charge fires here. A preview time of 360 gives 360000, so the
                // charge is left to completion.
                if (mIsPreVideo && mPreVideoDuration == 0 && mPlayerVipChargeLsn != null) {
                    TVCommonLog.i(TAG, "### onNetVideoInfo onPlayerVipCharge");
                    mPlayerVipChargeLsn.onPlayerVipCharge(KTTV_IMediaPlayerInstance.this);
                }
            }
        };
        mMediaplayer.setOnNetVideoInfoListener(l);

    }

    /**
     * Forwards completion first and then charges for previews that had positive free time.
     * Together with the net-video-info check, one preview state is charged either at info time
     * (duration 0) or at completion (duration above 0), never by both paths.
     */
    @Override
    public void setOnCompletionListener(KTTV_IMediaPlayer.OnCompletionListener listener) {
        TVK_IMediaPlayer.OnCompletionListener l = new TVK_IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(TVK_IMediaPlayer mediaPlayer) {
                listener.onCompletion(KTTV_IMediaPlayerInstance.this);
                // For example, mPreVideoDuration 360000 charges here after the caller's
                // onCompletion has run, while 0 or -1 does not.
                if (mIsPreVideo && mPreVideoDuration > 0 && mPlayerVipChargeLsn != null) {
                    TVCommonLog.i(TAG, "### onCompletion onPlayerVipCharge");
                    mPlayerVipChargeLsn.onPlayerVipCharge(KTTV_IMediaPlayerInstance.this);
                }
            }
        };

        mMediaplayer.setOnCompletionListener(l);
    }

    @Override
    public void setOnPermissionTimeoutListener(KTTV_IMediaPlayer.OnPermissionTimeoutListener listener) {
        TVK_IMediaPlayer.OnPermissionTimeoutListener l = new TVK_IMediaPlayer.OnPermissionTimeoutListener() {

            @Override
            public void onPermissionTimeout(TVK_IMediaPlayer mediaPlayer) {
                listener.onPermissionTimeout(KTTV_IMediaPlayerInstance.this);
            }
        };
        mMediaplayer.setOnPermissionTimeoutListener(l);

    }

    @Override
    public void setOnSeekCompleteListener(KTTV_IMediaPlayer.OnSeekCompleteListener listener) {
        TVK_IMediaPlayer.OnSeekCompleteListener l = new TVK_IMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(TVK_IMediaPlayer mediaPlayer) {
                listener.onSeekComplete(KTTV_IMediaPlayerInstance.this);
            }
        };

        mMediaplayer.setOnSeekCompleteListener(l);
    }

    @Override
    public void setOnCaptureImageListener(KTTV_IMediaPlayer.OnCaptureImageListener listener) {
        TVK_IMediaPlayer.OnCaptureImageListener l = new TVK_IMediaPlayer.OnCaptureImageListener() {

            @Override
            public void onCaptureImageSucceed(TVK_IMediaPlayer mediaPlayer, int id, int width, int height,
                    Bitmap bitmap) {
                listener.onCaptureImageSucceed(KTTV_IMediaPlayerInstance.this, id, width, height, bitmap);
            }

            @Override
            public void onCaptureImageFailed(TVK_IMediaPlayer mediaPlayer, int id, int errCode) {
                listener.onCaptureImageFailed(KTTV_IMediaPlayerInstance.this, id, errCode);
            }

        };

        mMediaplayer.setOnCaptureImageListener(l);
    }

    /**
     * Runs a side effect for one error model before forwarding. The caller's boolean result is
     * then returned to the TVK player unchanged.
     */
    @Override
    public void setOnErrorListener(KTTV_IMediaPlayer.OnErrorListener listener) {
        TVK_IMediaPlayer.OnErrorListener l = new TVK_IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(TVK_IMediaPlayer mediaPlayer, int model, int what, int position, String detailInfo,
                    Object info) {
                TVCommonLog.i(TAG, "### onError model:" + model + ", what:" + what);
                // error model 105 with a logged-in user restarts the login expiry check
                if (model == 105 && !TextUtils.isEmpty(CommonShellAPI.getmInstance().getOpenId())) {
                    // The check is stopped and then started again, in that order, and both happen
                    // before the caller's listener sees the error.
                    LoginExpireCheck.StopLoginExpireCheck();
                    LoginExpireCheck.StartLoginExpireCheck();
                }
                return listener.onError(KTTV_IMediaPlayerInstance.this, model, what, position, detailInfo, info);
            }
        };

        mMediaplayer.setOnErrorListener(l);
    }

    @Override
    public void setOnInfoListener(KTTV_IMediaPlayer.OnInfoListener listener) {
        // Passes what and extra through untouched. extra is not converted, so it keeps whatever
        // type the TVK player supplies.
        TVK_IMediaPlayer.OnInfoListener l = new TVK_IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra) {
                return listener.onInfo(KTTV_IMediaPlayerInstance.this, what, extra);
            }
        };
        mMediaplayer.setOnInfoListener(l);
    }

    @Override
    public void setOnGetUserInfoListener(KTTV_IMediaPlayer.OnGetUserInfoListener listener) {
        // The only adapter whose data flows from the caller back to the player. The KTTV user info
        // returned by the listener is converted to a TVK_UserInfo for the TVK player.
        TVK_IMediaPlayer.OnGetUserInfoListener l = new TVK_IMediaPlayer.OnGetUserInfoListener() {

            @Override
            public TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mediaPlayer) {
                KTTV_UserInfo userinfo = listener.onGetUserInfo(KTTV_IMediaPlayerInstance.this);
                return DataClassConvertUtil.UserInfo_kttv2tvk(userinfo);
            }
        };

        mMediaplayer.setOnGetUserInfoListener(l);
    }

    @Override
    public void setOnLogoPositonlistener(KTTV_IMediaPlayer.OnLogoPositonlistener listener) {
        // Forwards both logo callbacks with their coordinates, sizes and show flag unchanged.
        TVK_IMediaPlayer.OnLogoPositonlistener l = new TVK_IMediaPlayer.OnLogoPositonlistener() {

            @Override
            public void onOriginalLogoPosition(TVK_IMediaPlayer mediaPlayer, int x, int y, int width, int height,
                    boolean show) {
                listener.onOriginalLogoPosition(KTTV_IMediaPlayerInstance.this, x, y, width, height, show);
            }

            @Override
            public void onLogoPosition(TVK_IMediaPlayer mediaPlayer, int x, int y, int width, int height,
                    boolean show) {
                listener.onLogoPosition(KTTV_IMediaPlayerInstance.this, x, y, width, height, show);
            }
        };
        mMediaplayer.setOnLogoPositonlistener(l);
    }

    @Override
    public void setOnVideoSizeChangedListener(KTTV_IMediaPlayer.OnVideoSizeChangedListener listener) {
        TVK_IMediaPlayer.OnVideoSizeChangedListener l = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(TVK_IMediaPlayer mediaPlayer, int width, int height) {
                listener.onVideoSizeChanged(KTTV_IMediaPlayerInstance.this, width, height);
            }
        };
        mMediaplayer.setOnVideoSizeChangedListener(l);
    }

    @Override
    public void setOnExternalSubtitleInfoListener(KTTV_IMediaPlayer.OnExternalSubtitleInfoListener listener) {
        // The subtitle id and success flag pass through unchanged.
        TVK_IMediaPlayer.OnExternalSubtitleInfoListener l = new TVK_IMediaPlayer.OnExternalSubtitleInfoListener() {

            @Override
            public void onExernalSubtilteInfo(TVK_IMediaPlayer mediaPlayer, boolean success, final int subtitleId) {
                listener.onExernalSubtilteInfo(KTTV_IMediaPlayerInstance.this, success, subtitleId);
            }
        };
        mMediaplayer.setOnExternalSubtitleInfoListener(l);

    }

    @Override
    public void setOnDanmuStateCallBack(KTTV_IMediaPlayer.OnDanmuStateCallBack mCallBack) {
        // This callback has no player argument, so the state and message are passed straight
        // through.
        TVK_IMediaPlayer.OnDanmuStateCallBack l = new TVK_IMediaPlayer.OnDanmuStateCallBack() {
            @Override
            public void OnGetDanmuState(Boolean state, String message) {
                mCallBack.OnGetDanmuState(state, message);
            }
        };

        mMediaplayer.setOnDanmuStateCallBack(l);
    }

    @Override
    public void setOnControllerClickListener(final KTTV_IMediaPlayer.OnControllerClickListener listener) {
        // None of these callbacks carry a player. Each converts the TVK recommendation or video
        // info to its KTTV form before calling the listener.
        TVK_IMediaPlayer.OnControllerClickListener l = new TVK_IMediaPlayer.OnControllerClickListener() {

            @Override
            public void onReopenClick(TVK_NetVideoInfo.RecommadInfo info) {
                listener.onReopenClick(DataClassConvertUtil.RecommadInfo_tvk2kttv(info));
            }

            @Override
            public void onFullScreenClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onFullScreenClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }

            @Override
            public void onFeedbackClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onFeedbackClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }

            @Override
            public void onCacheClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onCacheClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }

            @Override
            public void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onBackOnFullScreenClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }

            @Override
            public void onBackClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onBackClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }

            @Override
            public void onAttationClick(TVK_PlayerVideoInfo videoinfo) {
                listener.onAttationClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }
        };

        mMediaplayer.setOnControllerClickListener(l);
    }

    @Override
    public void startPlayDanmu() {
        mMediaplayer.startPlayDanmu();
    }

    @Override
    public void stopPlayDanmu() {
        mMediaplayer.stopPlayDanmu();
    }

    @Override
    public void setOnDanmuCallback(KTTV_IMediaPlayer.DanmuCallback lis) {
        // Converts the clicked video's info to the KTTV form; no player is passed.
        TVK_IMediaPlayer.DanmuCallback l = new TVK_IMediaPlayer.DanmuCallback() {
            @Override
            public void onDanmaClick(TVK_PlayerVideoInfo videoinfo) {
                lis.onDanmaClick(DataClassConvertUtil.PlayerVideoInfo_tvk2kttv(videoinfo));
            }
        };
        mMediaplayer.setOnDanmuCallback(l);

    }

    @Override
    public void addDanmuContent(String cookies, String danmuscontent) {
        // Forwards the cookies and content strings as given.
        mMediaplayer.addDanmuContent(cookies, danmuscontent);
    }

    @Override
    public void addDanmuContentForLocal(String danmuscontent) {
        mMediaplayer.addDanmuContentForLocal(danmuscontent);
    }

    @Override
    public void setAdMinWin() {
        mMediaplayer.setAdMinWin();
    }

    @Override
    public void setAdMaxWin() {
        mMediaplayer.setAdMaxWin();
    }

    @Override
    public boolean getRecommandState() {
        return mMediaplayer.getRecommandState();
    }

    @Override
    public void informShowRecommend() {
        mMediaplayer.informShowRecommend();
    }

    @Override
    public void attachControllerView() throws IllegalStateException, IllegalAccessException {
        mMediaplayer.attachControllerView();
    }

    @Override
    public void attachDanmuView() throws IllegalStateException, IllegalAccessException {
        mMediaplayer.attachDanmuView();
    }

    @Override
    public void attachControllerView(Properties mProperties) throws IllegalStateException, IllegalAccessException {
        mMediaplayer.attachControllerView(mProperties);
    }

    @Override
    public void setNextLoopVideoInfo(KTTV_PlayerVideoInfo info, String definition) {
        // Converts the next loop video's info for the TVK player. playerVideoInfo is not replaced,
        // so reports keep using the info from the open call.
        mMediaplayer.setNextLoopVideoInfo(DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(info), definition);
    }

    @Override
    public void setOnGetVideoPlayUrlListener(KTTV_IMediaPlayer.OnGetVideoPlayUrlListener lis) {
        // Forwards the failure and success events; the success event passes the play URL as given.
        TVK_IMediaPlayer.OnGetVideoPlayUrlListener l = new TVK_IMediaPlayer.OnGetVideoPlayUrlListener() {
            @Override
            public void onGetVideoPlayUrlFailed(TVK_IMediaPlayer mediaPlayer) {
                lis.onGetVideoPlayUrlFailed(KTTV_IMediaPlayerInstance.this);
            }

            @Override
            public void onGetVideoPlayUrl(TVK_IMediaPlayer mediaPlayer, String playUrl) {
                lis.onGetVideoPlayUrl(KTTV_IMediaPlayerInstance.this, playUrl);
            }
        };

        mMediaplayer.setOnGetVideoPlayUrlListener(l);
    }

    /**
     * Only stores the listener. The adapters read the field when their events fire, so it can be
     * set before or after the net-video-info and completion listeners, and setting null stops
     * further charge notifications.
     */
    @Override
    public void setPlayerVipChargeListener(OnPlayerVipChargeListener lsn) {
        mPlayerVipChargeLsn = lsn;
    }
}
