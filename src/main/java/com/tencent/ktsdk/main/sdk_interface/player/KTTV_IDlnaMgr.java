/*
 * Controls casting. search fills the device list, cast or castDefaultDevice starts a video on a
 * device, and pause, start, stop, seekTo and the volume methods then act on that cast. A
 * DlnaListener hears state changes, device list changes and the cast's net video info.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

import java.util.List;

/** Casting to a DLNA device on the network. */
public interface KTTV_IDlnaMgr {
    /** Cast state, device list and net video info of the cast. */
    interface DlnaListener {
        void onStateChanged(int state);

        void onDlnaDeviceChange();

        void OnNetVideoInfo(KTTV_NetVideoInfo netVideoInfo);
    }

    List<KTTV_DlnaDevice> getAvaiableDevice();

    void switchCastDevice(KTTV_DlnaDevice device);

    void switchDefinition(String definition);

    void cast(KTTV_DlnaDevice device, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec);

    void castDefaultDevice(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec);

    void search(boolean isClearBefore);

    void pause();

    void start();

    void stop();

    void seekTo(long postionMilsec);

    long getDuration();

    long getCurrentPostion();

    int getStatusError();

    int getVolume();

    void setVolume(int volume);

    boolean isHasDevice();

    int getCurrentStatus();

    KTTV_DlnaDevice geCurrentCastDevice();

    /**
     * register and unRegister take the same listener type, so the caller keeps its listener
     * reference to remove it later.
     */
    void register(DlnaListener dlnaListener);

    void unRegister(DlnaListener dlnaListener);
}
