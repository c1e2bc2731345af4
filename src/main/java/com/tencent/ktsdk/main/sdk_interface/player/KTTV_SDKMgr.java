package com.tencent.ktsdk.main.sdk_interface.player;

import android.content.Context;

/**
 * The app's entry to the player: init, plugin install, SDK info and the factory of views and
 * players. TvTencentSdk.getPlayerSdkMgr() hands it out.
 */
public interface KTTV_SDKMgr {
    /** Progress and result of a player plugin install. */
    interface InstallListener {
        void onInstalledSuccessed();

        void onInstalledFailed(int errorCode);

        void onInstallProgress(float progress);
    }

    void initSdk(Context context, String appKey, String uin);

    void initSdkWithGuid(Context context, String appKey, String uin, String guid);

    boolean isInstalled(Context context);

    void installPlugin(Context context, InstallListener installListener);

    String getAdChid();

    String getHostConfig();

    String getPlatform();

    KTTV_IProxyFactory getProxyFactory();

    String getSdkVersion();

    void setDebugEnable(boolean isDebugFlag);

    void setHostConfigBeforeInitSDK(String hostConfig);

    void useFileConfigBeforeInitSDK(Context context);

    boolean checkSdkPluginMode();
}
