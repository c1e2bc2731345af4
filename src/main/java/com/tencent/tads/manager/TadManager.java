package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.ads.service.AdCookie;
import com.tencent.tads.cache.TadCache;
import com.tencent.tads.cache.TadStat;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.data.TadCacheChannel;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.data.TadPlayRound;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.lview.RealTimeLview;
import com.tencent.tads.lview.SplashLview;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.SLog;
import com.tencent.tads.report.Dp3FillItem;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Runs the ad SDK: starts and stops it, holds the channel ads and orders the server gave, picks
 * today's splash order and counts the play rounds.
 */
public class TadManager {
	private static final String TAG = "TadManager";

	private static boolean isRunning;
	private static final HashMap<String, ChannelAdItem> CHANNEL_MAP = new HashMap<String, ChannelAdItem>();
	private static final HashMap<String, TadOrder> ORDER_MAP = new HashMap<String, TadOrder>();
	/**
	 * When each channel's ads were last asked for, so a channel is asked again only after the
	 * channel interval.
	 */
	private static final HashMap<String, Long> REQ_TAGS = new HashMap<String, Long>();
	private static TadPlayRound sPlayRound = new TadPlayRound();

	/**
	 * Starts pings and reports, updates the config when it has expired, restores today's channel
	 * ads and preloads the splash ads.
	 */
	public static synchronized void start(boolean preloadSplash) {
		if (isRunning) {
			return;
		}
		isRunning = true;
		TadPing.start();
		TadConfig.getInstance().update(false);
		TadCacheChannel cache = TadCache.readChannelCache();
		if (cache != null && TadUtil.getTodayDate().equals(cache.getDate())) {
			addChannelAd(cache.getChannelMap());
			addOrder(cache.getOrderMap());
			if (cache.getPlayRound() != null) {
				sPlayRound = cache.getPlayRound();
			}
		}
		if (preloadSplash) {
			preloadSplashAd(0);
		}
	}

	/**
	 * Stops pings (keeping those not sent) and requests, and saves the channel ads and cookies.
	 */
	public static synchronized void stop(boolean saveCache) {
		if (!isRunning) {
			return;
		}
		isRunning = false;
		TadPing.stop();
		TadHttpService.getInstance().stop();
		if (saveCache) {
			TadCacheChannel cache = new TadCacheChannel();
			cache.setDate(TadUtil.getTodayDate());
			cache.setChannelMap(new HashMap<String, ChannelAdItem>(CHANNEL_MAP));
			cache.setOrderMap(new HashMap<String, TadOrder>(ORDER_MAP));
			cache.setPlayRound(sPlayRound);
			TadCache.cacheChannelAd(cache);
			AdCookie.getInstance().saveCookie();
		}
	}

	public static synchronized boolean isRunning() {
		return isRunning;
	}

	/**
	 * Forgets every ad held, in memory and in the caches, so the next requests fetch anew.
	 */
	public static synchronized void clear() {
		CHANNEL_MAP.clear();
		ORDER_MAP.clear();
		REQ_TAGS.clear();
		TadCache.cacheSplashAd(new TadCacheSplash());
		TadCache.cacheChannelAd(new TadCacheChannel());
	}

