package com.tencent.ktsdk.common.core;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;

/**
 * The app-key check: gives the platform id that a verified app key grants. The means to verify a
 * key are not part of this SDK, so every key is refused and no platform id is granted.
 */
public class PlatformParser {
    private static final String TAG = "PlatformParser";

    /** The platform id of a verified key; "" for any key that cannot be verified. */
    public static String verifyAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            TVCommonLog.e(TAG, "verifyAppKey: no app key");
        } else {
            TVCommonLog.e(TAG, "verifyAppKey: app key cannot be verified, refused");
        }
        return "";
    }
}
