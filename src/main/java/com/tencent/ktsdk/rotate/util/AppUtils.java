/*
 * Reads and writes the video definition choice under the key "video_definition" in the default
 * SharedPreferences, so both methods must keep using the same key.
 */
package com.tencent.ktsdk.rotate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppUtils {
    private static final String TAG = "AppUtils";
    public static final int CHANNEL_ID_DEFAULT = 10009;
    
    /**
     * 读取当前系统的清晰度
     */
    public static String getSystemDefinitionSetting(Context ctx) {
        // "auto" is returned both when no value is stored and when reading throws.
        String vFormat = "auto";
        try {
            SharedPreferences mSharedPre = PreferenceManager.getDefaultSharedPreferences(ctx);
            vFormat = mSharedPre.getString("video_definition", "auto");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return vFormat;
    }

    /**
     * 写入清晰度设置
     */
    public static void setSystemDefinitionSetting(String definition, Context ctx) {
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("video_definition", definition).commit();
    }
}
