package com.tencent.ktsdk.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IDlnaMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_ISDKInitBridge;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_ISDKInitBridge;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Wraps a TVK_IProxyFactory and returns KTTV wrappers around each object it creates.
 */
public class KTTV_IProxyFactoryInstance implements KTTV_IProxyFactory {

    private TVK_IProxyFactory mFactory = null;

    public KTTV_IProxyFactoryInstance(TVK_IProxyFactory fac) {
        this.mFactory = fac;
    }

    @Override
    public KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase dispView) {
        // dispView must be a KTTV_IVideoViewBaseInstance made by this package. Any other
        // implementation throws ClassCastException, and a null view throws NullPointerException
        // when its field is read.
        KTTV_IVideoViewBaseInstance d = (KTTV_IVideoViewBaseInstance) dispView;
        TVK_IMediaPlayer tvk_p = mFactory.createMediaPlayer(context, d.mIVideoViewBase);
        KTTV_IMediaPlayerInstance kttv_p = new KTTV_IMediaPlayerInstance(tvk_p);
        return kttv_p;
    }

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context) {
        // Each createVideoView variant wraps the TVK view in a new KTTV_IVideoViewBaseInstance.
        // That wrapper is what createMediaPlayer later unwraps.
        IVideoViewBase iv = null;
        iv = mFactory.createVideoView(context);
        KTTV_IVideoViewBaseInstance v = new KTTV_IVideoViewBaseInstance(iv);
        return v;
    }

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay) {
        IVideoViewBase iv = null;
        iv = mFactory.createVideoView(context, isZOrderOnTop, isZOrderMediaOverlay);
        KTTV_IVideoViewBaseInstance v = new KTTV_IVideoViewBaseInstance(iv);
        return v;
    }

    @Override
    public KTTV_IVideoViewBase createVideoView_Scroll(Context context) {
        IVideoViewBase iv = null;
        iv = mFactory.createVideoView_Scroll(context);
        KTTV_IVideoViewBaseInstance v = new KTTV_IVideoViewBaseInstance(iv);
        return v;
    }

    @Override
    public KTTV_IDlnaMgr getDlnaInstance() {
        // Builds a new wrapper on every call. Each wrapper has its own listener map, so a listener
        // must be unregistered through the same wrapper it was registered on.
        TVK_IDlnaMgr tvk_dlnam = mFactory.getDlnaInstance();
        KTTV_IDlnaMgrInstance kttv_dlnam = new KTTV_IDlnaMgrInstance(tvk_dlnam);
        return kttv_dlnam;
    }

    @Override
    public KTTV_ISDKInitBridge getSdkMgrInstance() {
        TVK_ISDKInitBridge tvk_bridge = mFactory.getSdkMgrInstance();
        KTTV_ISDKInitBridge kttv_bridge = new KTTV_ISDKInitBridgeInstance(tvk_bridge);
        return kttv_bridge;
    }

	@Override
	public KTTV_IVideoViewBase createVideoView_Vr_360(Context context) {
		IVideoViewBase iv = null;
		iv = mFactory.createVideoView_Vr_360(context);
		KTTV_IVideoViewBaseInstance v = new KTTV_IVideoViewBaseInstance(iv);
		return v;
	}

	@Override
	public KTTV_IVideoViewBase createVideoView_Scroll_Vr_360(Context context) {
		IVideoViewBase iv = null;
		iv = mFactory.createVideoView_Scroll_Vr_360(context);
		KTTV_IVideoViewBaseInstance v = new KTTV_IVideoViewBaseInstance(iv);
		return v;
	}

}
