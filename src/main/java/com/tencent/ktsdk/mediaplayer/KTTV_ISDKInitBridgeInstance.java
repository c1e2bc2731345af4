/*
 * Forwards every SDK setup and query call unchanged to the wrapped TVK bridge. Apart from the
 * bridge reference it keeps no state, so all behavior comes from the bridge, including any order
 * required between configuration and init calls.
 */
package com.tencent.ktsdk.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_ISDKInitBridge;
import com.tencent.qqlive.mediaplayer.api.TVK_ISDKInitBridge;

public class KTTV_ISDKInitBridgeInstance implements KTTV_ISDKInitBridge{
    
    /**
     * Public, so other code can reach the underlying bridge; every method here dereferences it, so
     * it must be set before any call.
     */
    public TVK_ISDKInitBridge mBridge = null;
    public KTTV_ISDKInitBridgeInstance(TVK_ISDKInitBridge bridge){
        this.mBridge = bridge;
    }

    @Override
    public void initSdk(final Context context, String appKey, String uin) {
        mBridge.initSdk(context, appKey, uin);
    }

    @Override
    public void initSdkWithGuid(Context context, String appKey, String uin, String guid) {
        mBridge.initSdkWithGuid(context, appKey, uin, guid);
    }

    @Override
    public boolean isAuthorized() {
        return mBridge.isAuthorized();
    }

    @Override
    public String getSdkVersion() {
        return mBridge.getSdkVersion();
    }

    @Override
    public String getPlatform() {
        return mBridge.getPlatform();
    }

    @Override
    public String getAdChid() {
        return mBridge.getAdChid();
    }

    @Override
    public void useFileConfigBeforeInitSDK(Context context) {
        mBridge.useFileConfigBeforeInitSDK(context);
    }

    @Override
    public void setHostConfigBeforeInitSDK(String hostConfig) {
        mBridge.setHostConfigBeforeInitSDK(hostConfig);
    }

    @Override
    public void setDebugEnable(boolean isDebugFlag) {
        mBridge.setDebugEnable(isDebugFlag);
    }

    @Override
    public boolean isUseFileConfig() {
        return mBridge.isUseFileConfig();
    }

    @Override
    public void setExtraMapInfo(String key, Object value) {
        // The key and value pass through untouched; unlike the DLNA adapter, no conversion to TVK
        // types happens here.
        mBridge.setExtraMapInfo(key, value);
    }
}
