/*
 * Builds KTTV player objects by asking the wrapped TVK factory for the underlying object and
 * wrapping the result in the matching KTTV adapter class. Each call creates a new adapter, so two
 * calls to getDlnaInstance return instances with separate listener maps.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IDlnaMgr;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IMediaPlayer;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_ISDKInitBridge;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;

public class KTTV_IProxyFactoryInstance implements KTTV_IProxyFactory {

    private TVK_IProxyFactory mFactory = null;

    public KTTV_IProxyFactoryInstance(TVK_IProxyFactory fac) {
        this.mFactory = fac;
    }

    @Override
    public KTTV_IMediaPlayer createMediaPlayer(Context context, KTTV_IVideoViewBase dispView) {
        // The display view must be a KTTV_IVideoViewBaseInstance, such as one returned by
        // createVideoView here. Any other implementation makes this cast throw ClassCastException,
        // and a null view throws when its inner view is read.
        KTTV_IVideoViewBaseInstance d = (KTTV_IVideoViewBaseInstance) dispView;
        return new KTTV_IMediaPlayerInstance(mFactory.createMediaPlayer(context, d.mIVideoViewBase));
    }

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context) {
        return new KTTV_IVideoViewBaseInstance(mFactory.createVideoView(context));
    }

    @Override
    public KTTV_IVideoViewBase createVideoView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay) {
        return new KTTV_IVideoViewBaseInstance(mFactory.createVideoView(context, isZOrderOnTop, isZOrderMediaOverlay));
    }

    @Override
    public KTTV_IVideoViewBase createVideoView_Scroll(Context context) {
        return new KTTV_IVideoViewBaseInstance(mFactory.createVideoView_Scroll(context));
    }

    @Override
    public KTTV_IDlnaMgr getDlnaInstance() {
        // A new adapter is made on each call, so listeners registered through one returned
        // instance cannot be unregistered through another.
        return new KTTV_IDlnaMgrInstance(mFactory.getDlnaInstance());
    }

    @Override
    public KTTV_ISDKInitBridge getSdkMgrInstance() {
        return new KTTV_ISDKInitBridgeInstance(mFactory.getSdkMgrInstance());
    }

	@Override
	public KTTV_IVideoViewBase createVideoView_Vr_360(Context context) {
		return new KTTV_IVideoViewBaseInstance(mFactory.createVideoView_Vr_360(context));
	}

	@Override
	public KTTV_IVideoViewBase createVideoView_Scroll_Vr_360(Context context) {
		return new KTTV_IVideoViewBaseInstance(mFactory.createVideoView_Scroll_Vr_360(context));
	}

}
