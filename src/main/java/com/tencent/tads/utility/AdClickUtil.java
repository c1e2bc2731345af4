/*
 * Turns an ad click into a launch. startADActivity pings the click first. It then either hands the
 * order's scheme data to the host's AdServiceHandler or builds an Intent for the order's url.
 * Nothing is kept between calls: each click is decided from the order's fields and the app-wide
 * AppAdConfig.
 */
package com.tencent.tads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.SLog;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.splash.AdLandingPageActivity;

/**
 * Opens what a clicked ad leads to, after pinging the click: a video or app link through the
 * host's handler, otherwise its web page in the system browser or the SDK's landing page.
 */
public class AdClickUtil {

	public static void startADActivity(Context context, TadOrder order) {
		if (context == null || order == null) {
			return;
		}
		// The click is pinged before the open type or url is checked, so an order with an empty
		// url still counts as clicked.
		TadPing.pingClick(order);
		// Video and URI orders return here whether or not a handler is registered; they never
		// reach the url path.
		if (order.openSchemeType == TadUtil.OPEN_TYPE_VIDEO || order.openSchemeType == TadUtil.OPEN_TYPE_URI) {
			AdServiceHandler handler = AppAdConfig.getInstance().getAdServiceHandler();
			if (handler != null) {
				handler.handleIntentUri(context, order.getSchemeData());
			}
			return;
		}
		if (TextUtils.isEmpty(order.url)) {
			return;
		}
		Intent intent;
		// The browser is picked when the order asks for it (openUrlType 1) or the config's landing
		// page way is 0. For example, openUrlType 0 with way 1 goes to the landing page.
		boolean browser = order.openUrlType == 1 || AppAdConfig.getInstance().getOpenLandingPageWay() == 0;
		// An intercepted url goes to the SDK's landing page even when the browser was picked.
		if (browser && !Utils.isIntercepted(order.url)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(order.url));
		} else {
			intent = new Intent(context, AdLandingPageActivity.class);
			intent.putExtra(TadUtil.PARAM_AD_LANDING_PAGE_URL, order.url);
			intent.putExtra(TadUtil.PARAM_AD_LANDING_PAGE_ORDER, order.oid);
			intent.putExtra(TadUtil.PARAM_AD_LANDING_PAGE_ORDER_ORIGIN, order);
		}
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// A failure such as no app for ACTION_VIEW is only logged, so a click cannot crash the
		// host.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			SLog.e("AdClickUtil", "cannot open " + order.url);
		}
	}
}
