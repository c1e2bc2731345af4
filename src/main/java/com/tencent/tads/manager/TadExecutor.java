/*
 * Builds ad-fetch requests and hands them to TadHttpService: each request gets a fresh UUID as
 * request id, a JSON body from createJsonParam posted to the lview URL, and a TadHttpResponse
 * listener keyed by that id and the request type. Splash and stream requests are sent at once,
 * while channel requests are collected in shared static state for 500 ms and merged into one
 * request whose response carries each channel's tag and callback. loadSplashFodders refreshes and
 * preloads splash images, videos and H5 assets on a background thread after a delay.
 */
package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.http.TadHttpRequest;
import com.tencent.tads.http.TadHttpResponse;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TadExecutor {

	private static final String TAG = "AdExecutor";

	public static final int REQ_AD_TYPE_SPLASH = 1;
	public static final int REQ_AD_TYPE_STREAM = 2;
	public static final int REQ_AD_TYPE_CHANNEL = 3;
	public static final int REQ_AD_TYPE_REALTIME = 4;

	/**
	 * Channels waiting for the next merged request; an empty list means no merge is scheduled.
	 */
	private static ArrayList<String> channelList = new ArrayList<String>();
	/**
	 * Callback per pending channel, consumed and removed by mergeChannelRequest.
	 */
	private static HashMap<String, Runnable> channelRequestMap = new HashMap<String, Runnable>();


	/**
	 * 发送开屏广告请求
	 */
	public static void requestSplashAd() {
		SLog.d(TAG, "requestSplashAd");
		TadHttpRequest req = new TadHttpRequest();
		String requestId = TadUtil.getUUID();
		JSONObject json = createJsonParam(REQ_AD_TYPE_SPLASH,
				null, requestId);
		req.setUrl(TadConfig.getInstance().getLviewUrl());
		req.setPostJson(json.toString());
		TadHttpResponse response = new TadHttpResponse(
				requestId, REQ_AD_TYPE_SPLASH);
		req.setListener(response);
		TadHttpService.getInstance().addRequestTask(req);
	}

	/**
	 * 发起信息流请求
	 * @param channelList
	 * 订阅列表
	 */
	public static void requestStreamAd(ArrayList<String> channelList) {
		SLog.d(TAG, "requestStreamAd");
		if (channelList == null || channelList.isEmpty()) {
			SLog.d(TAG, "channelList is null or empty");
			return;
		}
		SLog.d(TAG, "requestStreamAd channelList: " + channelList);
		TadHttpRequest req = new TadHttpRequest();
		ArrayList<String> channels = new ArrayList<String>();
		// Null channels become "-1" and duplicates are dropped in first-seen order, e.g. [null,
		// "a", "-1"] becomes ["-1", "a"].
		for(String channel : channelList){
			if(channel == null){
				channel = "-1";
			}
			if(!channels.contains(channel)){
				channels.add(channel);
			}
		}
		SLog.d(TAG,"channels: "+ channels);
		if(channels == null || channels.isEmpty()) return;
		String requestId = TadUtil.getUUID();
		JSONObject json = createJsonParam(REQ_AD_TYPE_STREAM, channels, requestId);
		req.setUrl(TadConfig.getInstance().getLviewUrl());
		req.setPostJson(json.toString());
		TadHttpResponse response = new TadHttpResponse(requestId, REQ_AD_TYPE_STREAM);
		req.setListener(response);
		TadHttpService.getInstance().addRequestTask(req);
	}

	/**
	 * 发起频道请求
	 * @param channelID
	 * 频道号
	 * @param requestlistener
	 * 请求完成后的回调
	 */
	public static void requestChannelAd(String channelID, Runnable requestlistener){
		SLog.d(TAG, "requestChannelAd channel: " + channelID);
		// Only the first call in a window schedules the merge 500 ms later; later calls just join
		// the pending list.
		if (channelList.size() == 0) {
			TadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mergeChannelRequest();
				}
			}, 500);
		}
		// A channel already pending keeps its first callback; a repeat call's listener is not
		// stored.
		if(!channelList.contains(channelID)){
			channelList.add(channelID);
			channelRequestMap.put(channelID, requestlistener);
		}
	}

	/**
	 * 合并频道请求，防止同一时刻，多个频道同时发起请求
	 */
	private static void mergeChannelRequest(){
		TadHttpRequest req = new TadHttpRequest();
		// Copies the pending list so the request body and the loop below work on one fixed set of
		// channels.
		ArrayList<String> channels = new ArrayList<String>(channelList);
		SLog.d(TAG, "mergeChannelRequest channels: " + channels);
		String requestId = TadUtil.getUUID();
		JSONObject json = createJsonParam(REQ_AD_TYPE_CHANNEL, channels, requestId);
		req.setUrl(TadConfig.getInstance().getLviewUrl());
		req.setPostJson(json.toString());
		TadHttpResponse response = new TadHttpResponse(requestId, REQ_AD_TYPE_CHANNEL);
		req.setListener(response);
		for(String channel : channels){
			Runnable r = channelRequestMap.get(channel);
			response.addTag(channel);
			response.addReceiver(r);
			// Removing each entry keeps the map in step with channelList, which is cleared below
			// so the next requestChannelAd schedules a fresh merge.
			channelRequestMap.remove(channel);
		}
		TadHttpService.getInstance().addRequestTask(req);
		channelList.clear();
	}

	/**
	 * 生成请求的json
	 * @param reqAdType
	 * @param channelList
	 * @param reqId
	 * @return
	 */
	private static JSONObject createJsonParam(int reqAdType,
			ArrayList<String> channelList,String reqId) {
		JSONObject json = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject slotJson = new JSONObject();
			// adtype is 2 for splash and 1 for every other type, including unknown ones, which
			// also get an empty slot array.
			int adType = 1;
			if(reqAdType == REQ_AD_TYPE_SPLASH){
				adType = 2;
				slotJson.put("loid", String.valueOf(TadUtil.LOID_SPLASH));
				slotJson.put("posw", TadUtil.sWidth);
				slotJson.put("posh", TadUtil.sHeight);
				jsonArray.put(slotJson);
			}
			else if (reqAdType == REQ_AD_TYPE_STREAM){
				adType = 1;
				slotJson.put("loid", String.valueOf(TadUtil.LOID_NEWS_FLOW));
				// Channels are joined with commas, e.g. ["a", "b"] gives "a,b".
				slotJson.put("channel",TextUtils.join(",", channelList));
				jsonArray.put(slotJson);
			}
			else if(reqAdType == REQ_AD_TYPE_CHANNEL){
				adType = 1;
				ArrayList<Integer> loidList = getLoidList();
				// A channel request asks for the news-flow and focus positions in one slot, joined
				// as a comma-separated loid string.
				slotJson.put("loid", TextUtils.join(",", loidList));
				slotJson.put("channel",TextUtils.join(",", channelList));
				jsonArray.put(slotJson);
			}
			JSONObject extJson = new JSONObject();
			JSONObject mobJson = new JSONObject();
			// The request id is also sent inside ext.mob in the form produced by
			// TadUtil.getEncryptDataStr.
			mobJson.put("mobstr", TadUtil.getEncryptDataStr(reqId));
			extJson.put("mob", mobJson);
			json.put("adtype", adType);
			json.put("pf", SystemUtil.getPf());
			json.put("chid", AdSetting.getChidValue());
			json.put("appversion", AdSetting.getAppVersion());
			json.put("slot", jsonArray);
			json.put("ext", extJson);
			String qq = TadUtil.getQq();
			// uin is added only for a non-null, non-empty QQ number.
			if (qq != null && !"".equals(qq)) {
				json.put("uin", qq);
			}
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned and sent.
			SLog.e(e.getLocalizedMessage());
		}
		return json;
	}

	/**
	 * 获取用户订阅列表（当前返回空列表）
	 * @return
	 */
	public static ArrayList<String> getChannelList() {
		ArrayList<String> chList = new ArrayList<String>();
		return chList;
	}

	/**
	 * 合并信息流信息位和图文信息位
	 * @return
	 */
	private static ArrayList<Integer> getLoidList() {
		ArrayList<Integer> loidList = new ArrayList<Integer>();
		loidList.add(TadUtil.LOID_NEWS_FLOW);
		loidList.add(TadUtil.LOID_FOCUS);
		return loidList;
	}
	
	public static void loadSplashFodders(final ArrayList<TadOrder> orderList){
		final Thread t = new Thread(){
			@Override
			public void run() {
				
				// Each manager's cache is updated before any loading, even when orderList is
				// empty.
				TadImageManager.get().updateCache();
				TadVideoManager.get().updateCache();
				TadH5Manager.get().updateCache();
				
				if (!TadUtil.isEmpty(orderList)) {
					SLog.d(TAG, "try to load:" + String.valueOf(orderList));
					TadImageManager.get().loadResource(orderList);
					TadVideoManager.get().loadResource(orderList);
					TadH5Manager.get().loadResource(orderList);
				}
				
			}
		};
		// The thread starts 5000 ms after this call, via the UI-thread scheduler.
		TadUtil.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				t.start();
			}
		}, 5000);
	}
}
