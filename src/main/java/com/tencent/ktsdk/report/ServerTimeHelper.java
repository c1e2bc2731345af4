/*
 * Singleton that fetches a server timestamp and keeps report state persisted through GuidDataMng:
 * the last report date and a per-package live-time map. getServerTimeInfo zeroes serverTime and
 * starts a thread that builds the checktime URL, sends an Apache HttpClient GET and parses the
 * reply. The first valid timestamp is stored and triggers ReportAppMng.reportForgroundApp. The
 * constructor loads the saved date and live times when the SDK context exists, setters write back
 * at once, and clearData wipes both in memory and in storage. spanTime is read lazily from stored
 * config and clamped.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeHelper {
	private static final String TAG = "ServerTimeHelper";
	
	/**
	 * volatile for the double-checked locking in getInstance.
	 */
	private static volatile ServerTimeHelper mInstance = null;
	/**
	 * Empty array used only as the monitor for creating the instance.
	 */
	private static byte[] lock = new byte[]{};
	/**
	 * Fallback endpoint, used when the configured host is empty or has no dot.
	 */
	private static String checkTimeUrl = "http://vv.play.aiseet.atianqi.com/checktime";
	/**
	 * 0 means no timestamp yet. getServerTimeInfo resets it to 0, and parseOutput stores a value
	 * only while it is 0.
	 */
	private volatile long serverTime = 0;//上次获取到的server时间戳
	
	//以下是和服务器通用网络时间同步的相关逻辑
	private String lastDate = ""; //记录上次上报的日期
	/**
	 * Stays 0 until getSpanTime first loads it from storage.
	 */
	private int spanTime = 0;//上报的 时间间隔，单位 s，如果服务器配置了就用，否则用默认值5s
	
	/**
	 * Not persisted; the constructor sets it to true, and only setIsCanReport changes it.
	 */
	private boolean isCanReport = true;  //是否可以上报

	/**
	 * Maps a package name to a live time and is mirrored to storage under APP_LIVE_TIME as a JSON
	 * array.
	 */
	private HashMap<String, Integer> appLiveTimeMap = new HashMap<String, Integer>();
	
	private final String LAST_DATE_VALUE = "last_date_value";
	private final String APP_LIVE_TIME = "app_live_time";
	
	/**
	 * Replaces any earlier value for the package and rewrites the whole stored array on every
	 * call.
	 */
	public void setAppLiveTime(String appPkg, int liveTime){
		if(appLiveTimeMap == null){
			appLiveTimeMap = new HashMap<String, Integer>();
		}
		appLiveTimeMap.put(appPkg, liveTime);
		
		saveAppLiveTime();
	}
	
	/**
	 * A missing package reads as 0. initSaveData drops saved entries at or below 0, so after a
	 * reload those also read as 0.
	 */
	public int getAppLiveTime(String appPkg){
		if(appLiveTimeMap == null){
			appLiveTimeMap = new HashMap<String, Integer>();
		}
		return appLiveTimeMap.containsKey(appPkg) ? appLiveTimeMap.get(appPkg) : 0;
	}
	
	public boolean isCanReport(){
		return isCanReport;
	}
	
	public void setIsCanReport(boolean isReport){
		this.isCanReport = isReport;
	}
	
	/**
	 * Updates memory and storage together under LAST_DATE_VALUE.
	 */
	public void setLastDate(String date){
		lastDate = date;
		GuidDataMng.setStringForKey(TvTencentSdk.getmInstance().getContext(), LAST_DATE_VALUE, lastDate);
	}
	
	public String getLastDate(){
		return lastDate;
	}
	
	/**
	 * A cached value above 1 is returned directly. Otherwise the stored "msg_report_span_cfg"
	 * (default 5) is loaded, and anything at or below 3 or at or above 40 becomes 5: stored 10
	 * gives 10, while stored 3 or 45 gives 5. Every result is then between 4 and 39, so the load
	 * happens once.
	 */
	public int getSpanTime(){
		if (spanTime > 1) {
			return spanTime;
		} else {
			spanTime = GuidDataMng.getIntForKey(TvTencentSdk.getmInstance().getContext(), "msg_report_span_cfg", 5);
			if(spanTime <= 3 || spanTime >= 40){
				spanTime = 5;
			}
			return spanTime;
		}
	}
	
	public static ServerTimeHelper getInstance() {
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new ServerTimeHelper();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * If the SDK context is still null at creation, saved data is not loaded and stays empty for
	 * the singleton's life.
	 */
	private ServerTimeHelper(){
		serverTime = 0;
		isCanReport = true;
		
		Context contxt = TvTencentSdk.getmInstance().getContext();
		if(contxt != null){
			initSaveData(contxt);
		}
	}
	
	public long getServerTime() {
		return serverTime;
	}
	
	/**
	 * Resets lastDate and the map, and clears storage only when a context exists; serverTime,
	 * spanTime and isCanReport are left as they are.
	 */
	public void clearData(){
		lastDate = "";
		if(appLiveTimeMap != null) appLiveTimeMap.clear();
		
		Context contxt = TvTencentSdk.getmInstance().getContext();
		if(contxt != null){
			GuidDataMng.setStringForKey(TvTencentSdk.getmInstance().getContext(), LAST_DATE_VALUE, "");
			GuidDataMng.setStringForKey(TvTencentSdk.getmInstance().getContext(), APP_LIVE_TIME, "");
		}
	}
	
	/**
	 * Appends otype=json, a new Math.random value as randnum on every request, the stored guid and
	 * Q-UA to the base URL.
	 */
	private String getServerTimeUrl() {
		String qua = GuidDataMng.genSelfMtaQUA(TvTencentSdk.getmInstance().getContext(), true, "");
		String appGuid = GuidDataMng.getStringForKey(TvTencentSdk.getmInstance().getContext(), "box_guid", "");
		String requestUrl = getBaseUrl()//url
				+ "?"
				+ "otype=json" //返回json
				+ "&randnum="+ String.valueOf(Math.random())
				+ "&guid=" + appGuid
				+ "&Q-UA=" + qua;
		return requestUrl;
	}

	private String getBaseUrl(){
		String retUrl = "";
		String host = ConfigDataMng.getInstance().getHost();
		if(TextUtils.isEmpty(host)){  //默认地址
			retUrl = checkTimeUrl;
		}else{
			if(host.indexOf(".") == -1){
				retUrl = checkTimeUrl;
			}else{
				host = host.substring(host.indexOf(".") + 1);
				retUrl = "http://vv." + host + "/checktime";
			}
		}
		return retUrl;
	}

	/**
	 * Uses 5-second connection and socket timeouts and parses only a 200 response. Other statuses
	 * and exceptions are logged and leave serverTime at 0. shutdown in finally releases the
	 * client's connections on every path.
	 */
	private void getRequestInfo(String requestUrl) {

		HttpClient httpclient = new DefaultHttpClient();
		try {
			TVCommonLog.i(TAG, "requestUrl:" + requestUrl);
			HttpGet httpGet = new HttpGet(requestUrl);
			httpclient.getParams().setParameter("http.connection.timeout", 5000);
			httpclient.getParams().setParameter("http.socket.timeout", 5000);
			HttpResponse response = httpclient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				InputStream is = entity.getContent();
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				// Decodes the bytes with the platform default charset.
				String jsonResult = baos.toString(); // 获取到的结果
				baos.close();
				is.close();
				
				parseOutput(jsonResult);
			}
		} catch (ClientProtocolException e) {
			TVCommonLog.e(TAG, "getRequestInfo e: " + e.toString());
		} catch (Exception ex) {
			TVCommonLog.e(TAG,"getRequestInfo ex: " + ex.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Strips an optional "QZOutputJson=" prefix, then requires "s" equal to "o" and a "t" field:
	 * QZOutputJson={"s":"o","t":12345} stores 12345. A missing "s" throws JSONException, which is
	 * logged.
	 */
	private void parseOutput(String jsonResult) {
		try {
			TVCommonLog.i(TAG, "parseOutput jsonResult: " + jsonResult);
			jsonResult = escapeQZOutputJson(jsonResult);
			JSONObject serverObj = new JSONObject(jsonResult);
			if("o".equals(serverObj.getString("s")) && serverObj.has("t")){
				// Only the first timestamp after a reset is kept, and only that one triggers
				// reportForgroundApp; a reply arriving while serverTime is nonzero is ignored.
				if(serverTime == 0){
					serverTime = serverObj.getLong("t");
					TVCommonLog.i(TAG, "parseOutput serverTime: " + serverTime);
					
					ReportAppMng.reportForgroundApp();
				}else{
					TVCommonLog.i(TAG, "parseOutput serverTime is 0");
				}
			}
		} catch (JSONException e) {
			TVCommonLog.e(TAG,"parseOutput get serverTime error, e: "+ e.toString());
		}
	}

	//获取服务器的时间戳
	public void getServerTimeInfo() {
		// Reset before the thread starts, so getServerTime returns 0 until the new reply is parsed
		// and parseOutput will accept it.
		serverTime = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getRequestInfo(getServerTimeUrl());
			}
		}).start();
	}

	/**
	 * Returns the input unchanged, null included, when the prefix is absent.
	 */
	private String escapeQZOutputJson(String jsonFrag) {
		final String cmdHead = "QZOutputJson=";
		if (jsonFrag != null && jsonFrag.startsWith(cmdHead)) {
			jsonFrag = jsonFrag.substring(cmdHead.length());
		}
		return jsonFrag;
	}
	
	/**
	 * Rebuilds the map from the stored JSON array, skipping entries with an empty app_pkg or a
	 * live_time at or below 0. A malformed entry is logged and stops the loop, keeping the entries
	 * added before it.
	 */
	private void initSaveData(Context context){
		lastDate = GuidDataMng.getStringForKey(context, LAST_DATE_VALUE, "");
		if(appLiveTimeMap == null){
			appLiveTimeMap = new HashMap<String, Integer>();
		}
		String appLive = GuidDataMng.getStringForKey(context, APP_LIVE_TIME, "");
		if(!TextUtils.isEmpty(appLive)){
			try{
				JSONArray pkgTimeJson = new JSONArray(appLive);
				if(pkgTimeJson == null || pkgTimeJson.length() < 1){
					return;
				}
				
				for (int i = 0; i < pkgTimeJson.length(); i++) {
					JSONObject jsonObject = pkgTimeJson.getJSONObject(i);
					String pkgAppNameKey = jsonObject.optString("app_pkg", "");
					int pkgAppLiveTime = jsonObject.optInt("live_time", 0);
					if(!TextUtils.isEmpty(pkgAppNameKey) && pkgAppLiveTime > 0){
						appLiveTimeMap.put(pkgAppNameKey, pkgAppLiveTime);
					}
				}  
			}catch(Exception ex){
				TVCommonLog.e(TAG,"initSaveData ex: " + ex.toString());
			}
		}
	}
	
	//[{"app_pkg":"","live_time":""},{"app_pkg":"","live_time":""}]
	private void saveAppLiveTime(){
		if(appLiveTimeMap == null){
			GuidDataMng.setStringForKey(TvTencentSdk.getmInstance().getContext(), APP_LIVE_TIME, "");
		}else{
			try{
				JSONArray pkgAppsJSON = new JSONArray();
				JSONObject pkgAppJson = new JSONObject();
				Set<String> keys = appLiveTimeMap.keySet();
				for (String string : keys) {   //设置json
					pkgAppJson.put("app_pkg", string);
					pkgAppJson.put("live_time", appLiveTimeMap.get(string));
					
					//每项需要重新创建对象，否则数组中各项是同一个对象
					pkgAppsJSON.put(pkgAppJson);
					pkgAppJson = new JSONObject();
				}  
				GuidDataMng.setStringForKey(TvTencentSdk.getmInstance().getContext(), APP_LIVE_TIME, pkgAppsJSON.toString());
			}catch(Exception ex){
				TVCommonLog.e(TAG,"saveAppLiveTime ex: " + ex.toString());
			}
		}
	}
}
