/*
 * Requests splash ads using today's date as the channel and handles the result in one of two ways,
 * chosen by the play-round type. For SDK preload it caches the returned splash items and orders
 * and prunes expired orders. It also refreshes the image, video and H5 caches and starts loading
 * their resources. For lview preload it matches the item for the waiting loader's channel against
 * earlier cached orders, and gives the loader either a copied order or an empty item. The slot's
 * rot list and onAdHit read what setCacheData and setLoader provide.
 */
package com.tencent.tads.lview;

import android.text.TextUtils;

import com.tencent.tads.cache.TadCache;
import com.tencent.tads.cache.TadStat;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.fodder.TadH5Manager;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.http.TadParser;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.manager.TadExecutor;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开屏广告数据请求
 */
public class SplashLview extends RealTimeLview {

	private static final String TAG = "SplashLview";

	private TadCacheSplash mCacheData;
	private SplashAdLoader mLoader;

	public SplashLview(String reqId, int playRoundType) {
		// The inherited channel field holds today's date here, not a channel name.
		super(reqId, TadUtil.getTodayDate(), TadUtil.LOID_SPLASH);

		// reqType replaces the realtime type passed to the base constructor.
		reqType = TadExecutor.REQ_AD_TYPE_SPLASH;
		playRountType = playRoundType;

		if (playRountType == PLAY_ROUND_LVIEW_PRE_LOAD) {
			// Preload requests are tagged "lv-sp"; tryToResetSrc may later retag them.
			setAdtyString("lv-sp");
		}
	}

	public void setCacheData(TadCacheSplash cacheData) {
		mCacheData = cacheData;
	}

	public void setLoader(SplashAdLoader loader) {
		mLoader = loader;
	}

	private void tryToResetSrc() {
		// Retags to "lv-spot" only for lview preload, when a loader is set and is no longer
		// waiting.
		if (playRountType == RealTimeLview.PLAY_ROUND_LVIEW_PRE_LOAD
				&& mLoader != null && !mLoader.isWaiting) {
			setAdtyString("lv-spot");
		}
	}

	@Override
	public void onFailed() {
		// Retagging runs first, then the base path records 909 and notifies the listener.
		tryToResetSrc();
		super.onFailed();
	}

	@Override
	public void onReceived(String json) {
		TadParser.parseAdJson(json, this);

		// A parse that yields no orders or no channels only retags: there is no dispatch, no
		// loader update and no listener call.
		if (orderMap == null || TadUtil.isEmpty(channelMap)) {
			tryToResetSrc();
		} else {
			dispatchResponse();

			// After dispatch, tags and received listeners are cleared, and the time elapsed since
			// startTag goes to the timing overload of onReceived.
			mTags.clear();

			if (receivedListeners != null) {
				receivedListeners.clear();
			}

			onReceived(System.currentTimeMillis() - startTag);
		}
	}

	@Override
	public void dispatchResponse() {
		SLog.d(TAG, "dispatchResponse");
		// Snapshot of the response orders, used both for the show-count reset and for resource
		// loading.
		ArrayList<TadOrder> adList = new ArrayList<TadOrder>();
		adList.addAll(orderMap.values());

		// 请求成功后重置广告展示次数
		for (TadOrder adOrder : adList) {
			if (adOrder != null && !TextUtils.isEmpty(adOrder.oid)) {
				TadStat.getInstance().resetAdShowTimes(adOrder.oid);
			}
		}

		// Keyed by channel. Entries without a channel or splash ad are skipped, and a later entry
		// with the same channel replaces an earlier one.
		HashMap<String, TadItem> splashMap = new HashMap<String, TadItem>();

		for (ChannelAdItem cAd : channelMap.values()) {
			if (cAd != null && !TextUtils.isEmpty(cAd.getChannel())
					&& cAd.getSplashAd() != null) {
				splashMap.put(cAd.getChannel(), cAd.getSplashAd());
			}
		}

		// Any other play-round type only resets show counts and builds the map; this override
		// never calls notifyUI.
		if (playRountType == PLAY_ROUND_SDK_PRE_LOAD) {
			cacheAndDownload(splashMap, adList);
		} else if (playRountType == PLAY_ROUND_LVIEW_PRE_LOAD) {
			onAdHit(splashMap);
			// Marked finished even when onAdHit changed nothing, for example when the loader had
			// stopped waiting.
			mLoader.isLviewFinished = true;
			tryToResetSrc();
		}
	}

