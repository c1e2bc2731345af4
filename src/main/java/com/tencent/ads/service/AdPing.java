package com.tencent.ads.service;

import com.tencent.tads.report.PingEvent;
import com.tencent.tads.report.PingHandler;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;

/**
 * Reports of the ad SDK's own troubles to the ad server.
 */
public class AdPing {

	public static void doExceptionPing(Throwable throwable, String extra) {
		TadPing.pingException(throwable, extra);
	}

	/**
	 * Tells the config server's feedback url how a config update went, e.g. code 402 for an answer
	 * that lacked a required node. It is sent and retried like the other pings.
	 */
	public static void doFeedbackPing(String soid, int code) {
		String url = AdConfig.getInstance().getFeedBack();
		if (!TadUtil.isHttpUrl(url)) {
			return;
		}
		url = TadUtil.createUrl(url + "&soid=" + TadUtil.urlEncode(soid) + "&code=" + code);
		PingEvent event = new PingEvent(url);
		event.isInner = true;
		PingHandler.get().obtainMessage(PingHandler.MSG_SEND, event).sendToTarget();
	}
}
