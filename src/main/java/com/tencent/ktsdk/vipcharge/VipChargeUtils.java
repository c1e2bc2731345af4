package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The VIP part's helpers: the box guid kept for the login pages, the network state and a blocking
 * HTTP GET for the VIP CGIs.
 */
public class VipChargeUtils {
    private static final String TAG = "VipChargeUtils";
    private static final String PREFS_NAME = "vipcharge_pref";
    private static final String KEY_GUID = "guid";
    private static final int TIMEOUT_MS = 10 * 1000;

    public static void saveGuidByPref(Context context, String guid) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_GUID, guid == null ? "" : guid);
        editor.commit();
    }

    /** The guid saved at init, or the SDK's guid when none was known then. */
    public static String getLocalGuid(Context context) {
        String guid = context == null ? ""
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_GUID, "");
        return TextUtils.isEmpty(guid) ? TvTencentSdk.getmInstance().getGuid() : guid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs the url, sending cookie (when not null) as the Cookie header. Returns the body of a 200
     * answer, "" on any failure.
     */
    public static String connentUrl(String url, String cookie) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                TVCommonLog.e(TAG, "connentUrl http code: " + conn.getResponseCode());
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "connentUrl failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
