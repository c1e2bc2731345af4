/*
 * Receives log-report callbacks from the player SDK and routes each parameter map. A non-empty
 * "trigger_check_speed" value starts a speed check. A non-empty "invalid_vinfo_request" sends an
 * error report through MtaSdkUtils.reportEagleEye, and any other call hands the map to
 * DailyLogUpload.
 */
package com.tencent.ktsdk.report;

import android.text.TextUtils;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.Map;

/**
 * 播放器日志上报实现类
 */
public class TVK_SDKMgrOnLogReportImpl implements TVK_SDKMgr.OnLogReportListener {

    private static final String TAG = "TVK_SDKMgsrOnLogReportImpl";

	private String PLAYERSDK_INVALID_VINFO_REQUEST = "invalid_vinfo_request";
	private String PLAYERSDK_INVALID_VINFO_EXCEPTION = "invalid_vinfo_exception";
	
	private String PLAYERSDK_TRIGGER_CHECK_SPEED = "trigger_check_speed";
	
	
	public TVK_SDKMgrOnLogReportImpl(){
		
	}
	
    @Override
    public void onLogReport(Map<String, String> params) {
        TVCommonLog.i(TAG, "onLogReport");
		
		String strRequestURL = "";
		// A null map or an absent key leaves the URL empty, which selects the daily-log branch.
		if(params != null && params.containsKey(PLAYERSDK_INVALID_VINFO_REQUEST)){
			strRequestURL = params.get(PLAYERSDK_INVALID_VINFO_REQUEST);
		}

		// Independent of the branch below, so a speed check can run alongside either report.
		if(params != null && params.containsKey(PLAYERSDK_TRIGGER_CHECK_SPEED)){
			String checkSpeed = params.get(PLAYERSDK_TRIGGER_CHECK_SPEED);
			if(!TextUtils.isEmpty(checkSpeed)){
				CommonShellAPI.getmInstance().startCheckSpeed(null);
			}
		}

		if(!TextUtils.isEmpty(strRequestURL)){
			TVCommonLog.i(TAG, "onLogReport.do report playersdk json fail.");
			// params is non-null here because strRequestURL is non-empty only when params was.
			// Exception text longer than 100 characters is cut to its first 99, and a missing one
			// appears as "null" in strInfo.
			String strException = params.get(PLAYERSDK_INVALID_VINFO_EXCEPTION);
			if(strException != null && strException.length() > 100){
				strException = strException.substring(0,99);
			}
			String strInfo = "req="+ strRequestURL + ",except=" + strException;
			MtaSdkUtils.reportEagleEye(TvTencentSdk.getmInstance().getContext(), 4, "PlayerSDK", 10000, 1,
					strInfo, null, null);
		}else{
			TVCommonLog.i(TAG, "onLogReport.do report.");
			// Runs whenever no request URL was found, including when params is null, in which case
			// null is passed on.
			DailyLogUpload dailyLog = new DailyLogUpload(null);
			dailyLog.reportLogByAuto(params);
		}
    }
}
