package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the outside MTA library's settings: the app key and install channel that every
 * event of StatService carries, the send strategy, and the debug log switch.
 */
public class StatConfig {
    private static volatile String sAppKey = "";
    private static volatile String sInstallChannel = "";
    private static volatile StatReportStrategy sStrategy = StatReportStrategy.INSTANT;
    private static volatile boolean sDebug = false;

    public static void setAppKey(Context context, String appKey) {
        sAppKey = appKey == null ? "" : appKey;
    }

    public static void setInstallChannel(Context context, String channel) {
        sInstallChannel = channel == null ? "" : channel;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        sStrategy = strategy;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    static String getAppKey() {
        return sAppKey;
    }

    static String getInstallChannel() {
        return sInstallChannel;
    }

    static boolean isDebugEnable() {
        return sDebug;
    }
}