	/**
	 * Asks the server for the next rounds' splash ads after delayMs, to cache them and their
	 * material.
	 */
	public static void preloadSplashAd(int delayMs) {
		TadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new SplashLview(TadUtil.getUUID(), RealTimeLview.PLAY_ROUND_SDK_PRE_LOAD).sendRequest();
			}
		}, delayMs);
	}

	/**
	 * Asks the server which of today's cached splash orders to show now; the answer fills the
	 * loader while it still waits.
	 */
	public static void getRealTimeSplashAd(SplashAdLoader loader) {
		SplashLview lview = new SplashLview(TadUtil.getUUID(), RealTimeLview.PLAY_ROUND_LVIEW_PRE_LOAD);
		lview.setLoader(loader);
		lview.setCacheData(TadCache.readSplashCache());
		lview.sendRequest();
	}

	/**
	 * Fills the loader with the cached splash order of today for this play round. Orders whose
	 * limit is reached or whose material is not valid count as empty ("55"), and an empty slot
	 * gives the loader a fill item instead.
	 */
	public static void getCacheSplashAd(SplashAdLoader loader) {
		if (!TadConfig.getInstance().shouldUseAdSdk() || !TadConfig.getInstance().useAdvertSplash()) {
			loader.addErrorCode(TadUtil.LOID_SPLASH, 907);
			return;
		}
		TadCacheSplash cache = TadCache.readSplashCache();
		String today = TadUtil.getTodayDate();
		ArrayList<String> oids = cache == null ? null : cache.getCachedOrder(today);
		if (TadUtil.isEmpty(oids)) {
			loader.addErrorCode(TadUtil.LOID_SPLASH, 900);
			return;
		}
		int index = cache.getPlayRound() % oids.size();
		String oid = oids.get(index);
		TadItem item = cache.getSplashAdMap().get(today);
		TadOrder cached = cache.getOrderMap().get(oid);
		if (TadUtil.DEFAULT_EMPTY_ID.equals(oid) || cached == null) {
			TadEmptyItem empty = new TadEmptyItem(oid, loader.channel, item.getLoc(), TadUtil.LOID_SPLASH);
			empty.serverData = item.getServerData(index);
			empty.loadId = loader.loadId;
			empty.requestId = item.getReqId();
			loader.emptyItem = empty;
			return;
		}
		TadOrder order = new TadOrder(cached);
		order.loid = TadUtil.LOID_SPLASH;
		order.channel = loader.channel;
		order.loc = item.getLoc();
		order.serverData = item.getServerData(index);
		order.loadId = loader.loadId;
		order.reqId = item.getReqId();
		loader.setOrder(order, order.subType);
		if (!loader.isValidSpalsh()) {
			loader.addDp3Item(new Dp3FillItem(order, 904));
		}
	}

	/**
	 * Counts one more show: of the splash when loid is 0, else of the channel's focus ads.
	 */
	public static synchronized void addPlayRound(int loid, String channel) {
		if (loid == TadUtil.LOID_SPLASH) {
			TadCacheSplash cache = TadCache.readSplashCache();
			if (cache != null) {
				cache.setPlayRound(cache.getPlayRound() + 1);
				TadCache.cacheSplashAd(cache);
			}
		} else {
			sPlayRound.addChannelFocusRound(channel);
		}
	}

	public static synchronized int getPlayRound(int loid, String channel) {
		if (loid == TadUtil.LOID_SPLASH) {
			TadCacheSplash cache = TadCache.readSplashCache();
			return cache == null ? 0 : cache.getPlayRound();
		}
		return sPlayRound.getChannelFocusRound(channel);
	}

	/**
	 * An order with a daily show limit (pvLimit above 0) that has been shown that often today.
	 */
	public static boolean hasOrderReachLimit(TadOrder order) {
		return order != null && order.pvLimit > 0 && TadStat.getInstance().hasReachLimit(order.oid, order.pvLimit);
	}

	/**
	 * Drops the days before today (the splash map is keyed by yyyy-MM-dd) and the orders that no
	 * day left names.
	 */
	public static void removeExpiredSplashOrder(HashMap<String, TadOrder> orderMap, HashMap<String, TadItem> splashMap) {
		if (orderMap == null || splashMap == null) {
			return;
		}
		String today = TadUtil.getTodayDate();
		HashSet<String> used = new HashSet<String>();
		for (Iterator<java.util.Map.Entry<String, TadItem>> it = splashMap.entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry<String, TadItem> entry = it.next();
			if (entry.getKey().compareTo(today) < 0) {
				it.remove();
			} else if (entry.getValue().getOrderArray() != null) {
				for (String oid : entry.getValue().getOrderArray()) {
					used.add(oid);
				}
			}
		}
		orderMap.keySet().retainAll(used);
	}

	public static synchronized void addChannelAd(HashMap<String, ChannelAdItem> channelMap) {
		if (channelMap == null) {
			return;
		}
		for (ChannelAdItem item : channelMap.values()) {
			if (item == null || item.getChannel() == null) {
				continue;
			}
			ChannelAdItem held = CHANNEL_MAP.get(item.getChannel());
			if (held == null) {
				CHANNEL_MAP.put(item.getChannel(), item);
			} else {
				held.merge(item);
			}
		}
	}

	public static synchronized void addOrder(HashMap<String, TadOrder> orderMap) {
		if (orderMap != null) {
			ORDER_MAP.putAll(orderMap);
		}
	}

	/**
	 * The channel's ads have just arrived.
	 */
	public static synchronized void updateReqTag(String channel) {
		REQ_TAGS.put(channel, System.currentTimeMillis());
	}

	/**
	 * The channel's request failed, so the next look at it asks again.
	 */
	public static synchronized void removeReqTag(String channel) {
		REQ_TAGS.remove(channel);
	}

	public static ITadOrder getOrder(String oid) {
		return getOrderByOid(oid);
	}

	/**
	 * A channel order the server gave, else a cached splash order.
	 */
	public static TadOrder getOrderByOid(String oid) {
		if (TextUtils.isEmpty(oid)) {
			return null;
		}
		synchronized (TadManager.class) {
			TadOrder order = ORDER_MAP.get(oid);
			if (order != null) {
				return order;
			}
		}
		TadCacheSplash cache = TadCache.readSplashCache();
		TadOrder order = cache == null || cache.getOrderMap() == null ? null : cache.getOrderMap().get(oid);
		if (order != null) {
			// loadId and reqId are transient: an order read back from the cache has neither
			order.loadId = "";
			order.reqId = "";
		}
		return order;
	}

	/**
	 * Fills the loader with its channel's stream and focus ads. A channel not asked for within the
	 * channel interval is asked for, and the loader is filled again when the answer comes.
	 */
	public static void getStreamAd(final ChannelAdLoader loader) {
		String channel = loader.getChannel();
		boolean request;
		ChannelAdItem channelItem;
		synchronized (TadManager.class) {
			Long last = REQ_TAGS.get(channel);
			request = last == null || System.currentTimeMillis() - last > TadConfig.getInstance().getChannelInterval() * 1000L;
			if (request) {
				REQ_TAGS.put(channel, System.currentTimeMillis());
			}
			channelItem = CHANNEL_MAP.get(channel);
		}
		loader.clear();
		if (channelItem != null) {
			fill(loader, channelItem.getStreamAd(), TadUtil.LOID_NEWS_FLOW);
			fill(loader, channelItem.getFocusAd(), TadUtil.LOID_FOCUS);
		}
		if (request) {
			SLog.d(TAG, "request channel ads: " + channel);
			TadExecutor.requestChannelAd(channel, new Runnable() {
				@Override
				public void run() {
					getStreamAd(loader);
				}
			});
		}
	}

	private static void fill(ChannelAdLoader loader, TadItem item, int loid) {
		if (item == null) {
			return;
		}
		if (!item.isValidStream()) {
			loader.addErrorCode(loid, 901, item.getReqId());
			return;
		}
		String[] oids = item.getOrderArray();
		for (int i = 0; i < oids.length; i++) {
			TadOrder held;
			synchronized (TadManager.class) {
				held = ORDER_MAP.get(oids[i]);
			}
			if (held != null && !hasOrderReachLimit(held)) {
				TadOrder order = new TadOrder(held);
				order.loid = loid;
				order.channel = loader.channel;
				order.loc = item.getLoc();
				order.seq = item.getSeqArray()[i];
				order.index = i + 1;
				order.serverData = item.getServerData(i);
				order.loadId = loader.loadId;
				order.reqId = item.getReqId();
				loader.addOrder(order);
			} else {
				TadEmptyItem empty = new TadEmptyItem(oids[i], loader.channel, item.getLoc(), loid);
				empty.seq = item.getSeqArray()[i];
				empty.index = i + 1;
				empty.serverData = item.getServerData(i);
				empty.loadId = loader.loadId;
				empty.requestId = item.getReqId();
				loader.addEmpty(empty);
			}
		}
	}

	public static void updateStreamAd(ArrayList<String> channels) {
		TadExecutor.requestStreamAd(channels);
	}
}
