package com.tencent.ads.data;

import com.tencent.ads.view.AdRequest;
import com.tencent.tads.utility.TadUtil;

/**
 * Ads loaded ahead of time for one video request.
 */
public class LoadAdItem {
	private final AdRequest request;

	public LoadAdItem(AdRequest request) {
		this.request = request;
	}

	/**
	 * Valid for a request of the same video, cover and ad type.
	 */
	public boolean isValidAd(AdRequest adRequest) {
		return adRequest != null && request != null
				&& TadUtil.isSame(request.getVid(), adRequest.getVid())
				&& TadUtil.isSame(request.getCid(), adRequest.getCid())
				&& request.getAdType() == adRequest.getAdType();
	}
}
