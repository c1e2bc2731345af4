package com.tencent.ktsdk.projection.activity.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ktsdk.common.GlobalManager;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.model.AlbumDetail;
import com.tencent.ktsdk.common.model.BaseVideoItem;
import com.tencent.ktsdk.common.model.ColumnDetail;
import com.tencent.ktsdk.common.model.Video;
import com.tencent.ktsdk.common.request.VideoDetailRequest;
import com.tencent.ktsdk.common.widget.AdapterView;
import com.tencent.ktsdk.common.widget.episode.EpisodeHListChooserView;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_NetVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_PlayerVideoInfo;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_UserInfo;
import com.tencent.ktsdk.mediaplayer.DataClassConvertUtil;
import com.tencent.ktsdk.mediaplayer.KTTV_IMediaPlayerInstance;
import com.tencent.ktsdk.rotate.player.RotateAppResponseHandler;
import com.tencent.ktsdk.rotate.util.DefinitionCfgMng;
import com.tencent.ktsdk.rotate.util.RespErrorData;

import java.util.ArrayList;
import java.util.Map;

/**
 * The projection player's view: the SDK's own player (KTTV_*) on its video view, the menu (MENU
 * key) with the definitions and the cover's episodes, the error page (retry, then appeal) and definition switches that are preloaded
 * by DefPreloadManager and taken over once ready. The activity hears the play states through
 * Callback.
 */
public class QQVODView extends FrameLayout {
    private static final String TAG = "QQVODView";

    public static final int STATE_STARTED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_BUFFERING = 4;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    private static final long MENU_HIDE_DELAY = 5000;

    /** Told each play state (STATE_*). */
    public interface Callback {
        void onPlayState(int state);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final KTTV_IVideoViewBase mVideoView;
    private final VideoPlayerMenuView mMenuView;
    private final PlayerErrorView mErrorView;
    private KTTV_IMediaPlayer mPlayer;
    private Callback mCallback;
    private KTTV_UserInfo mUserInfo;
    private KTTV_PlayerVideoInfo mVideoInfo;
    private String mDefinition = "";
    private String mEpisodeCid;
    private boolean mStarted;
    private boolean mBuffering;
    private boolean mRetried;

    private final Runnable mHideMenu = new Runnable() {
        @Override
        public void run() {
            mMenuView.setVisibility(GONE);
        }
    };

    /** An episode chosen in the menu plays in this player. */
    private final EpisodeHListChooserView.EpisodeChooseCallback mEpisodeChoose =
            new EpisodeHListChooserView.EpisodeChooseCallback() {
                @Override
                public void onEpisodeChoose(Video video) {
                    mHideMenu.run();
                    openVideo(mUserInfo, new KTTV_PlayerVideoInfo(mVideoInfo.getCid(), video.vid), mDefinition, 0);
                }
            };

