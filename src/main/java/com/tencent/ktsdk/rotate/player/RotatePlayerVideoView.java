/*
 * Drives the carousel screen from a Handler on the main looper. start wires the player's
 * listeners, creates the media player and asks RotateDataLogic for the channels, while two
 * repeating tasks update the progress display every second and refresh the channels every ten
 * minutes. RotateDataLogic answers through onChannelsDataChange, which fills the channel list and
 * switches channel when the active one changes, and onNextVideoDataChange, which hands its program
 * to playVideo. playVideo seeks into the program by the server's elapsed time or shows the VIP
 * tips, and completion calls playNextVideo. switchChannel clears mCurrentVideo and playVideo sets
 * it; release cancels every pending task.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.rotate.util.AppConstants;
import com.tencent.ktsdk.rotate.util.AppUtils;
import com.tencent.ktsdk.rotate.util.DefinitionCfgMng;
import com.tencent.ktsdk.rotate.util.PlayerConfigRequest;
import com.tencent.ktsdk.rotate.util.PlayerUtil;
import com.tencent.ktsdk.rotate.widget.PlayerErrorView;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The carousel screen: the video with the channel list, info, loading, VIP tips, next-video tips,
 * menu and error views over it. It loads the channels through RotateDataLogic, plays each
 * channel's current program from the position that the channel has reached, and moves on to the
 * next program when one ends.
 */
