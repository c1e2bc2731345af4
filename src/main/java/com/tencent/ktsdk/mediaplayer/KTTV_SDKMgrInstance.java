/*
 * Implements the KTTV SDK manager by calling the static TVK_SDKMgr methods, so instances hold no
 * state and share the TVK SDK's global state. Plugin install events reach the caller through a
 * relay listener. getProxyFactory wraps the TVK factory in KTTV_IProxyFactoryInstance, and
 * players, views, the DLNA manager and the init bridge are obtained from that factory. The static
 * version string belongs to this layer and is separate from getSdkVersion, which asks the TVK SDK.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

public class KTTV_SDKMgrInstance implements KTTV_SDKMgr {
    /** SDK版本号 */
    public static String MEDIAPLAYER_VER = "V3.0.0";
    
    
    @Override
    public void initSdk(Context context, String appKey, String uin) {
        TVK_SDKMgr.initSdk(context,  appKey,  uin);
        
    }

    @Override
    public void initSdkWithGuid(Context context, String appKey, String uin, String guid) {
        TVK_SDKMgr.initSdkWithGuid(context, appKey, uin, guid);
    }

    @Override
    public boolean isInstalled(Context context) {
        return TVK_SDKMgr.isInstalled(context);
    }

    @Override
    public void installPlugin(Context context, final InstallListener installListener) {
       
        // A new relay is built for each install call; each event is passed through unchanged,
        // together with its error code or progress value.
        TVK_SDKMgr.InstallListener listener = new TVK_SDKMgr.InstallListener() {
            
            @Override
            public void onInstalledSuccessed() {
                installListener.onInstalledSuccessed();
            }
            
            @Override
            public void onInstalledFailed(int errorCode) {
                installListener.onInstalledFailed(errorCode);
            }
            
            @Override
            public void onInstallProgress(float progress) {
                installListener.onInstallProgress(progress);
            }
        };
        
        TVK_SDKMgr.installPlugin(context, listener);
    }

    @Override
    public String getAdChid() {
        return TVK_SDKMgr.getAdChid();
    }

    @Override
    public String getHostConfig() {
        return TVK_SDKMgr.getHostConfig();
    }

    @Override
    public String getPlatform() {
        return TVK_SDKMgr.getPlatform();
    }

    
    @Override
    public KTTV_IProxyFactory getProxyFactory() {
        // Each call builds a new adapter around whatever factory TVK_SDKMgr returns.
        return new KTTV_IProxyFactoryInstance(TVK_SDKMgr.getProxyFactory());
    }

    @Override
    public String getSdkVersion() {
        return TVK_SDKMgr.getSdkVersion();
    }

    @Override
    public void setDebugEnable(boolean isDebugFlag) {
        TVK_SDKMgr.setDebugEnable(isDebugFlag);
    }

    @Override
    public void setHostConfigBeforeInitSDK(String hostConfig) {
        TVK_SDKMgr.setHostConfigBeforeInitSDK(hostConfig);
    }

    @Override
    public void useFileConfigBeforeInitSDK(Context context) {
        TVK_SDKMgr.useFileConfigBeforeInitSDK(context);   
    }

    public static String getVersion(){
        return MEDIAPLAYER_VER;
    }

    @Override
    public boolean checkSdkPluginMode() {
        return TVK_SDKMgr.checkSdkPluginMode();
    }
}
