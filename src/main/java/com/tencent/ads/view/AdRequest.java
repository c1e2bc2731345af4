package com.tencent.ads.view;

import com.tencent.tads.service.AdConfig;

/**
 * A request for the ads of one video: its vid, cover id, ad type and the definition it plays in.
 */
public class AdRequest {
	private final String vid;
	private final String cid;
	private final int adType;
	private String fmt;

	public AdRequest(String vid, String cid, int adType) {
		this.vid = vid;
		this.cid = cid;
		this.adType = adType;
	}

	public String getVid() {
		return vid;
	}

	public String getCid() {
		return cid;
	}

	public int getAdType() {
		return adType;
	}

	public AdRequest setFmt(String fmt) {
		this.fmt = fmt;
		return this;
	}

	public String getFmt() {
		return fmt;
	}

	/**
	 * Keeps the signed-in user's cookie for the ad requests that follow.
	 */
	public static void handleLoginCookie(String cookie) {
		AdConfig.getInstance().setCookie(cookie == null ? "" : cookie);
	}
}
