/*
 * Part of the playback engine stand-in: the engine's factory. Its views are the SDK's own view
 * classes (qqlive/mediaplayer/renderview); its players and DLNA manager are the stand-ins of this
 * package; its init bridge forwards to TVK_SDKMgr.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TextureVideoView;
import com.tencent.qqlive.mediaplayer.renderview.VrVideoView;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class StandInProxyFactory implements TVK_IProxyFactory {
    private StandInDlnaMgr mDlna;

    @Override
    public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase dispView) {
        return new StandInMediaPlayer(dispView);
    }

    @Override
    public IVideoViewBase createVideoView(Context context) {
        return new TVK_PlayerVideoView(context);
    }

    @Override
    public IVideoViewBase createVideoView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay) {
        return new TVK_PlayerVideoView(context, isZOrderOnTop, isZOrderMediaOverlay);
    }

    @Override
    public IVideoViewBase createVideoView_Scroll(Context context) {
        return new TextureVideoView(context);
    }

    @Override
    public IVideoViewBase createVideoView_Vr_360(Context context) {
        return new VrVideoView(context);
    }

    /** The VR view already draws into a TextureView, so it scrolls as it is. */
    @Override
    public IVideoViewBase createVideoView_Scroll_Vr_360(Context context) {
        return new VrVideoView(context);
    }

    @Override
    public synchronized TVK_IDlnaMgr getDlnaInstance() {
        if (mDlna == null) {
            mDlna = new StandInDlnaMgr();
        }
        return mDlna;
    }

    @Override
    public TVK_ISDKInitBridge getSdkMgrInstance() {
        return new TVK_ISDKInitBridge() {
            @Override
            public void initSdk(Context context, String appKey, String uin) {
                TVK_SDKMgr.initSdk(context, appKey, uin);
            }

            @Override
            public void initSdkWithGuid(Context context, String appKey, String uin, String guid) {
                TVK_SDKMgr.initSdkWithGuid(context, appKey, uin, guid);
            }

            /** The stand-in verifies no app key, so it authorizes none. */
            @Override
            public boolean isAuthorized() {
                return false;
            }

            @Override
            public String getSdkVersion() {
                return TVK_SDKMgr.getSdkVersion();
            }

            @Override
            public String getPlatform() {
                return TVK_SDKMgr.getPlatform();
            }

            @Override
            public String getAdChid() {
                return TVK_SDKMgr.getAdChid();
            }

            @Override
            public void useFileConfigBeforeInitSDK(Context context) {
                TVK_SDKMgr.useFileConfigBeforeInitSDK(context);
            }

            @Override
            public void setHostConfigBeforeInitSDK(String hostConfig) {
                TVK_SDKMgr.setHostConfigBeforeInitSDK(hostConfig);
            }

            @Override
            public void setDebugEnable(boolean isDebugFlag) {
                TVK_SDKMgr.setDebugEnable(isDebugFlag);
            }

            @Override
            public boolean isUseFileConfig() {
                return TVK_SDKMgr.isUseFileConfig();
            }

            @Override
            public void setExtraMapInfo(String key, Object value) {
                TVK_SDKMgr.setExtraMapInfo(key, value);
            }
        };
    }
}
