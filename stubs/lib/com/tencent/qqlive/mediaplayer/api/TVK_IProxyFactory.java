/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** Creates the player's views, players, the DLNA manager and the init bridge. */
public interface TVK_IProxyFactory {
    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase dispView);

    IVideoViewBase createVideoView(Context context);

    IVideoViewBase createVideoView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay);

    IVideoViewBase createVideoView_Scroll(Context context);

    IVideoViewBase createVideoView_Vr_360(Context context);

    IVideoViewBase createVideoView_Scroll_Vr_360(Context context);

    TVK_IDlnaMgr getDlnaInstance();

    TVK_ISDKInitBridge getSdkMgrInstance();
}
