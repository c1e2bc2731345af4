/*
 * Stand-in for the playback engine's API (com.tencent.qqlive.mediaplayer.api): only the members
 * that the SDK calls. The engine itself is the plain stand-in in this package (StandIn*).
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

/** The player SDK's init and settings, as the factory hands them out. */
public interface TVK_ISDKInitBridge {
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

    void setExtraMapInfo(String key, Object value);
}
