/*
 * Static entry point that starts the reporting SDK and holds settings shared with other modules.
 * init installs a crash handler, sets up logging, touches config and report parameters, and sets
 * the platform string resolved from the app key. It then, on a background thread, wires module
 * updates, records startTime and starts MtaReportService. The other methods store device
 * parameters in preferences, expose GUID and QUA values from GuidDataMng, and keep a string map
 * with lowercase keys shared by getSDKInfo, getValueFromSdk and setValue2Sdk. They also build a
 * JSON string for the player and choose a P2P memory limit.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.ExceptionHandler;
import com.tencent.ktsdk.common.core.PlatformParser;
import com.tencent.ktsdk.common.log.DailyLogUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.plugupdate.ModuleUpdateListenerImpl;
import com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance;
import com.tencent.ktsdk.projection.activity.ProjectionInstance;
import com.tencent.ktsdk.rotate.player.RotateInstance;
import com.tencent.ktsdk.vipcharge.VipchargeInstance;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KtcpMtaSdk {
    private static final String TAG = "KtcpMtaSdk";

    /**
     * Cached result of getVersInfo, built on the first call and returned unchanged after that.
     */
    private static String versInfo = "";
    /**
     * Shared key/value store, created lazily by whichever accessor runs first. setValue2Sdk stores
     * keys lowercased, and getSDKInfo writes its own fixed keys.
     */
    private static HashMap<String, String> sdkInfoMap;
    private static String packageName = "";
    /**
     * Set by setOttFlag; getOttFlag returns it directly unless it is negative.
     */
    private static int ottFlagValue = 0;
    /**
     * Wall-clock time recorded on the init background thread just before the service starts; it
     * stays zero until then.
     */
    public static long startTime = 0;

    /**
     * Because the crash handler is installed first, uncaught failures in the later steps go to the
     * crash log path. Logging then takes its debug flag from UniSDKShell, and the platform string
     * is set last from the app key.
     */
    public static void init(final Context context, String pr,
            String pt, String channelId, String grantTag) {
        TVCommonLog.i(TAG, "KtcpMtaSdk.init() call!");
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context,
                DailyLogUtils.getCrashLogPath(context), "UniSDK"));
        String logoPath = DailyLogUtils.getDailyLogPath(context);
        Log.i(TAG, "log debug: " + UniSDKShell.getmInstance().isDebug());
        TVK_SDKMgr.setDebugEnable(UniSDKShell.getmInstance().isDebug());
        openMTALog(context, UniSDKShell.getmInstance().isDebug());
        TVCommonLog.initLog(logoPath, TAG, UniSDKShell.getmInstance().isDebug());
        TVCommonLog.i(TAG, "init, logoPath: " + logoPath);
        
        ConfigDataMng.getInstance();
        MtaReportService.initMtaParam();
    	String qua = PlatformParser.verifyAppKey(TvTencentSdk.getmInstance().getAppkey());
        CommonShellAPI.getmInstance().setPlatform(qua);

        // The update listener, the init flag, startTime and the service start all run off the
        // calling thread, so they may not be done when init returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
            	UpdateLibHelper.setApplicationContext(context);
                UpdateLibHelper.getInstance().setModuleUpdateListener(
                        new ModuleUpdateListenerImpl());
                ConstUtils.isInitReport = true;
                startTime = System.currentTimeMillis();
                startService(context);
            }
        }).start();
    }

    public static void setSubModel(String model) {
    }

    /**
     * Sets the static ConstUtils values even when context is null. Each of board, model and key is
     * written to preferences only when the context exists and the value is non-empty, so an empty
     * value never overwrites a stored one.
     */
    public static void setReportParam(Context context, String board,
            String model, String mat_sdk_key) {
        ConstUtils.deviceBD = board;
        ConstUtils.deviceMD = model;
        ConstUtils.mtaAppKey = mat_sdk_key;

        if (context != null) {
            if (!TextUtils.isEmpty(model)) {
                GuidDataMng.setStringForKey(context, "box_model", model);
            }
            if (!TextUtils.isEmpty(board)) {
                GuidDataMng.setStringForKey(context, "box_board", board);
            }
            if (!TextUtils.isEmpty(mat_sdk_key)) {
                GuidDataMng.setStringForKey(context, "box_mat_key", mat_sdk_key);
            }
        }
    }

    public static String getBoxGuid(Context context) {
    	return GuidDataMng.getBoxGuid();
    }

    /**
     * Caches the package name of the SDK context after the first lookup.
     */
    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = TvTencentSdk.getmInstance().getContext()
                    .getPackageName();
        }
        return packageName;
    }

    public static String getBoxQua(Context context, String platform) {
    	return GuidDataMng.genSelfMtaQUA(context, false, platform);
    }

    public static void openMTALog(Context context, boolean isDebug) {
        ConstUtils.isOpenMtaLog = isDebug;
        MtaReportService.openMtaLog(isDebug);
    }

    /**
     * Reads box_ott_flag from preferences, with default 1, only when ottFlagValue is negative. The
     * field starts at 0, so the stored value is used only after a negative value has been set:
     * setOttFlag(-1) makes this read preferences, while setOttFlag(2) makes it return 2.
     */
    public static int getOttFlag(Context context) {
    	int flag = 1;
    	if (ottFlagValue < 0) {
    		flag = GuidDataMng.getIntForKey(TvTencentSdk.getmInstance().getContext(), "box_ott_flag", 1);
    	} else {
    		TVCommonLog.i(TAG, "###getOttFlag ottFlagValue: "+ottFlagValue);
    		flag = ottFlagValue;
    	}
        return flag;
    }
    
    public static void setOttFlag(int ottFlag){
    	ottFlagValue = ottFlag;
    }

    public static void mtaReport(Context context, String data) {
        MtaReportMng.reportMtaData(data);
    }

    /**
     * If starting the service throws, falls back to fetching a GUID directly through GuidDataMng
     * when none exists yet.
     */
    private static void startService(Context context) {
        try {
            Intent intent = new Intent(context, MtaReportService.class);
            context.startService(intent);
        } catch (Exception ex) {
        	TVCommonLog.e(TAG, "startService, ex: "+ex.toString());
        	GuidDataMng guidDataMng = new GuidDataMng(TvTencentSdk.getmInstance().getContext(), null);
        	if(!guidDataMng.isHasGUID()) {
            	TVCommonLog.e(TAG, "startService, don't exist guid, start fetch.");
            	guidDataMng.startCheckGUID(true);
            }
        }
    }

    /**
     * Builds the version summary once from the fixed shell values and each module's getVersion,
     * then returns the cached string.
     */
    public static String getVersInfo() {
        if (!TextUtils.isEmpty(versInfo)) {
            return versInfo;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("shell_versCode: " + 111);
        sb.append(", shell_vers: " + "2.1.1.1");
        sb.append(", plugin_sdk_name: " + "unisdk");
        sb.append(", plugin_sdk_versCode: " + 111);
        sb.append(", report_sdk_vers: " + MtaReportMng.getVersion());
        sb.append(", rotate_sdk_vers: "+ RotateInstance.getVersion());
        sb.append(", charge_sdk_vers: "+ VipchargeInstance.getVersion());
        sb.append(", player_sdk_vers: "+ TVK_SDKMgr.getSdkVersion());
        sb.append(", player_shell_vers: "+ KTTV_SDKMgrInstance.getVersion());
        sb.append(", project_sdk_vers: "+ ProjectionInstance.getVersion());
        versInfo = sb.toString();
        return versInfo;
    }

    /**
     * Refreshes the platform and pay_level entries on every call and returns the shared map
     * itself. Callers therefore see, and can change, the same entries that getValueFromSdk reads.
     */
    public static Map<String, String> getSDKInfo() {
        if (sdkInfoMap == null) {
            sdkInfoMap = new HashMap<String, String>();
        }
        sdkInfoMap.put("platform", CommonShellAPI.getmInstance().getPlatformId());
        sdkInfoMap.put("pay_level", "2");
        return sdkInfoMap;
    }

    /**
     * Lowercases the key before the lookup, so lookups ignore case for entries stored through
     * setValue2Sdk. An empty key and a missing key both give an empty string.
     */
    public static String getValueFromSdk(String key) {
        if (sdkInfoMap == null) {
            sdkInfoMap = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "getValueFromSdk, key is empty.");
            return "";
        }
        String tmpKey = key.toLowerCase();
        if (sdkInfoMap.containsKey(tmpKey)) {
            return sdkInfoMap.get(tmpKey);
        }
        return "";
    }

    /**
     * Keys are lowercased, so MyKey and mykey overwrite the same entry.
     */
    public static void setValue2Sdk(String key, String value) {
        if (sdkInfoMap == null) {
            sdkInfoMap = new HashMap<String, String>();
        }
        if (TextUtils.isEmpty(key)) {
        	TVCommonLog.e(TAG, "setValue2Sdk, key is empty.");
            return;
        }
        String tmpKey = key.toLowerCase();
        if (!TextUtils.isEmpty(tmpKey)) {
            sdkInfoMap.put(tmpKey, value);
        }
    }

    /**
     * Null or empty openid, access token and appid become empty strings. ChannelID, PlayScene and
     * round_play_id are added only when non-empty. On a JSONException the partly filled object is
     * still returned.
     */
    public static String getPlayerReportString(String channelid,
            String playscene, String pid) {
        JSONObject config = new JSONObject();
        try {
            String openid = TvTencentSdk.getmInstance().getOpenId();
            String access_token = TvTencentSdk.getmInstance().getAccessToken();
            String appid = TvTencentSdk.getmInstance().getAppid();
            if (TextUtils.isEmpty(openid)) {
                openid = "";
            }
            if (TextUtils.isEmpty(access_token)) {
                access_token = "";
            }
            if (TextUtils.isEmpty(appid)) {
                appid = "";
            }
            config.put("guid", GuidDataMng.getBoxGuid());
            config.put("qua",
            		GuidDataMng.genSelfMtaQUA(TvTencentSdk.getmInstance().getContext(), false, "VIDEO"));
            config.put("appid", appid);
            config.put("openid", openid);
            config.put("access_token", access_token);
            config.put("openid_type", "qq");
            if (!TextUtils.isEmpty(channelid)) {
                config.put("ChannelID", channelid);
            }
            if (!TextUtils.isEmpty(playscene)) {
                config.put("PlayScene", playscene);
            }
            if (!TextUtils.isEmpty(pid)) {
                config.put("round_play_id", pid);
            }
        } catch (JSONException e) {
        	TVCommonLog.e(TAG, e.getMessage());
        }

        return config.toString();
    }

    /**
     * Uses the p2p_max_memory preference when it is positive. Otherwise it picks a limit from
     * total memory, in the unit MtaSdkUtils returns: below 500*1024 gives 30, below 1024*1024
     * gives 80, and anything else gives 100. Example: 600000 falls in the band below 700*1024 and
     * gets 80.
     */
    public static void setP2PMemorySize() {
    	int totalMemory = MtaSdkUtils.getTotalMemory();
    	int setMemory = GuidDataMng.getIntForKey(TvTencentSdk.getmInstance().getContext(), "p2p_max_memory", -1);
    	if(setMemory > 0) {
    		TVCommonLog.i(TAG, "use config Memory");
    	} else {
    	    if (totalMemory < 500 * 1024) {
                setMemory = 30;
            } else if (totalMemory < 700 * 1024) {
                setMemory = 80;
            } else if (totalMemory < 1024 * 1024) {
            	setMemory = 80;
            } else {
            	setMemory = 100;
            }
    	}
        TVCommonLog.i(TAG, "setMemory: "+ setMemory);
        FactoryManager.getPlayManager().setMaxUseMemory(setMemory);
    }
}
