/*
 * Handles an ad response. onReceived has TadParser parse the JSON into this object through
 * setChannelMap and setOrderMap, then routes the result by reqType. Splash and realtime results go
 * to dispatchResponse, and stream and channel results go to TadManager. Channel requests also
 * update their tags and post the registered receivers to the UI thread. The request tags added
 * with addTag are updated on success and removed in onFailed. onEmptyResponse and dispatchResponse
 * do nothing here, so subclasses override them.
 */
package com.tencent.tads.http;

import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.manager.TadExecutor;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TadHttpResponse extends TadRequestListener {
	
	protected HashMap<String, ChannelAdItem> channelMap;
	protected HashMap<String, TadOrder> orderMap;
	public int reqType;
	protected ArrayList<String> mTags = new ArrayList<String>();
	protected ArrayList<Runnable> receivedListeners;
	public final String reqId;

	public TadHttpResponse(String reqId, int reqType) {
		this.reqId = reqId;
		this.reqType = reqType;
	}
	
	@Override
	public void onReceived(String jsonStr) {
		super.onReceived(jsonStr);
		TadParser.parseAdJson(jsonStr, this);
		// Both maps must have been set by the parser; otherwise the response counts as empty.
		if (this.orderMap != null && channelMap != null) {
			switch (reqType) {
			case TadExecutor.REQ_AD_TYPE_SPLASH:
				dispatchResponse();
				break;
			case TadExecutor.REQ_AD_TYPE_STREAM:
				TadManager.addChannelAd(channelMap);
				TadManager.addOrder(orderMap);
				break;
			case TadExecutor.REQ_AD_TYPE_CHANNEL:
				// Tags are updated before the ads are added, and receivers are posted only after
				// TadManager holds the new ads.
				for (String tag : mTags) {
					TadManager.updateReqTag(tag);
				}
				TadManager.addChannelAd(channelMap);
				TadManager.addOrder(orderMap);
				if (!TadUtil.isEmpty(receivedListeners)) {
					for (Runnable r : receivedListeners) {
						// Each receiver is posted to the UI thread with no delay, in the order it
						// was added.
						TadUtil.runOnUiThread(r, 0L);
					}
				}
				break;
			case TadExecutor.REQ_AD_TYPE_REALTIME:
				dispatchResponse();
				break;
			default:
				break;
			}
		} else {
			onEmptyResponse();
		}
	}
	
	/**
	 * Hook for subclasses, called when parsing left either map null.
	 */
	public void onEmptyResponse() {
		
	}
	
	/**
	 * Hook for subclasses, called for splash and realtime responses.
	 */
	public void dispatchResponse() {
		
	}
	
	@Override
	public void onFailed() {
		super.onFailed();
		for (String tag : mTags) {
			TadManager.removeReqTag(tag);
		}
	}
	
	public void setChannelMap(HashMap<String, ChannelAdItem> channelMap) {
		this.channelMap = channelMap;
	}
	
	public void setOrderMap(HashMap<String, TadOrder> orderMap) {
		this.orderMap = orderMap;
	}
	
	public void addTag(String tag) {
		mTags.add(tag);
	}
	
	/**
	 * Ignores null, and creates the list on first use.
	 */
	public void addReceiver(Runnable r) {
		if (r != null) {
			if (receivedListeners == null) {
				receivedListeners = new ArrayList<Runnable>();
			}
			receivedListeners.add(r);
		}
	}
	
}
