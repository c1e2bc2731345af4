package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.net.Uri;

import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONObject;

/**
 * Blocking calls to the sign-in server about an account's access token. Run them off the main
 * thread.
 */
public class TokenUtils {
    private static final String TAG = "TokenUtils";

    /** Asks the server for a new token for this account; "" when it gives none. */
    public static String getTokenByHttpReqeust(Context context, String openid, String accessToken) {
        String url = UrlConstants.getRefreshTokenURL() + "&openid=" + Uri.encode(openid)
                + "&access_token=" + Uri.encode(accessToken);
        String content = VipChargeUtils.connentUrl(url, null);
        try {
            JSONObject json = new JSONObject(content);
            if (json.getInt("ret") == 0) {
                return json.optString("access_token", "");
            }
            TVCommonLog.e(TAG, "getTokenByHttpReqeust ret: " + json.getInt("ret"));
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getTokenByHttpReqeust: " + e.getMessage());
        }
        return "";
    }

    /** True unless the server answers that the token is still valid. */
    public static boolean isTokenExpired(Context context, String accessToken) {
        String url = UrlConstants.getCheckTokenURL() + "&access_token=" + Uri.encode(accessToken);
        String content = VipChargeUtils.connentUrl(url, null);
        try {
            JSONObject json = new JSONObject(content);
            return json.getInt("ret") != 0 || json.getInt("expired") != 0;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isTokenExpired: " + e.getMessage());
        }
        return true;
    }
}
