package com.tencent.ads.utility;

import com.tencent.tads.main.SLog;

/**
 * Process-wide settings of the ad SDK: the host app's channel id and, on TV, the host's domain
 * from which the ad server names are built.
 */
public class AdSetting {

	/**
	 * The kind of app the SDK runs in. This SDK is built for TV.
	 */
	public enum APP {
		TV
	}

	/**
	 * Set by AdManager.setDomain, or restored by AdManager.start, before AdConfig first loads.
	 */
	public static String CLIENT_DOMAIN = "";

	private static String sChid = "";

	public static void initAdSetting(String chid) {
		sChid = chid == null ? "" : chid;
	}

	public static APP getApp() {
		return APP.TV;
	}

	public static String getChid() {
		return sChid;
	}

	/**
	 * The channel id as the number the ad requests carry, -1 when it is not numeric.
	 */
	public static int getChidValue() {
		try {
			return Integer.parseInt(sChid);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The host app's version code.
	 */
	public static String getAppVersion() {
		return SystemUtil.getAppVersionCode();
	}

	/**
	 * Reached from the SDK's CommonShellAPI by reflection.
	 */
	public static void enableAdLog(boolean enable) {
		SLog.setDebug(enable);
	}
}
