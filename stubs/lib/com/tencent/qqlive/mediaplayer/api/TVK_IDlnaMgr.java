/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.List;

/** Casting to a DLNA device on the network. */
public interface TVK_IDlnaMgr {
    /** Cast state, device list and net video info of the cast. */
    interface DlnaListener {
        void onStateChanged(int state);

        void onDlnaDeviceChange();

        void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo);
    }

    List<TVK_DlnaDevice> getAvaiableDevice();

    void switchCastDevice(TVK_DlnaDevice device);

    void switchDefinition(String definition);

    void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
            long startPostionMilsec, long skipEndMilsec);

    void castDefaultDevice(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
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

    TVK_DlnaDevice geCurrentCastDevice();

    void register(DlnaListener dlnaListener);

    void unRegister(DlnaListener dlnaListener);
}
