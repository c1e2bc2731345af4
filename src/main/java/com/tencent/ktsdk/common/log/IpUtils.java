package com.tencent.ktsdk.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.utils.QQLiveUtils;

/**
 * The box's IP address for logs and reports: found once and kept, found again when refresh is
 * asked for.
 */
public class IpUtils {
    private static final String TAG = "IpUtils";

    private static String sIp = "";

    public static synchronized String getIP(Context context, boolean refresh) {
        if (refresh || TextUtils.isEmpty(sIp)) {
            sIp = QQLiveUtils.getLocalIpAddress();
            TVCommonLog.i(TAG, "getIP: " + sIp);
        }
        return sIp;
    }
}