	/**
	 * 将缓存数据放进去
	 * 
	 * @param splashMap
	 *            开屏广告
	 * @param adList
	 *            广告列表
	 */
	private void cacheAndDownload(HashMap<String, TadItem> splashMap,
			ArrayList<TadOrder> adList) {
		SLog.d("cacheAndDownload");
		TadCacheSplash item = new TadCacheSplash();
		item.setSplashAdMap(splashMap);
		item.setOrderMap(orderMap);

		// 清除过期的订单
		TadManager.removeExpiredSplashOrder(orderMap, splashMap);

		// Media caches are refreshed after the new splash data is stored, and resources are loaded
		// only when the response contained orders.
		TadCache.cacheSplashAd(item);

		// 更新缓存
		TadImageManager.get().updateCache();
		TadVideoManager.get().updateCache();
		TadH5Manager.get().updateCache();

		// 加载素材
		if (!TadUtil.isEmpty(adList)) {
			SLog.d("try to load:" + adList);
			TadImageManager.get().loadResource(adList);
			TadVideoManager.get().loadResource(adList);
			TadH5Manager.get().loadResource(adList);
		}
	}

	private void onAdHit(HashMap<String, TadItem> splashMap) {
		SLog.d("onAdHit: " + splashMap);
		// Nothing is assigned unless the loader is still waiting and both the new splash map and
		// the cached data exist.
		if (mLoader != null && mLoader.isWaiting) {
			if (!TadUtil.isEmpty(splashMap) && mCacheData != null) {
				TadItem tadItem = splashMap.get(mLoader.channel);

				if (tadItem == null) {
					// A missing splash item for the loader's channel is reported with 900 and an
					// empty order list with 901, the same codes the base class uses.
					Dp3FillItem item = new Dp3FillItem(
							0, mLoader.channel, "",
							"", mLoader.loadId, mLoader.loadId,
							900);
					mLoader.addDp3Item(item);
				} else {
					String[] orderArr = tadItem.getOrderArray();

					if (TadUtil.isEmpty(orderArr)) {
						Dp3FillItem item = new Dp3FillItem(
								0, mLoader.channel, "",
								"", mLoader.loadId, mLoader.loadId,
								901);
						mLoader.addDp3Item(item);
					} else {
						String oid = orderArr[0];

						// 先从缓存中找出此广告
						if (!TadUtil.isEmpty(mCacheData.getOrderMap())) {
							// The order comes from the earlier cache, not from this response's
							// orderMap; the response only supplies the oid, location and server
							// data.
							TadOrder order = mCacheData.getOrderMap().get(oid);
							if (order != null) {
								// A new TadOrder is made so the per-request fields set below land
								// on it and not on the cached instance.
								order = new TadOrder(order);

								order.channel = mLoader.channel;
								order.loc = tadItem.getLoc();
								order.reqId = reqId;
								order.loadId = mLoader.loadId;
								order.loid = TadUtil.LOID_SPLASH;
								order.serverData = tadItem.getServerData(0);

								mLoader.setOrder(order, order.subType);
								return;
							}
						}

						// 不在缓存中则直接创建空广告
						TadEmptyItem tadEmptyItem = new TadEmptyItem();
						tadEmptyItem.oid = oid;
						tadEmptyItem.channel = mLoader.channel;
						tadEmptyItem.serverData = tadItem.getServerData(0);
						tadEmptyItem.loid = TadUtil.LOID_SPLASH;
						tadEmptyItem.loc = tadItem.getLoc();
						tadEmptyItem.loadId = mLoader.loadId;
						tadEmptyItem.requestId = mLoader.loadId;

						mLoader.emptyItem = tadEmptyItem;
					}
				}
			}
		}
	}

	@Override
	public JSONArray createSlotJsonArray() {
		JSONArray slotArr = null;
		try {
			slotArr = new JSONArray();

			JSONObject slot = new JSONObject();
			slot.put("loid", String.valueOf(TadUtil.LOID_SPLASH));
			slot.put("posw", TadUtil.sWidth);
			slot.put("posh", TadUtil.sHeight);

			// SDK预加载时请求下一轮的playround
			int playRound = TadManager.getPlayRound(TadUtil.LOID_SPLASH, null);
			if (playRountType == PLAY_ROUND_SDK_PRE_LOAD) {
				playRound += 1;
			}
			SLog.d(TAG, "splash: " + playRound);

			slot.put("playround", String.valueOf(playRound));

			if (playRountType == PLAY_ROUND_LVIEW_PRE_LOAD) {
				String today = TadUtil.getTodayDate();
				String oidStr = "55";
				slot.put("date", today);

				SLog.d(TAG, "splash: " + today + "-" + oidStr);

				// rot holds today's cached order ids joined by commas, such as "a,b"; with no
				// cache data or no ids the default string is sent.
				if (mCacheData != null) {
					ArrayList<String> oidArr = mCacheData
							.getCachedOrder(today);
					SLog.d(TAG, "splash: " + oidArr);
					if (!TadUtil.isEmpty(oidArr)) {
						oidStr = TextUtils.join(",", oidArr);
					}
				}
				slot.put("rot", oidStr);
			}

			slotArr.put(slot);

			return slotArr;
		} catch (Throwable e) {
			slotArr = null;
		}
		return slotArr;
	}

	@Override
	protected TadItem getTadItem() {
		// Returns null because this class's dispatchResponse does its own channel matching and
		// never calls the base item selection.
		return null;
	}

}
