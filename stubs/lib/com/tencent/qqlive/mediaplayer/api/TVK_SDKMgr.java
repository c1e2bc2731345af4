/*
 * Stand-in for the playback engine's SDK manager (com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr):
 * a plain stand-in that keeps the settings it is given, installs no plugin and verifies no app
 * key. Its factory is StandInProxyFactory.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.util.HashMap;
import java.util.Map;

public class TVK_SDKMgr {
    /** The engine's version, as the stand-in reports it. */
    public static final String SDK_VERSION = "standin-1.0";

    public interface InstallListener {
        void onInstalledSuccessed();

        void onInstalledFailed(int errorCode);

        void onInstallProgress(float progress);
    }

    /** The engine's log lines. */
    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    /** The engine's error reports (keys such as invalid_vinfo_request). */
    public interface OnLogReportListener {
        void onLogReport(Map<String, String> params);
    }

    private static String sAppKey = "";
    private static String sUin = "";
    private static String sGuid = "";
    private static boolean sInited;
    private static boolean sInstalled;
    private static boolean sDebug;
    private static boolean sUseFileConfig;
    private static String sHostConfig = "";
    private static final Map<String, Object> sExtraMap = new HashMap<String, Object>();
    private static OnLogListener sLogListener;
    private static OnLogReportListener sLogReportListener;
    private static TVK_IProxyFactory sFactory;

    public static synchronized void initSdk(Context context, String appKey, String uin) {
        TencentVideo.setApplicationContext(context);
        sAppKey = appKey == null ? "" : appKey;
        sUin = uin == null ? "" : uin;
        sInited = true;
    }

    public static void initSdkWithGuid(Context context, String appKey, String uin, String guid) {
        initSdk(context, appKey, uin);
        sGuid = guid == null ? "" : guid;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getGuid() {
        return sGuid;
    }

    /** The engine is built in here, so it is installed once installPlugin has run. */
    public static boolean isInstalled(Context context) {
        return sInstalled;
    }

    /** Reports progress 0, 0.5 and 1 and then success, in that order, on the main thread. */
    public static void installPlugin(Context context, final InstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallProgress(0f);
                listener.onInstallProgress(0.5f);
                listener.onInstallProgress(1f);
                sInstalled = true;
                listener.onInstalledSuccessed();
            }
        });
    }

    public static boolean checkSdkPluginMode() {
        return false;
    }

    /** No ad channel: the stand-in plays no ads. */
    public static String getAdChid() {
        return "";
    }

    public static String getHostConfig() {
        return sHostConfig;
    }

    public static void setHostConfigBeforeInitSDK(String hostConfig) {
        sHostConfig = hostConfig == null ? "" : hostConfig;
    }

    public static void useFileConfigBeforeInitSDK(Context context) {
        sUseFileConfig = true;
    }

    public static boolean isUseFileConfig() {
        return sUseFileConfig;
    }

    /** Verifies no app key, so it grants no platform id. */
    public static String getPlatform() {
        return "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebugEnable() {
        return sDebug;
    }

    public static void setExtraMapInfo(String key, Object value) {
        sExtraMap.put(key, value);
    }

    public static Object getExtraMapInfo(String key) {
        return sExtraMap.get(key);
    }

    public static void setOnLogListener(OnLogListener listener) {
        sLogListener = listener;
    }

    public static OnLogListener getOnLogListener() {
        return sLogListener;
    }

    public static void setOnLogReportListener(OnLogReportListener listener) {
        sLogReportListener = listener;
    }

    public static OnLogReportListener getOnLogReportListener() {
        return sLogReportListener;
    }

    public static synchronized TVK_IProxyFactory getProxyFactory() {
        if (sFactory == null) {
            sFactory = new StandInProxyFactory();
        }
        return sFactory;
    }
}
