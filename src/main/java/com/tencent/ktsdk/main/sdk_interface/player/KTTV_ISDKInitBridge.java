/*
 * Mirrors the init and settings calls of KTTV_SDKMgr and adds isAuthorized, isUseFileConfig and
 * setExtraMapInfo.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

import android.content.Context;

/** The player SDK's init and settings, as the factory hands them out. */
public interface KTTV_ISDKInitBridge {
    void initSdk(Context context, String appKey, String uin);

    void initSdkWithGuid(Context context, String appKey, String uin, String guid);

    boolean isAuthorized();

    String getSdkVersion();

    String getPlatform();

    String getAdChid();

    void useFileConfigBeforeInitSDK(Context context);

    void setHostConfigBeforeInitSDK(String hostConfig);

    void setDebugEnable(boolean isDebugFlag);

    boolean isUseFileConfig();

    /**
     * value is typed Object, so any type may be stored under key.
     */
    void setExtraMapInfo(String key, Object value);
}
