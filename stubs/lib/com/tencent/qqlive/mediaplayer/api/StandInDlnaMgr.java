/*
 * Part of the playback engine stand-in: the DLNA cast manager. No device is searched for on a
 * network: search() lists the devices that addNetworkDevice() put on this stand-in's network.
 * Casting asks the SDK's play manager for the video's DLNA URL (FactoryManager.getPlayManager),
 * then keeps the cast's state and position on the clock as the device would report them, and
 * tells the listeners on the main thread.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.os.SystemClock;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.VideoInfo;
import com.tencent.qqlive.mediaplayer.drm.PlayTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInDlnaMgr implements TVK_IDlnaMgr, StandInPlayDispatcher.Client {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;
    /** Status error when there is no device to cast to. */
    public static final int ERROR_NO_DEVICE = 1;

    private static final List<TVK_DlnaDevice> NETWORK = new CopyOnWriteArrayList<TVK_DlnaDevice>();

    private final List<TVK_DlnaDevice> mDevices = new CopyOnWriteArrayList<TVK_DlnaDevice>();
    private final List<DlnaListener> mListeners = new CopyOnWriteArrayList<DlnaListener>();
    private TVK_DlnaDevice mDevice;
    private TVK_UserInfo mUser;
    private TVK_PlayerVideoInfo mVideo;
    private String mDefinition = "";
    private IPlayManager mPlayManager;
    private int mRequestId = -1;
    private int mState = STATE_IDLE;
    private int mStatusError;
    private long mDuration;
    private long mPosition;
    private long mPlayingSince;
    private int mVolume = 50;

    /** Puts a device on the stand-in's network, where search() finds it. */
    public static void addNetworkDevice(TVK_DlnaDevice device) {
        NETWORK.add(device);
    }

    public String getDefinition() {
        return mDefinition;
    }

    @Override
    public void search(boolean isClearBefore) {
        if (isClearBefore) {
            mDevices.clear();
        }
        boolean changed = false;
        for (TVK_DlnaDevice device : NETWORK) {
            if (find(device.getId()) == null) {
                mDevices.add(device);
                changed = true;
            }
        }
        if (changed || isClearBefore) {
            for (DlnaListener l : mListeners) {
                l.onDlnaDeviceChange();
            }
        }
    }

    private TVK_DlnaDevice find(String id) {
        for (TVK_DlnaDevice device : mDevices) {
            if (device.getId().equals(id)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public List<TVK_DlnaDevice> getAvaiableDevice() {
        return new ArrayList<TVK_DlnaDevice>(mDevices);
    }

    @Override
    public boolean isHasDevice() {
        return !mDevices.isEmpty();
    }

    @Override
    public void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec) {
        mDevice = device;
        mUser = userInfo;
        mVideo = videoInfo;
        mDefinition = definition == null ? "" : definition;
        castFrom(startPostionMilsec);
    }

    @Override
    public void castDefaultDevice(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec) {
        TVK_DlnaDevice device = mDevice != null ? mDevice : mDevices.isEmpty() ? null : mDevices.get(0);
        cast(device, userInfo, videoInfo, definition, startPostionMilsec, skipEndMilsec);
    }

    private void castFrom(long position) {
        if (mPlayManager != null && mRequestId >= 0) {
            mPlayManager.stopPlay(mRequestId);
        }
        mPosition = position;
        if (mDevice == null || find(mDevice.getId()) == null) {
            mStatusError = ERROR_NO_DEVICE;
            setState(STATE_ERROR);
            return;
        }
        mStatusError = 0;
        setState(STATE_CONNECTING);
        mPlayManager = StandInPlayDispatcher.playManager();
        mPlayManager.setCookie(mUser == null ? "" : mUser.getLoginCookie());
        mRequestId = mPlayManager.getDlnaUrl(IPlayManager.TYPE_AUTO, "", mVideo == null ? "" : mVideo.getVid(),
                mDefinition, true, false, "", null);
        StandInPlayDispatcher.expect(mRequestId, this);
    }

    @Override
    public void onPlayUrl(int requestId, VideoInfo info) {
        if (requestId != mRequestId || mState != STATE_CONNECTING) {
            return;
        }
        PlayTask task = (PlayTask) info.getExtra();
        TVK_NetVideoInfo net = new TVK_NetVideoInfo();
        net.setState(info.getStatus());
        net.setPrePlayTime(task.getPrePlayTime());
        net.setDuration(info.getDuration());
        TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
        defn.setmDefn(task.getDefinition());
        net.setCurDefinition(defn);
        mDefinition = task.getDefinition();
        mDuration = info.getDuration();
        for (DlnaListener l : mListeners) {
            l.OnNetVideoInfo(net);
        }
        mPlayingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
    }

    @Override
    public void onPlayUrlFailed(int requestId, int model) {
        if (requestId != mRequestId || mState != STATE_CONNECTING) {
            return;
        }
        mStatusError = model;
        setState(STATE_ERROR);
    }

    private void setState(int state) {
        mState = state;
        for (DlnaListener l : mListeners) {
            l.onStateChanged(state);
        }
    }

    @Override
    public void switchCastDevice(TVK_DlnaDevice device) {
        boolean casting = mState == STATE_PLAYING || mState == STATE_PAUSED;
        long position = getCurrentPostion();
        mDevice = device;
        if (casting) {
            castFrom(position);
        }
    }

    @Override
    public void switchDefinition(String definition) {
        boolean casting = mState == STATE_PLAYING || mState == STATE_PAUSED;
        long position = getCurrentPostion();
        mDefinition = definition == null ? "" : definition;
        if (casting) {
            castFrom(position);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING) {
            mPosition = getCurrentPostion();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void start() {
        if (mState == STATE_PAUSED) {
            mPlayingSince = SystemClock.uptimeMillis();
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void stop() {
        if (mPlayManager != null && mRequestId >= 0) {
            mPlayManager.stopPlay(mRequestId);
        }
        mRequestId = -1;
        mPosition = 0;
        setState(STATE_STOPPED);
    }

    @Override
    public void seekTo(long postionMilsec) {
        mPosition = Math.max(0, Math.min(postionMilsec, mDuration));
        mPlayingSince = SystemClock.uptimeMillis();
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPostion() {
        if (mState == STATE_PLAYING) {
            return Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mPlayingSince);
        }
        return mPosition;
    }

    @Override
    public int getStatusError() {
        return mStatusError;
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    @Override
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
    }

    @Override
    public int getCurrentStatus() {
        return mState;
    }

    @Override
    public TVK_DlnaDevice geCurrentCastDevice() {
        return mDevice;
    }

    @Override
    public void register(DlnaListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void unRegister(DlnaListener listener) {
        mListeners.remove(listener);
    }
}
