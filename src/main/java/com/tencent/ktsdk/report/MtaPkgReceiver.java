/*
 * Broadcast receiver plus static helpers for init parameters kept in the mta_sdk_pref preferences.
 * onReceive marks a boot for reporting on the boot-completed action. On the package's own log
 * action it turns on MTA logging and prints version info. saveUserInitParam stores pt, pr, channel
 * and grant as one JSON string, which getUserInitParam returns without parsing.
 */
package com.tencent.ktsdk.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ktsdk.common.log.TVCommonLog;

import org.json.JSONObject;

public class MtaPkgReceiver extends BroadcastReceiver {
    public final static String TAG = "MtaPkgReceiverUniSDK";
    private final static String ACTION_OPEN_MTA_LOG = "com.tencent.ktsdk.report.OPEN_MTA_LOG";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores broadcasts that have no action; actions are compared ignoring case.
        if(intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        TVCommonLog.d(TAG, "action: " + action);
        if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
        	ConstUtils.isBootReport = true;
        } else if (ACTION_OPEN_MTA_LOG.equalsIgnoreCase(action)) {
            KtcpMtaSdk.openMTALog(context, true);
            Log.i(TAG, "versionInfo: " + KtcpMtaSdk.getVersInfo());
        }
    }
    
    /**
     * Opens the preferences with MODE_MULTI_PROCESS so other processes reading the same file can
     * pick up the committed value; failures are only logged.
     */
    public static void saveUserInitParam(Context context, String pt, String pr, String chid, String grant) {
        if(context != null) {
            try {
                SharedPreferences settings = context.getSharedPreferences("mta_sdk_pref",
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);  
                SharedPreferences.Editor editor = settings.edit();
                JSONObject config = new JSONObject();
                config.put("init_pt", pt);
                config.put("init_pr", pr);
                config.put("init_chid", chid);
                config.put("init_grant", grant);
                editor.putString("user_init_param",  config.toString());
                editor.commit();
            } catch(Exception ex) {
                TVCommonLog.e(TAG, "saveUserInitParam, ex: "+ ex.toString());
            }
        }
    }
    
    /**
     * Returns an empty string when context is null or nothing has been saved.
     */
    public static String getUserInitParam(Context context) {
        String ret = "";
        if(context != null) {
            SharedPreferences settings = context.getSharedPreferences("mta_sdk_pref",
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            ret = settings.getString("user_init_param", "");
        }
        return ret;
    }
}
