package com.tencent.ads.mma.api;

import android.content.Context;
import android.provider.Settings;

import com.tencent.ads.utility.Utils;

/**
 * Third-party (MMA) measurement: turns an advertiser's monitoring url into the one to send, with
 * the device's anonymous id and the time of the event.
 */
public class Countly {

	private static Countly sInstance;

	private Context context;

	public static synchronized Countly sharedInstance() {
		if (sInstance == null) {
			sInstance = new Countly();
		}
		return sInstance;
	}

	/**
	 * @param configUrl the measurement config of the ad server; the added arguments are fixed here
	 */
	public void init(Context context, String configUrl) {
		this.context = context;
	}

	/**
	 * The url with "os" (0 for Android), "androidid" (its md5) and "ts" (seconds) added.
	 */
	public String getReportUrl(String url) {
		if (url == null) {
			return null;
		}
		String androidId = "";
		if (context != null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			androidId = id == null ? "" : Utils.toMd5(id);
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("os=0&androidid=").append(androidId).append("&ts=").append(System.currentTimeMillis() / 1000);
		return sb.toString();
	}
}
