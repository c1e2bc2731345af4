/*
 * Factory for what playback needs: video views in several variants, a player bound to a given
 * view, the DLNA manager and the init bridge.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

import android.content.Context;

/** Creates the player's views, players, the DLNA manager and the init bridge. */
public interface KTTV_IProxyFactory {
    /**
     * The view is created first and passed in here; updatePlayerVideoView can later swap it on the
     * player.
     */
    KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase dispView);

    KTTV_IVideoViewBase createVideoView(Context context);

    KTTV_IVideoViewBase createVideoView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay);

    KTTV_IVideoViewBase createVideoView_Scroll(Context context);

    KTTV_IVideoViewBase createVideoView_Vr_360(Context context);

    KTTV_IVideoViewBase createVideoView_Scroll_Vr_360(Context context);

    KTTV_IDlnaMgr getDlnaInstance();

    KTTV_ISDKInitBridge getSdkMgrInstance();
}