    public QQVODView(Context context) {
        super(context);
        setFocusable(true);
        KTTV_IProxyFactory factory = TvTencentSdk.getmInstance().getPlayerSdkMgr().getProxyFactory();
        mVideoView = factory.createVideoView(context);
        addView(mVideoView.translateView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorView = new PlayerErrorView(context);
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenuView = new VideoPlayerMenuView(context);
        mMenuView.setVisibility(GONE);
        addView(mMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
        mMenuView.setCallBack(new VideoPlayerMenuView.VideoPlayerMenuCallBack() {
            @Override
            public void makeDisappear() {
                mHideMenu.run();
            }

            @Override
            public void autoDisappear() {
                mHandler.removeCallbacks(mHideMenu);
                mHandler.postDelayed(mHideMenu, MENU_HIDE_DELAY);
            }
        });
        mErrorView.setRetryButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorView.getRetryButtonType() == PlayerErrorView.BTN_APPEAL) {
                    appeal();
                } else {
                    mRetried = true;
                    openVideo(mUserInfo, mVideoInfo, mDefinition, 0);
                }
            }
        });
        mErrorView.setCancelButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.hideErrorView();
            }
        });
        setPlayer(factory.createMediaPlayer(context, mVideoView));
    }

    /** A Tianwei box, whose remote sends key 165 for the menu. */
    public static boolean isTianWeiBox() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("tianwei");
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void openVideo(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition, long startMs) {
        TVCommonLog.i(TAG, "openVideo cid:" + videoInfo.getCid() + " vid:" + videoInfo.getVid() + " def:" + definition);
        if (mVideoInfo == null || !TextUtils.equals(mVideoInfo.getVid(), videoInfo.getVid())) {
            mRetried = false;
        }
        mUserInfo = userInfo;
        mVideoInfo = videoInfo;
        mDefinition = definition == null ? "" : definition;
        mStarted = false;
        mBuffering = false;
        mErrorView.hideErrorView();
        DefPreloadManager.getInstance().destroyMediaPlayer();
        mPlayer.stop();
        mPlayer.openMediaPlayer(getContext(), userInfo, videoInfo, mDefinition, startMs, 0);
        if (TextUtils.equals(mEpisodeCid, videoInfo.getCid())) {
            mMenuView.playVideo(videoInfo.getVid());
        } else {
            loadEpisodes(videoInfo.getCid());
        }
    }

    /** Asks for the cover's videos for the menu's episode row; it stays hidden until they come. */
    private void loadEpisodes(final String cid) {
        mEpisodeCid = cid;
        mMenuView.setEpisodeListVisible(GONE);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        GlobalManager.getInstance(getContext()).getAppEngine().get(new VideoDetailRequest(cid, mVideoInfo.getVid()),
                new RotateAppResponseHandler<BaseVideoItem>() {
                    @Override
                    public void onSuccess(BaseVideoItem response, boolean isExpire) {
                        ArrayList<Video> videos = response instanceof AlbumDetail ? ((AlbumDetail) response).videos
                                : response instanceof ColumnDetail ? ((ColumnDetail) response).videos : null;
                        if (cid.equals(mEpisodeCid) && videos != null && !videos.isEmpty()) {
                            mMenuView.initEpisodeList(DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(mVideoInfo),
                                    videos, mEpisodeChoose);
                            mMenuView.setEpisodeListVisible(VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(RespErrorData respData) {
                        TVCommonLog.e(TAG, "episodes of " + cid + " failed: " + respData.errCode);
                    }
                });
    }

    public KTTV_PlayerVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public void start() {
        mPlayer.start();
        notifyState(STATE_PLAYING);
    }

    public void pause() {
        mPlayer.pause();
        notifyState(STATE_PAUSED);
    }

    public void seekTo(long ms) {
        mPlayer.seekTo((int) ms);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPostion();
    }

    /** 2 playing, 3 paused, 4 buffering, 5 not playing, as the projection queries count them. */
    public int getPlayState() {
        if (mBuffering) {
            return STATE_BUFFERING;
        }
        if (mPlayer.isPlaying()) {
            return STATE_PLAYING;
        }
        return mPlayer.isPauseing() ? STATE_PAUSED : 5;
    }

    public String getDefinition() {
        return mDefinition;
    }

    /** The definitions that can be chosen: those of the SDK's definition table. */
    public ArrayList<String> getDefinitionList() {
        return new ArrayList<String>(DefinitionCfgMng.getDefinitionMap(getContext()).keySet());
    }

    public void setDanmuOn(boolean on) {
        if (on) {
            mPlayer.startPlayDanmu();
        } else {
            mPlayer.stopPlayDanmu();
        }
    }

    public void addDanmu(String text) {
        mPlayer.addDanmuContentForLocal(text);
    }

    /** Switches to this definition: a second player preloads it and takes over when ready. */
    public void switchDefinition(String definition) {
        if (definition == null || definition.equals(mDefinition) || mVideoInfo == null) {
            return;
        }
        TVCommonLog.i(TAG, "switchDefinition " + mDefinition + " -> " + definition);
        mDefinition = definition;
        DefPreloadManager.getInstance().OpenMediaPlayer(this, DataClassConvertUtil.UserInfo_kttv2tvk(mUserInfo),
                DataClassConvertUtil.PlayerVideoInfo_kttv2tvk(mVideoInfo), definition,
                mPlayer.getCurrentPostion(), 0, getDefinitionList().indexOf(definition));
    }

    /** The preloaded player is ready: it replaces the playing one. */
    public void OnDefPreloadPrepared() {
        if (DefPreloadManager.getInstance().getPlayState() != DefPreloadManager.PlayState.DEF_PRELOAD_PREPARED) {
            return;
        }
        KTTV_IMediaPlayer old = mPlayer;
        setPlayer(new KTTV_IMediaPlayerInstance(DefPreloadManager.getInstance().getMediaPlayer()));
        old.stop();
        old.release();
        mPlayer.updatePlayerVideoView(mVideoView);
        mPlayer.start();
        notifyState(STATE_PLAYING);
    }

    /** The preload failed: the playing player switches by itself. */
    public void OnDefPreloadSwitch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DefPreloadManager.getInstance().destroyMediaPlayer();
                mPlayer.switchDefinition(mDefinition);
            }
        });
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        DefPreloadManager.getInstance().destroyMediaPlayer();
        mPlayer.stop();
        mPlayer.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && mMenuView.getVisibility() != VISIBLE
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU || (isTianWeiBox() && event.getKeyCode() == 165))) {
            showMenu();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showMenu() {
        Map<String, String> names = DefinitionCfgMng.getDefinitionMap(getContext());
        final ArrayList<String> list = new ArrayList<String>(names.keySet());
        mMenuView.setupDefMenuView(mDefinition, list, names);
        mMenuView.setDefOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchDefinition(list.get(position));
                mHideMenu.run();
            }
        });
        mMenuView.setVisibility(VISIBLE);
        mMenuView.prepare();
        mMenuView.requestFocusFixOneEpisode();
        mHandler.removeCallbacks(mHideMenu);
        mHandler.postDelayed(mHideMenu, MENU_HIDE_DELAY);
    }

    private void appeal() {
        final AppealRequest request = new AppealRequest(mVideoInfo.getVid(), mVideoInfo.getCid());
        new Thread() {
            @Override
            public void run() {
                final boolean ok = request.postRequest();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), ok ? "申诉已提交" : "申诉提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }

    private void notifyState(int state) {
        if (mCallback != null) {
            mCallback.onPlayState(state);
        }
    }

    private void setPlayer(KTTV_IMediaPlayer player) {
        mPlayer = player;
        player.setOnNetVideoInfoListener(new KTTV_IMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(KTTV_IMediaPlayer mediaPlayer, KTTV_NetVideoInfo netVideoInfo) {
                if (netVideoInfo != null && netVideoInfo.getCurDefinition() != null) {
                    mDefinition = netVideoInfo.getCurDefinition().getmDefn();
                }
            }
        });
        player.setOnVideoPreparedListener(new KTTV_IMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(KTTV_IMediaPlayer mediaPlayer) {
                mRetried = false;
                mPlayer.start();
                if (!mStarted) {
                    mStarted = true;
                    notifyState(STATE_STARTED);
                } else {
                    notifyState(STATE_PLAYING);
                }
            }
        });
        player.setOnInfoListener(new KTTV_IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(KTTV_IMediaPlayer mediaPlayer, int what, Object extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mBuffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                    notifyState(mBuffering ? STATE_BUFFERING : getPlayState());
                }
                return false;
            }
        });
        player.setOnCompletionListener(new KTTV_IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(KTTV_IMediaPlayer mediaPlayer) {
                notifyState(STATE_COMPLETED);
            }
        });
        player.setOnErrorListener(new KTTV_IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(KTTV_IMediaPlayer mediaPlayer, int model, int what, int position,
                    String detailInfo, Object info) {
                TVCommonLog.e(TAG, "onError model:" + model + " what:" + what + " " + detailInfo);
                mErrorView.setErrorTitle("播放出错(" + model + "," + what + ")");
                mErrorView.setErrorTip(detailInfo);
                mErrorView.setRetryButtonType(mRetried ? PlayerErrorView.BTN_APPEAL : PlayerErrorView.BTN_RETRY);
                mErrorView.setCancelButtonType(PlayerErrorView.BTN_CANCEL);
                mErrorView.showErrorView();
                mErrorView.setRetryButtonFocuse();
                notifyState(STATE_ERROR);
                return true;
            }
        });
    }
}
