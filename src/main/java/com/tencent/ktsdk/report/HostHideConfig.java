package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host configuration that the player engine gets before its start
 * (TVK_SDKMgr.setHostConfigBeforeInitSDK): the licence and the hosts of that licence, so that
 * the engine talks to the licence's servers instead of its own.
 */
public class HostHideConfig {
    private static final String TAG = "HostHideConfig";

    /** "" when there is no licence: the engine then keeps its own hosts. */
    public static String getHostConfig(String license) {
        if (TextUtils.isEmpty(license)) {
            return "";
        }
        JSONObject config = new JSONObject();
        try {
            config.put("license", license);
            config.put("video_host", CommonShellAPI.getmInstance().getLicenseDomain());
            config.put("api_host", ConfigDataMng.getInstance().getHost());
            config.put("stat_host", ConfigDataMng.getInstance().getMTAHost());
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getHostConfig, ex: " + e.toString());
        }
        return config.toString();
    }
}
