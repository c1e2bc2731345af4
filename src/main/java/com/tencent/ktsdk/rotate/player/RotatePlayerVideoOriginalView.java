/*
 * Binds one TVK media player to this render view: CreateMediaPlayer builds it through the SDK
 * proxy factory with this view as target and registers internal callbacks, OpenMediaPlayer plays a
 * video, switchVideoDefinition reopens it at the synced position, and recycle stops or releases
 * it. Player callbacks are re-posted to the UI thread and reach whichever Rotate listeners are set
 * when the posted task runs. The user and video info stored by OpenMediaPlayer are reused by
 * switchVideoDefinition, and mCurrentDefinition is written by both the net-video-info callback and
 * switchVideoDefinition. CreateMediaPlayer must precede OpenMediaPlayer, and
 * setOnMediaPlayerListener must precede CreateMediaPlayer to receive the instance.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.mediaplayer.KTTV_IMediaPlayerInstance;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;

public class RotatePlayerVideoOriginalView extends TVK_PlayerVideoView {

    private static final String TAG = "RotatePlayerVideoOriginalView";
    Context mContext;

    /**
     * Last known definition name; null or empty makes getVideoDefinition fall back to "shd". It is
     * written by the net-video-info callback without posting, so it may be set on whatever thread
     * the player calls back on.
     */
    public String mCurrentDefinition;

    private RotateInstance.OnInfoChangedListener mOnInfoChangedListener;
    private RotateInstance.OnVideoCompletionListener mOnVideoCompletionListener;
    private RotateInstance.OnVideoErrorListener mOnVideoErrorListener;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private RotateInstance.OnVideoPrepareListener mOnVideoPrepareListener;
    private RotateInterface.OnMediaPlayerListener mOnMediaPlayerListener;
    // 播放参数
    private TVK_PlayerVideoInfo mVideoInfo = null;
    /**
     * Together with mVideoInfo, stored by OpenMediaPlayer and passed again unchanged when
     * switchVideoDefinition reopens the player.
     */
    private TVK_UserInfo mUserInfo = null;
    TVK_NetVideoInfo mTVK_NetVideoInfo;

    /**
     * Source of the playback position used as the restart point in switchVideoDefinition; when it
     * is unset the switch restarts from position 0.
     */
    private RotatePlayerVideoView.VideoDataSyncImpl mVideoDataSyncImpl;

    /**
     * Only consulted inside CreateMediaPlayer, right after a new player is built, so it must be
     * set before that call to be notified.
     */
    public void setOnMediaPlayerListener(RotateInterface.OnMediaPlayerListener lsn) {
        mOnMediaPlayerListener = lsn;
    }

    public RotatePlayerVideoOriginalView(Context context) {
        super(context);
        initView(context);
    }

    public RotatePlayerVideoOriginalView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay) {
        super(context, isZOrderOnTop, isZOrderMediaOverlay);
        initView(context);
    }

    /**
     * Shared by both constructors; the stored context is what OpenMediaPlayer and
     * switchVideoDefinition later hand to openMediaPlayer, and the view is made non-focusable.
     */
    private void initView(Context context) {
        mContext = context;
        makeVideoView();
        setFocusable(false);
    }

    private void makeVideoView() {
    }

    /**
     * Each player callback below is re-posted with View.post so the Rotate listener runs on the UI
     * thread; the listener field is read inside the posted Runnable, so the listener set at run
     * time, not at callback time, is the one notified.
     */
    private TVK_IMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener =
            new TVK_IMediaPlayer.OnVideoPreparingListener() {
                @Override
                public void onVideoPreparing(TVK_IMediaPlayer mpImpl) {
                    TVCommonLog.i(TAG, "### onVideoPreparing");
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != mOnVideoPrepareListener) {
                                mOnVideoPrepareListener.onVideoPreparing();
                            }
                        }
                    });
                }
            };
    /**
     * Same pattern as preparing: the prepare listener gets onVideoPrepared on the UI thread, or
     * nothing happens if none is set.
     */
    private TVK_IMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener =
            new TVK_IMediaPlayer.OnVideoPreparedListener() {

                @Override
                public void onVideoPrepared(TVK_IMediaPlayer mpImpl) {
                    TVCommonLog.i(TAG, "### onVideoPrepared");
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != mOnVideoPrepareListener) {
                                mOnVideoPrepareListener.onVideoPrepared();
                            }
                        }
                    });
                }

            };
    /**
     * Forwards the raw player, the what code and the extra object unchanged, and returns false at
     * once without waiting for the posted listener.
     */
    private TVK_IMediaPlayer.OnInfoListener mOnInfoListener =
            new TVK_IMediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(final TVK_IMediaPlayer mpImpl, final int what, final Object extra) {
                    TVCommonLog.i(TAG, "### mOnInfoListener");
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnInfoChangedListener != null) {
                                mOnInfoChangedListener.onInfo(mpImpl, what, extra);
                            }
                        }
                    });
                    return false;
                }
            };

    /**
     * Completion reaches the Rotate listener with no arguments; only the event itself is posted.
     */
    private TVK_IMediaPlayer.OnCompletionListener mOnCompletionListener =
            new TVK_IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(TVK_IMediaPlayer mpImpl) {
                    TVCommonLog.i(TAG, "### mOnCompletionListener");
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (mOnVideoCompletionListener != null) {
                                mOnVideoCompletionListener.onCompletion();
                            }
                        }
                    });

                }
            };

    /**
     * Passes the model, what, extra, detail text and object, but not the player, to the Rotate
     * error listener; like onInfo it returns false before that listener has run.
     */
    private TVK_IMediaPlayer.OnErrorListener mOnErrorListener = new TVK_IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(final TVK_IMediaPlayer mpImpl, final int model, final int what, final int extra,
                               final String detailInfo, final Object obj) {
            TVCommonLog.i(TAG, "### onError");
            post(new Runnable() {

                @Override
                public void run() {
                    if (null != mOnVideoErrorListener) {
                        mOnVideoErrorListener.onError(model, what, extra, detailInfo, obj);
                    }
                }
            });
            return false;
        }
    };

    /**
     * Unlike the other callbacks this one is not posted: it records the current definition name
     * directly, which getVideoDefinition later reports and switchVideoDefinition compares against.
     */
    private TVK_IMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener
            = new TVK_IMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(TVK_IMediaPlayer mpImpl, TVK_NetVideoInfo netVideoInfo) {

            TVK_NetVideoInfo.DefnInfo curDef = netVideoInfo.getCurDefinition();
            mCurrentDefinition = curDef.getmDefn();
            TVCommonLog.i(TAG, "### mOnNetVideoInfoListener current def:" + mCurrentDefinition);
        }
    };

    /**
     * Returns false for a null context or when the factory yields no player, and true once the new
     * player has its callbacks registered.
     */
    public boolean CreateMediaPlayer(Context context) {
        TVCommonLog.i(TAG, "### CreateMediaPlayer.");
        if (context == null) {
            return false;
        }
        // A player already present is fully released with its listeners detached (mode 0) before a
        // new one replaces it.
        if (mTVK_IMediaPlayer != null) {
            recycle(0);
        }
        mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, this);
        if (mTVK_IMediaPlayer == null) {
            TVCommonLog.i(TAG, "### CreateMediaPlayer err.");
            return false;
        } else {
            // Size-changed, pre-ad and logo-position listeners are not registered here, though
            // recycle(0) clears them as well.
            mTVK_IMediaPlayer.setOnErrorListener(mOnErrorListener);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(mOnVideoPreparingListener);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(mOnVideoPreparedListener);
            mTVK_IMediaPlayer.setOnInfoListener(mOnInfoListener);
            mTVK_IMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(mOnNetVideoInfoListener);

            if (null != mOnMediaPlayerListener) {
                TVCommonLog.i(TAG, "### onMediaPlayerInstance.");
                // The listener receives a fresh KTTV_IMediaPlayerInstance wrapping this player on
                // every successful creation.
                mOnMediaPlayerListener.onMediaPlayerInstance(new KTTV_IMediaPlayerInstance(mTVK_IMediaPlayer));
            }
            return true;
        }
    }

    /**
     * Stores the user and video info even when no player exists, so a later switchVideoDefinition
     * can reuse them; a null videoInfo returns early and leaves the previously stored info in
     * place.
     */
    public void OpenMediaPlayer(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
                                String strDefinition, long startPos, long endPos) {

        TVCommonLog.i(TAG, "### OpenMediaPlayer lastDefinition:" + strDefinition + ",startPos:" + startPos);
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "OpenMediaPlayer videoInfo == null");
            return;
        }

        mVideoInfo = videoInfo;
        mUserInfo = userInfo;

        if (mTVK_IMediaPlayer != null) {
            // Sets the play window type on the caller's own videoInfo object, then stops any
            // current playback before opening the new video.
            videoInfo.setPlayWindowType(0);
            mTVK_IMediaPlayer.stop();
            mTVK_IMediaPlayer.openMediaPlayer(mContext, mUserInfo, mVideoInfo,
                    strDefinition, startPos, endPos);
        } else {
            TVCommonLog.e(TAG, "### OpenMediaPlayer mTVK_IMediaPlayer null.");
        }

    }

    /**
     * recycle resource
     *
     * @param recycle_mode 0 releases the player and its listeners,
     *                     1 and 2 only stop playback
     */
    public void recycle(int recycle_mode) {

        TVCommonLog.i(TAG, "### recycle recycle_mode:" + recycle_mode);

        // With no player, every mode does nothing.
        if (mTVK_IMediaPlayer == null) {
            return;
        }

        boolean is_handled = false;
        switch (recycle_mode) {
            case 0:
                // Detaching all nine listeners before stop and release keeps callbacks from the
                // player being released from reaching this view.
                mTVK_IMediaPlayer.setOnErrorListener(null);
                mTVK_IMediaPlayer.setOnVideoPreparingListener(null);
                mTVK_IMediaPlayer.setOnVideoPreparedListener(null);
                mTVK_IMediaPlayer.setOnVideoSizeChangedListener(null);
                mTVK_IMediaPlayer.setOnNetVideoInfoListener(null);
                mTVK_IMediaPlayer.setOnInfoListener(null);
                mTVK_IMediaPlayer.setOnPreAdListener(null);
                mTVK_IMediaPlayer.setOnLogoPositonlistener(null);
                mTVK_IMediaPlayer.setOnCompletionListener(null);
                mTVK_IMediaPlayer.stop();
                mTVK_IMediaPlayer.release();
                // Clearing the field makes isPlayerCreated return false and lets CreateMediaPlayer
                // build a new player; modes 1 and 2 keep the player and its listeners for reuse.
                mTVK_IMediaPlayer = null;
                is_handled = true;
                break;
            case 1:
                mTVK_IMediaPlayer.stop();
                is_handled = true;
                break;
            case 2:
                mTVK_IMediaPlayer.stop();
                is_handled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Returns -2 with no player, -1 when the requested name equals getVideoDefinition(), else 0
     * after reopening. Because an empty current definition reads as "shd", asking for "shd" before
     * any definition is known returns -1. Example: current "hd", sync position 120000, request
     * "shd": the prepare listener gets onVideoSwitchDefinition("shd") directly on the calling
     * thread, playback stops, the player reopens with "shd" from 120000 and end 0,
     * mCurrentDefinition becomes "shd", and 0 is returned.
     */
    public int switchVideoDefinition(String definitionName) {
        TVCommonLog.i(TAG, "### switchVideoDefinition def:" + definitionName);
        if (mTVK_IMediaPlayer == null) {
            return -2;
        }

        String lastDef = getVideoDefinition();
        if (TextUtils.equals(lastDef, definitionName)) {
            TVCommonLog.i(TAG, "### switchVideoDefinition def equal return.");
            return -1;
        }

        if (mOnVideoPrepareListener != null) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(definitionName);
        }

        long currentPostion = 0;
        if (mVideoDataSyncImpl != null) {
            currentPostion = mVideoDataSyncImpl.getCurrentPosition();
        }

        // Mode 2 only stops, so the player and its registered callbacks survive for the reopen
        // below.
        recycle(2);

        TVCommonLog.i(TAG, "### switchVideoDefinition definitionName:"
                + definitionName + ",startPos:" + currentPostion);
        mTVK_IMediaPlayer.openMediaPlayer(mContext, mUserInfo, mVideoInfo,
                definitionName, currentPostion, 0);
        // Updated immediately rather than waiting for the net-video-info callback, so an immediate
        // repeat request for the same name returns -1.
        mCurrentDefinition = definitionName;
        return 0;
    }

    /**
     * player is created or not
     *
     * @return true if a player instance exists
     */
    public boolean isPlayerCreated() {
        return mTVK_IMediaPlayer != null;
    }

    /**
     * Forwarded only when a player exists and a video info is known from OpenMediaPlayer or
     * setPlayingVideoInfo; otherwise the call is dropped silently.
     */
    public void setNextVideoInfo(TVK_PlayerVideoInfo videoInfo, String strDefinition) {
        if (mTVK_IMediaPlayer != null && mVideoInfo != null) {
            mTVK_IMediaPlayer.setNextLoopVideoInfo(videoInfo, strDefinition);
        }
    }

    /**
     * Replaces the info used by the next switchVideoDefinition without reopening or otherwise
     * touching the player.
     */
    public void setPlayingVideoInfo(TVK_PlayerVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public String getVideoDefinition() {
        if (TextUtils.isEmpty(mCurrentDefinition)) {
            return "shd";
        }
        return mCurrentDefinition;
    }


    public void setmVideoDataSyncImpl(RotatePlayerVideoView.VideoDataSyncImpl videoDataSyncImpl) {
        this.mVideoDataSyncImpl = videoDataSyncImpl;
    }


    /**
     * Besides the posted preparing and prepared events, this listener receives
     * onVideoSwitchDefinition from switchVideoDefinition, called directly rather than posted.
     */
    public void setOnVideoPrepareListener(RotateInstance.OnVideoPrepareListener onVideoPrepareListener) {
        mOnVideoPrepareListener = onVideoPrepareListener;
    }

    public void setOnInfoListener(RotateInstance.OnInfoChangedListener listener) {
        mOnInfoChangedListener = listener;
    }

    public void setOnVideoCompletionListener(RotateInstance.OnVideoCompletionListener onVideoCompletionListener) {
        mOnVideoCompletionListener = onVideoCompletionListener;
    }

    public void setOnVideoErrorListener(RotateInstance.OnVideoErrorListener onErrorListener) {
        mOnVideoErrorListener = onErrorListener;
    }
}
