package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

/**
 * The player's global settings: the application context (set when the player SDK inits), the
 * user's upc, the box's OTT flag and the extra info the SDK adds to the player's requests.
 */
public class TencentVideo {
    public static String upc = "";
    private static Context sContext;
    private static int sOttFlag;
    private static String sExtraInfo = "";

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setApplicationContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static int getOttFlag() {
        return sOttFlag;
    }

    public static void setOttFlag(int ottFlag) {
        sOttFlag = ottFlag;
    }

    public static String getExtraInfo() {
        return sExtraInfo;
    }

    public static void setExtraInfo(String extraInfo) {
        sExtraInfo = extraInfo == null ? "" : extraInfo;
    }
}