public class RotatePlayerVideoView extends FrameLayout implements
        RotateDataLogic.onChannelDataChangeListener, RotateDataLogic.onNextVideoDataChangeListener {

    private static final String TAG = "RotatePlayerVideoView";

    /**
     * Both paths are appended to the SDK's license domain by buildUrl and passed to
     * RotateDataLogic.init.
     */
    private static final String CHANNEL_LIST_PATH = "/i-tvbin/qtv_video/rotate_play/get_channel_list";
    private static final String NEXT_VIDEO_PATH = "/i-tvbin/qtv_video/rotate_play/get_next_video";

    private static final long TICK_MS = 1000;
    private static final long PANEL_SHOW_MS = 5000;
    /**
     * Compared in mTick with the remaining time in milliseconds: the next-video tips show once 30
     * 000 ms or less remain.
     */
    private static final long NEXT_TIPS_BEFORE_END_MS = 30 * 1000;
    private static final long CHANNEL_AUTO_REFRESH_MS = 10 * 60 * 1000;

    /** The player's position in the video being played, in milliseconds. */
    public interface VideoDataSyncImpl {
        long getCurrentPosition();
    }

    private final Context mContext;
    private final RotateInstance mInstance;
    private final RotateDataLogic mDataLogic = new RotateDataLogic();
    /**
     * Runs the tick, the auto refresh and the panel-hide tasks; panel-hide tasks are posted with
     * their panel as token so each can be cancelled alone.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final RotatePlayerVideoOriginalView mVideoView;
    private final PlayerErrorView mErrorView;
    private final RotatePlayerLoadingView mLoadingView;
    private final RotatePlayerVipTipsView mVipTipsView;
    private final View mWatermark;
    private final View mBufferingLayout;
    private final RotatePlayerMenuView mMenuView;
    private final RotatePlayerInfoView mInfoView;
    private final RotatePlayerChannelListView mChannelListView;
    private final RotatePlayerNextVideoTipsView mNextVideoTipsView;

    /**
     * Null until onMediaPlayerInstance delivers the player; the tick, the position callback and
     * onVideoPrepared check for null.
     */
    private KTTV_IMediaPlayer mMediaPlayer;
    /**
     * Null between switchChannel and the next program; onNextVideoDataChange compares the new
     * program with it by identity.
     */
    private RotateVideo mCurrentVideo;
    /**
     * Definition keys in the menu's order, so a menu position maps back to a definition key.
     */
    private ArrayList<String> mDefinitions = new ArrayList<String>();

    public RotatePlayerVideoView(Context context, RotateInstance instance) {
        super(context);
        mContext = context;
        mInstance = instance;
        LayoutInflater.from(context).inflate(
                ResHelper.getLayoutResIDByName(context, "kttv_rotate_layout_rotate_player_view"), this, true);
        mErrorView = (PlayerErrorView) findView("kttv_rotate_player_error_view");
        mLoadingView = (RotatePlayerLoadingView) findView("kttv_rotate_player_loading_view");
        mVipTipsView = (RotatePlayerVipTipsView) findView("kttv_rotate_player_vip_tips_view");
        mWatermark = findView("kttv_rotate_player_watermask");
        mBufferingLayout = findView("kttv_rotate_player_buffering_layout");
        mMenuView = (RotatePlayerMenuView) findView("kttv_rotate_player_menu");
        mInfoView = (RotatePlayerInfoView) findView("kttv_rotate_player_infoview");
        mChannelListView = (RotatePlayerChannelListView) findView("kttv_rotate_player_channelList");
        mNextVideoTipsView = (RotatePlayerNextVideoTipsView) findView("kttv_rotate_player_next_video_tips_view");
        mVideoView = new RotatePlayerVideoOriginalView(context);
        // Index 0 puts the video beneath every inflated overlay.
        addView(mVideoView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Focusable so this view receives keys in dispatchKeyEvent and hidePanel can take focus
        // back.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private View findView(String idName) {
        return findViewById(ResHelper.getIdResIDByName(mContext, idName));
    }

    /** Creates the player and starts loading the channels, from the cache first. */
    void start(String channelId) {
        mVideoView.setOnMediaPlayerListener(new RotateInterface.OnMediaPlayerListener() {
            @Override
            public void onMediaPlayerInstance(KTTV_IMediaPlayer player) {
                // Keeps the player for the position callback, the tick and onVideoPrepared, then
                // passes it to the app's listener if one is set.
                mMediaPlayer = player;
                if (mInstance.getOnMediaPlayerListener() != null) {
                    mInstance.getOnMediaPlayerListener().onMediaPlayerInstance(player);
                }
            }
        });
        mVideoView.setOnVideoPrepareListener(mPrepareListener);
        mVideoView.setOnInfoListener(mInfoListener);
        mVideoView.setOnVideoCompletionListener(mCompletionListener);
        mVideoView.setOnVideoErrorListener(mErrorListener);
        mVideoView.setmVideoDataSyncImpl(new VideoDataSyncImpl() {
            @Override
            public long getCurrentPosition() {
                // Reports 0 until the player instance has arrived.
                return mMediaPlayer != null ? mMediaPlayer.getCurrentPostion() : 0;
            }
        });
        mVideoView.CreateMediaPlayer(mContext);

        mErrorView.setRetryButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        mChannelListView.setCallBack(mChannelListCallBack);
        mChannelListView.setChannelOnKeyListener(new RotatePlayerChannelListView.OnMyKeyListener() {
            @Override
            public boolean onChannelListKey(int keyCode, KeyEvent event) {
                // Any key in the list restarts its hide timer through autoDisappear; returning
                // false lets the list still handle the key.
                mChannelListCallBack.autoDisappear();
                return false;
            }
        });
        mChannelListView.setChannelOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                hidePanel(mChannelListView);
                // Clicking the channel already active only closes the list, unless no program is
                // held yet.
                if (position != mDataLogic.getmActiveChannelIndex() || mCurrentVideo == null) {
                    switchChannel(position);
                }
            }
        });

        mDataLogic.addOnChannelsDataChangeListener(this);
        mDataLogic.addNextVideoDataChangeListener(this);
        mLoadingView.showLoadingView();
        mDataLogic.init(mContext, channelId, buildUrl(CHANNEL_LIST_PATH), buildUrl(NEXT_VIDEO_PATH));
        loadPlayerConfig();
        // Both repeating tasks start here and keep reposting themselves until release removes
        // them.
        mHandler.postDelayed(mTick, TICK_MS);
        mHandler.postDelayed(mAutoRefresh, CHANNEL_AUTO_REFRESH_MS);
    }

    /** Stops the player for good, cancels the channel requests and empties the image cache. */
    void release() {
        // A null token removes every pending task on mHandler: the tick, the auto refresh and all
        // panel-hide tasks.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.recycle(0);
        mDataLogic.reset();
        RotateEngineManager.getInstance(mContext).clearImageCache();
        mMediaPlayer = null;
        mCurrentVideo = null;
    }

    private String buildUrl(String path) {
        StringBuilder url = new StringBuilder("http://").append(TvTencentSdk.getmInstance().getLicenseDomain())
                .append(path).append("?format=json");
        try {
            url.append("&guid=").append(URLEncoder.encode(nonNull(mInstance.getGUID()), "UTF-8"));
            // Q-UA is appended as getTvAppQUA returns it, already built by getEncodeQua; the other
            // three values are URL-encoded as UTF-8.
            url.append("&Q-UA=").append(nonNull(mInstance.getTvAppQUA()));
            url.append("&openid=").append(URLEncoder.encode(nonNull(mInstance.getOpenId()), "UTF-8"));
            url.append("&access_token=").append(URLEncoder.encode(nonNull(mInstance.getAccessToken()), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "buildUrl: " + e);
        }
        return url.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Fetches the watermark and copyright settings off the main thread, then shows the mark. */
    private void loadPlayerConfig() {
        // Both values are read on the calling thread before the request thread starts.
        final String guid = mInstance.getGUID();
        final String qua = mInstance.getTvAppQUA();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postRequest runs on its own thread; only when it returns true is the watermark
                // shown, otherwise it stays as inflated.
                if (PlayerConfigRequest.getInstance().postRequest(guid, qua)) {
                    // View changes are posted back to the main looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerConfigRequest config = PlayerConfigRequest.getInstance();
                            mWatermark.setScaleX(config.getHTensile());
                            mWatermark.setScaleY(config.getVTensile());
                            mWatermark.setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }, "RotatePlayerConfig").start();
    }

    @Override
    public void onChannelsDataChange(RotateDataLogic.InitStatus changeStatus, RotateDataLogic.UpdateFlag updateFlag,
            RotateDataLogic.RotateError errorData) {
        TVCommonLog.i(TAG, "onChannelsDataChange " + changeStatus + " " + updateFlag);
        RotateDataLogic.ChannelsData channelsData = mDataLogic.getChannelsData();
        // An error is shown only when there is no channel data at all; with data already held, a
        // failed refresh leaves playback as it is.
        if (errorData != null) {
            if (channelsData == null) {
                showError(errorData.getErrorType(), errorData.getErrorCode(), 0, null);
            }
            return;
        }
        // Only an update that changed the data is acted on.
        if (updateFlag != RotateDataLogic.UpdateFlag.UPDATE_YES || channelsData == null) {
            return;
        }
        ArrayList<RotatePlayerChannelInfo> channels = channelsData.getmChannelList();
        if (channels == null || channels.isEmpty()) {
            showError(AppConstants.ErrorType.ERRORTYPE_DATA, RotateDataLogic.RotateError.ERROR_NO_CONTENT, 0, null);
            return;
        }
        // Read before correctActiveChannelId so a change of the active channel can be detected
        // afterwards.
        String activeId = mDataLogic.getmActiveChannelId();
        mDataLogic.correctActiveChannelId();
        int active = mDataLogic.getmActiveChannelIndex();
        mChannelListView.setChannelListView(active, channels);
        // Switches on the first load or when the active channel id changed; otherwise only the
        // list is refreshed and playback goes on.
        if (changeStatus == RotateDataLogic.InitStatus.INIT_FIRST
                || !TextUtils.equals(activeId, mDataLogic.getmActiveChannelId())) {
            switchChannel(active);
        }
    }

    @Override
    public void onNextVideoDataChange(RotateDataLogic.InitStatus changeStatus, RotateDataLogic.UpdateFlag updateFlag,
            RotateDataLogic.RotateError errorData) {
        TVCommonLog.i(TAG, "onNextVideoDataChange " + changeStatus + " " + updateFlag);
        if (errorData != null) {
            showError(errorData.getErrorType(), errorData.getErrorCode(), 0, null);
            return;
        }
        RotateDataLogic.NextVideoData data = mDataLogic.getNextVideoData();
        RotateVideo video = data == null ? null : data.getRotateVideo();
        if (video == null) {
            showError(AppConstants.ErrorType.ERRORTYPE_DATA, RotateDataLogic.RotateError.ERROR_NO_CONTENT, 0, null);
            return;
        }
        // Identity check: the same program object delivered again does not restart playback.
        if (video != mCurrentVideo) {
            playVideo(video, data.getBaseTimeStamp());
        }
    }

    private void switchChannel(int index) {
        // Stops the current program and clears mCurrentVideo; nothing plays here, playVideo runs
        // later from onNextVideoDataChange.
        mVideoView.recycle(1);
        mCurrentVideo = null;
        mErrorView.hideErrorView();
        mVipTipsView.setVisibility(GONE);
        mNextVideoTipsView.setVisibility(GONE);
        mDataLogic.switchChannel(index);
        mChannelListView.setChannelSelectionPos(index);
        RotatePlayerChannelInfo channel = mDataLogic.getActiveChannelInfo();
        mLoadingView.setChannelText(channel == null ? "" : channel.getChannelTitle());
        mLoadingView.showLoadingView();
    }

    /**
     * Plays the program from where the channel is now: baseTimeStamp is the server's time when it
     * answered, so the program has run for baseTimeStamp - playTime seconds. A paid channel plays
     * only for a signed-in VIP; others see the VIP tips.
     */
    private void playVideo(RotateVideo video, long baseTimeStamp) {
        mCurrentVideo = video;
        mErrorView.hideErrorView();
        RotatePlayerChannelInfo channel = mDataLogic.getActiveChannelInfo();
        updateInfoView(channel, video);
        // A paid channel plays only when the login is valid and the cached VIP flag is set;
        // otherwise the player stops and the tips show, while mCurrentVideo stays set so
        // onLoginStatusChanged can try again.
        if (channel != null && channel.isNeedPay() && !(mInstance.isLoginNotExpired() && mInstance.isVip())) {
            mVideoView.recycle(1);
            mLoadingView.hideLoadingView();
            showVipTips(channel);
            return;
        }
        mVipTipsView.setVisibility(GONE);
        // In seconds and clamped at 0; past the duration the program starts from its beginning.
        // Example: playTime 1000, baseTimeStamp 1090, duration 600, timeOffset 5 gives elapsed 90
        // and a start at (5 + 90) * 1000 = 95000 ms; with baseTimeStamp 1700, elapsed 700 >= 600
        // becomes 0 and it starts at 5000 ms.
        long elapsed = Math.max(0, baseTimeStamp - video.getPlayTime());
        // A duration of 0 or less skips the check, so the elapsed time is used as it is.
        if (video.getDuration() > 0 && elapsed >= video.getDuration()) {
            elapsed = 0;
        }
        TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
        videoInfo.setCid(video.getCid());
        videoInfo.setVid(video.getSvid());
        mVideoView.OpenMediaPlayer(new TVK_UserInfo(), videoInfo, getDefinition(),
                (video.getTimeOffset() + elapsed) * 1000, 0);
    }

    /** The saved definition when it is one the menu offers, else the player's current one. */
    private String getDefinition() {
        String definition = AppUtils.getSystemDefinitionSetting(mContext);
        // A saved value that is not among the menu's definitions falls back to the player's
        // current one.
        if (DefinitionCfgMng.getDefinitionMap(mContext).containsKey(definition)) {
            return definition;
        }
        return mVideoView.getVideoDefinition();
    }

    private void updateInfoView(RotatePlayerChannelInfo channel, RotateVideo video) {
        RotateVideo next = getNextVideo();
        String tag = "";
        // Only the first tag's text is shown; with no tags the tag text is empty.
        if (channel != null && channel.getTagList() != null && !channel.getTagList().isEmpty()) {
            tag = channel.getTagList().get(0).getTagDesc();
        }
        mInfoView.updateRotatePlayerInfoView(mDataLogic.getmActiveChannelId(),
                channel == null ? "" : channel.getChannelTitle(), tag, video.getTitle(),
                next == null ? "" : next.getTitle(), formatTime(video.getPlayTime()));
        mNextVideoTipsView.updateNextVideoTipsView(next == null ? "" : next.getTitle(),
                next == null ? "" : formatTime(next.getPlayTime()));
        showPanel(mInfoView);
    }

    private RotateVideo getNextVideo() {
        RotateDataLogic.NextVideoData data = mDataLogic.getNextVideoData();
        // The program after startIndex, or null when startIndex is the last one. Example: a list
        // of 3 with startIndex 1 gives index 2; startIndex 2 gives null.
        if (data == null || data.getVideoList() == null || data.getStartIndex() + 1 >= data.getVideoList().size()) {
            return null;
        }
        return data.getVideoList().get(data.getStartIndex() + 1);
    }

    private static String formatTime(long seconds) {
        // Takes epoch seconds, multiplies to milliseconds and formats hours and minutes in the
        // default locale and time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    private void showVipTips(RotatePlayerChannelInfo channel) {
        String tips = "";
        List<RotateChannelPayinfo> payList = channel.getPayList();
        if (payList != null && !payList.isEmpty()) {
            RotateChannelPayinfo payinfo = payList.get(0);
            // Only the first pay entry is used; a string resource named by its bid type wins, and
            // id 0 means there is none, so the server's description is shown instead.
            int id = ResHelper.getStringResIDByName(mContext, "kttv_rotate_play_channel_need_pay_bid_" + payinfo.getBidType());
            tips = id != 0 ? mContext.getString(id) : payinfo.getBidDesc();
        }
        mVipTipsView.updateVipTipsView(tips,
                mContext.getString(ResHelper.getStringResIDByName(mContext, "kttv_rotate_play_channel_charge_tip")));
        mVipTipsView.setVisibility(VISIBLE);
    }

    /** The login or VIP state has been read again: a paid channel waiting on it is tried again. */
    void onLoginStatusChanged() {
        // Acts only while the VIP tips are up for a held program; with no next-video data a base
        // of 0 clamps the elapsed time to 0 for any non-negative play time, so play starts at the
        // offset.
        if (mCurrentVideo != null && mVipTipsView.getVisibility() == VISIBLE) {
            RotateDataLogic.NextVideoData data = mDataLogic.getNextVideoData();
            playVideo(mCurrentVideo, data == null ? 0 : data.getBaseTimeStamp());
        }
    }

    private void showError(int model, int what, int extra, String detail) {
        // The loading view is hidden first; PlayerUtil.doErrorTip receives both the error view and
        // a toast callback.
        mLoadingView.hideLoadingView();
        PlayerUtil.doErrorTip(mContext, model, what, extra, detail, mErrorView, new PlayerUtil.ToastCallback() {
            @Override
            public void showToast(String title) {
                Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
            }
        }, PlayerUtil.TYPE_CAROUSELPLAYER, false);
    }

    /** The error view's retry: loads the channels again, or the active channel's program. */
    private void retry() {
        mErrorView.hideErrorView();
        // With no channel data the channels are requested again; otherwise switchChannel on the
        // active index resets the views and the program.
        if (mDataLogic.getChannelsData() == null) {
            mLoadingView.showLoadingView();
            mDataLogic.requestChannelsData();
        } else {
            switchChannel(mDataLogic.getmActiveChannelIndex());
        }
    }

    /** At the end of a program: the next one in the list, or the server's next one after the last. */
    private void playNextVideo() {
        RotateDataLogic.NextVideoData data = mDataLogic.getNextVideoData();
        // With no program in the data, or the last one reached, moving on is left to
        // switchNextVideo.
        if (data == null || data.getRotateVideo() == null || mDataLogic.isVideoLastOne()) {
            mDataLogic.switchNextVideo();
            return;
        }
        // The program is read again after correctionNextVideo, and passing its own playTime as
        // base makes elapsed 0, so it starts at its time offset.
        mDataLogic.correctionNextVideo();
        playVideo(data.getRotateVideo(), data.getRotateVideo().getPlayTime());
    }

    private void showMenu() {
        Map<String, String> definitions = DefinitionCfgMng.getDefinitionMap(mContext);
        mDefinitions = new ArrayList<String>(definitions.keySet());
        // indexOf gives -1 when the current definition is not in the map; keys and values of the
        // same map iterate in matching order, so positions line up.
        mMenuView.setDefinitionMenuView(mDefinitions.indexOf(mVideoView.getVideoDefinition()),
                new ArrayList<String>(definitions.values()));
        mMenuView.setDefinitionOnItemClickListener(new com.tencent.ktsdk.common.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(com.tencent.ktsdk.common.widget.AdapterView<?> parent, View view, int position, long id) {
                String definition = mDefinitions.get(position);
                // Saved so getDefinition uses it for later programs too.
                AppUtils.setSystemDefinitionSetting(definition, mContext);
                mMenuView.setDefinitionSelectionPos(position);
                mVideoView.switchVideoDefinition(definition);
                hidePanel(mMenuView);
            }
        });
        mMenuView.setCallBack(new RotatePlayerMenuView.RotatePlayerMenuViewCallBack() {
            @Override
            public void makeDisappear() {
                hidePanel(mMenuView);
            }

            @Override
            public void autoDisappear() {
                // The menu calls this on key activity, which restarts its hide timer.
                showPanel(mMenuView);
            }
        });
        mMenuView.prepare();
        showPanel(mMenuView);
        mMenuView.requestFocus();
    }

    /** Shows a panel and hides it again after a while without keys. */
    private void showPanel(final View panel) {
        panel.setVisibility(VISIBLE);
        // Cancels the panel's earlier hide task, so the panel hides 5 s after its latest show.
        mHandler.removeCallbacksAndMessages(panel);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                hidePanel(panel);
            }
        }, panel, android.os.SystemClock.uptimeMillis() + PANEL_SHOW_MS);
    }

    private void hidePanel(View panel) {
        mHandler.removeCallbacksAndMessages(panel);
        panel.setVisibility(GONE);
        // The info view never takes focus, so hiding it does not pull focus from an open list or
        // menu.
        if (panel != mInfoView) {
            requestFocus();
        }
    }

    private final RotatePlayerChannelListView.RotatePlayerChannelListViewCallBack mChannelListCallBack =
            new RotatePlayerChannelListView.RotatePlayerChannelListViewCallBack() {
                @Override
                public void autoDisappear() {
                    showPanel(mChannelListView);
                }

                @Override
                public void makeDisappear() {
                    hidePanel(mChannelListView);
                }
            };

    /**
     * Up and down change the channel, OK opens the channel list and MENU the definition menu;
     * BACK closes an open panel. Keys go to an open panel first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the channel list and the menu count as open panels; the info view does not.
        boolean panelOpen = mChannelListView.getVisibility() == VISIBLE || mMenuView.getVisibility() == VISIBLE;
        if (keyCode == KeyEvent.KEYCODE_BACK && panelOpen) {
            // Both key actions are consumed so BACK closes the panels without leaving the screen;
            // the hiding happens on key-up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hidePanel(mChannelListView);
                hidePanel(mMenuView);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && !panelOpen) {
            // the menu opens on key-up: its own listener closes it on the next MENU key-up
            if (event.getAction() == KeyEvent.ACTION_UP) {
                showMenu();
            }
            return true;
        }
        // With a panel open every key goes to the children, and key-ups always pass through.
        if (panelOpen || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        RotateDataLogic.ChannelsData channelsData = mDataLogic.getChannelsData();
        int count = channelsData == null || channelsData.getmChannelList() == null ? 0
                : channelsData.getmChannelList().size();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (count > 0) {
                    // Adding count - 1 steps back modulo count. Example: with 5 channels, UP from
                    // 0 gives (0 + 4) % 5 = 4 and DOWN from 4 gives 0.
                    int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? count - 1 : 1;
                    switchChannel((mDataLogic.getmActiveChannelIndex() + step) % count);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // While the error view shows, OK goes to the children so its retry button can take
                // it.
                if (mErrorView.getVisibility() == VISIBLE) {
                    return super.dispatchKeyEvent(event);
                }
                if (count > 0) {
                    showPanel(mChannelListView);
                    mChannelListView.requestFocus();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /** Moves the info view's progress and shows the next-video tips near the program's end. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            RotateVideo video = mCurrentVideo;
            if (video != null && video.getDuration() > 0 && mMediaPlayer != null) {
                long duration = video.getDuration() * 1000;
                // Position in ms minus the offset in seconds times 1000. Example: duration 600,
                // offset 5, position 575000 gives 570000 played, progress 0.95 and 30000 ms left,
                // so the tips show if a next program exists.
                long played = mMediaPlayer.getCurrentPostion() - video.getTimeOffset() * 1000L;
                mInfoView.updateVideoProcess(Math.min(1, Math.max(0, (double) played / duration)));
                boolean nearEnd = duration - played <= NEXT_TIPS_BEFORE_END_MS && getNextVideo() != null;
                // The tips stay hidden while the VIP tips are visible.
                mNextVideoTipsView.setVisibility(nearEnd && mVipTipsView.getVisibility() != VISIBLE ? VISIBLE : GONE);
            }
            // Reposted on every run, with or without a program.
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private final Runnable mAutoRefresh = new Runnable() {
        @Override
        public void run() {
            // Repeats every ten minutes until release removes it.
            mDataLogic.requestChannelsAutoRefresh();
            mHandler.postDelayed(this, CHANNEL_AUTO_REFRESH_MS);
        }
    };

    private final RotateInstance.OnVideoPrepareListener mPrepareListener = new RotateInstance.OnVideoPrepareListener() {
        @Override
        public void onVideoPreparing() {
            if (mInstance.getOnVideoPrepareListener() != null) {
                mInstance.getOnVideoPrepareListener().onVideoPreparing();
            }
        }

        @Override
        public void onVideoPrepared() {
            // The player is started only once prepared, then the app is told.
            mLoadingView.hideLoadingView();
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
            if (mInstance.getOnVideoPrepareListener() != null) {
                mInstance.getOnVideoPrepareListener().onVideoPrepared();
            }
        }

        @Override
        public void onVideoSwitchDefinition(String definition) {
            // The loading view shows during the switch and is hidden by the next onVideoPrepared.
            mLoadingView.showLoadingView();
            if (mInstance.getOnVideoPrepareListener() != null) {
                mInstance.getOnVideoPrepareListener().onVideoSwitchDefinition(definition);
            }
        }
    };

    private final RotateInstance.OnInfoChangedListener mInfoListener = new RotateInstance.OnInfoChangedListener() {
        @Override
        public void onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // The buffering overlay follows buffering start and end; other info codes pass on
                // unchanged.
                mBufferingLayout.setVisibility(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? VISIBLE : GONE);
            }
            if (mInstance.getOnInfoChangedListener() != null) {
                mInstance.getOnInfoChangedListener().onInfo(mediaPlayer, what, extra);
            }
        }
    };

    private final RotateInstance.OnVideoCompletionListener mCompletionListener =
            new RotateInstance.OnVideoCompletionListener() {
                @Override
                public void onCompletion() {
                    if (mInstance.getOnVideoCompletionListener() != null) {
                        mInstance.getOnVideoCompletionListener().onCompletion();
                    }
                    // The app is told first, then the next program is chosen.
                    playNextVideo();
                }
            };

    private final RotateInstance.OnVideoErrorListener mErrorListener = new RotateInstance.OnVideoErrorListener() {
        @Override
        public void onError(int model, int what, int extra, String detailInfo, Object obj) {
            if (mInstance.getOnVideoErrorListener() != null) {
                mInstance.getOnVideoErrorListener().onError(model, what, extra, detailInfo, obj);
            }
            // The app is told first, then the error is shown on screen.
            showError(model, what, extra, detailInfo);
        }
    };
}
