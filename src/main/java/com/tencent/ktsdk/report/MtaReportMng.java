/*
 * Turns JSON report strings into custom key-value events sent through StatService, and sets up
 * report parameters for KtcpMtaSdk. A static report call parses the event JSON, picks a begin, end
 * or plain event from its type, and passes a Properties set built by parseKV. That set merges
 * fixed default fields, the caller's "data" fields and identity fields taken from GuidDataMng,
 * KtcpMtaSdk and the SDK singleton. Events are sent with the SDK singleton's context, not the
 * instance context.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.ReportInterface;
import com.tencent.stat.StatService;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 上报管理类，负责上报统一接口
 */
public class MtaReportMng implements ReportInterface {
	private Context context;
	private static final String TAG = "MtaReportMng";
	public static final String SECOND_MARKET = "SMARKET";
	/**
	 * Version string returned by getVersion; never changed within this class.
	 */
	private static String report_sdk_ver = "V2.0.4";
	
	public MtaReportMng(Context c){
		context = c;
	}
	
    /**
     * Prefers the context given to the constructor and falls back to the SDK singleton's context;
     * when both are null, no report parameters are set.
     */
    public void init(String boxGUID, String qua, String mtaAppKey) {
		if (context != null) {
	        KtcpMtaSdk.setReportParam(context, boxGUID, qua, mtaAppKey);
		}
		else {
			Context tmp = TvTencentSdk.getmInstance().getContext();
			if (tmp != null) {
				KtcpMtaSdk.setReportParam(tmp, boxGUID, qua, mtaAppKey);
			}
		}
    }

    public void mtaReport(String data) {
	    KtcpMtaSdk.mtaReport(context, data);
    }

	public static String getVersion() {
	    return report_sdk_ver;
    }
	
    /**
     * Stops with a log line when the SDK singleton has no context, since every send below needs
     * it; otherwise it reports with full logging.
     */
    public static void reportMtaData(String reportData) {
    	if (!TextUtils.isEmpty(reportData)) {
			if (TvTencentSdk.getmInstance().getContext() == null) {
				TVCommonLog.i(TAG, "TvTencentSdk.getmInstance().getContext() is null");
				return;
			} 
    		reportMtaData(reportData, false);
    	}
    }
    
    /**
     * When isCloseSubLog is true, the raw payload and data are not logged and only the event id is
     * logged at debug level.
     */
    public static void reportMtaData(String reportData, boolean isCloseSubLog) {
    	if (!TextUtils.isEmpty(reportData)) {
	        if (!isCloseSubLog) {
	        	TVCommonLog.i(TAG, "reportMtaData, reportData: " + reportData);
	        }
	        try {
		        JSONObject reportDataOb = new JSONObject(reportData);
		        // Input lacking either key is dropped with no log line.
		        if (reportDataOb.has("event_type") && reportDataOb.has("event_id")) {
		        	String event_id = reportDataOb.optString("event_id", "");
		        	// A missing or non-numeric type yields 3, which falls to the plain key-value
		        	// case; for example {"event_type":2,"event_id":"e"} sends an end event for
		        	// "e".
		        	int event_type = reportDataOb.optInt("event_type", 3);
		            String pr = reportDataOb.optString("pr", "VIDEO");
		            
		            String dataOb = reportDataOb.optString("data");
		            String report = "";
		            if (!isCloseSubLog) {
		            	TVCommonLog.i(TAG, "reportMtaData, dataOb: " + dataOb);  
		            }
		            else {
		            	TVCommonLog.d(TAG, "reportMtaData, eventId: " + event_id);  
		            }
		            if (dataOb != null){
		            	report = dataOb.toString();
		            }
		            switch (event_type) {
		                case 1:
		                	reportBeginEvent(event_id, pr, report);
		                	break;
		                case 2:
		                	reportEndEvent(event_id, pr, report);
		                	break;
		                default:
		                	reportKvEvent(event_id, pr, report);
		                	break;
		            }
		        }
	        } catch (Exception ex) {
	        	TVCommonLog.e(TAG, "reportMtaData, ex: " + ex.toString());
	        }
    	}
	}
    
    /**
     * Defaults are set first, so same-named keys in the report replace them, while the five fields
     * set after the loop always override any report value.
     */
    private static Properties parseKV(String pr, String report) {
		String openid = GuidDataMng.getOpenId();
		String access_token = GuidDataMng.getAccessToken();
		String appid = TvTencentSdk.getmInstance().getAppid();
		if (TextUtils.isEmpty(appid)) {
			appid = "";
		}
        Properties prop = new Properties();
        prop.setProperty("openid_type", "");
        prop.setProperty("openid", openid);
        prop.setProperty("page_step", "");
        prop.setProperty("page_id", "");
        prop.setProperty("access_token", access_token);
        prop.setProperty("ref_page_id", "");
        prop.setProperty("pull_from", "100700");
        prop.setProperty("appid", appid);
        TVCommonLog.i(TAG, "parseKV, pr: " + pr); 
        if (!TextUtils.isEmpty(report)){
	        try {
		        JSONObject reportOb = new JSONObject(report);
		        Iterator<?> iter = reportOb.keys();
		        while (iter.hasNext()) {
		        	String key = iter.next().toString();
		        	if (key != null && !"".equals(key)){
		        		// Copies each top-level key as text; a parse failure partway through keeps
		        		// the keys already copied.
		        		prop.setProperty(key, reportOb.getString(key));
		        	}
		        }
	        } catch (Exception ex) {
	        	TVCommonLog.e(TAG, "parseKV, ex: " + ex.toString());
	        }
        } 
        prop.setProperty("guid", GuidDataMng.getBoxGuid());
        prop.setProperty("qua", GuidDataMng.genSelfMtaQUA(TvTencentSdk.getmInstance().getContext(), false, pr));
        prop.setProperty("apk_name", KtcpMtaSdk.getPackageName());
        prop.setProperty("eth_mac", MtaSdkUtils.getEthMac(TvTencentSdk.getmInstance().getContext()));
        prop.setProperty("all_sdk_vers", KtcpMtaSdk.getVersInfo());
        return prop;
    }
	
	private static void reportKvEvent(String eventID, String pr, String report){
		StatService.trackCustomKVEvent(TvTencentSdk.getmInstance().getContext(), eventID, parseKV(pr, report));
	}
	
	private static void reportBeginEvent(String eventID, String pr, String report){
		StatService.trackCustomBeginKVEvent(TvTencentSdk.getmInstance().getContext(),	eventID, parseKV(pr, report));
	}
	
	private static void reportEndEvent(String eventID, String pr, String report){
		StatService.trackCustomEndKVEvent(TvTencentSdk.getmInstance().getContext(), eventID, parseKV(pr, report));
	}

}
