package com.tencent.tads.utility;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.tads.data.ChannelAdLoader;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Tells when a stream ad is really seen: its view is checked every impression unit (ms), and once
 * it has been visible by at least the impression ratio (%) for impression count checks in a row,
 * its exposure is pinged. Also keeps each channel's loader, and pings a channel's pulls when the
 * host says it is on screen.
 */
public class TadImpressionUtil {

	private static TadImpressionUtil sInstance;
	private static final HashMap<String, ChannelAdLoader> CHANNEL_LOADERS = new HashMap<String, ChannelAdLoader>();

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean checking;

	private static class Item {
		View adView;
		View hitRectView;
		Object ad;
		int index;
		int visibleTimes;
	}

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			check();
		}
	};

	public static synchronized TadImpressionUtil getInstance() {
		if (sInstance == null) {
			sInstance = new TadImpressionUtil();
		}
		return sInstance;
	}

	public static void addChannelAd(ChannelAdLoader loader) {
		if (loader != null) {
			CHANNEL_LOADERS.put(loader.getChannel(), loader);
		}
	}

	/**
	 * The channel now on screen: the pulls of its loader are pinged.
	 */
	public static void setCurChannelId(String channelId) {
		ChannelAdLoader loader = CHANNEL_LOADERS.get(channelId);
		if (loader != null) {
			loader.doStreamPv();
		}
	}

	/**
	 * @param adView the ad's view, or the row that holds it
	 * @param hitRectView the part that must be seen, or null for the whole adView
	 * @param ad the channel's loader, or the ad itself
	 * @param index the ad's position (seq) in the channel when ad is a loader
	 */
	public void addImpressionItem(View adView, View hitRectView, Object ad, int index) {
		if (adView == null || ad == null) {
			return;
		}
		for (Iterator<Item> it = items.iterator(); it.hasNext();) {
			if (it.next().adView == adView) {
				it.remove();
			}
		}
		final Item item = new Item();
		item.adView = adView;
		item.hitRectView = hitRectView;
		item.ad = ad;
		item.index = index;
		items.add(item);
		// A view that leaves its window before it has been seen long enough is dropped.
		adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.removeOnAttachStateChangeListener(this);
				items.remove(item);
			}
		});
		if (!checking) {
			checking = true;
			handler.postDelayed(checkRunnable, AdConfig.getInstance().getImpressionUnit());
		}
	}

	private void check() {
		AdConfig config = AdConfig.getInstance();
		for (Iterator<Item> it = items.iterator(); it.hasNext();) {
			Item item = it.next();
			if (visiblePercent(item.hitRectView != null ? item.hitRectView : item.adView) >= config.getImpressionRatio()) {
				if (++item.visibleTimes >= config.getImpressionCount()) {
					expose(item);
					it.remove();
				}
			} else {
				item.visibleTimes = 0;
			}
		}
		checking = !items.isEmpty();
		if (checking) {
			handler.postDelayed(checkRunnable, config.getImpressionUnit());
		}
	}

	private static int visiblePercent(View view) {
		int area = view.getWidth() * view.getHeight();
		Rect rect = new Rect();
		if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
			return 0;
		}
		return rect.width() * rect.height() * 100 / area;
	}

	private static void expose(Item item) {
		ITadOrder order = item.ad instanceof ChannelAdLoader ? findBySeq((ChannelAdLoader) item.ad, item.index)
				: item.ad instanceof ITadOrder ? (ITadOrder) item.ad : null;
		if (order instanceof TadOrder) {
			TadPing.pingExposure((TadOrder) order, true);
		} else if (order instanceof TadEmptyItem) {
			TadPing.pingEmpty((TadEmptyItem) order, true);
		}
	}

	private static ITadOrder findBySeq(ChannelAdLoader loader, int seq) {
		for (ITadOrder order : loader.getStreamAds()) {
			if (order.getSeq() == seq) {
				return order;
			}
		}
		return loader.getStreamEmptyAds(seq);
	}
}
