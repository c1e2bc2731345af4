package com.tencent.tads.main;

import android.widget.ImageView;

import com.tencent.ads.service.AppAdConfig;

/**
 * What the host app sets for the ad SDK (AdManager.getAdConfig): its service handler, the splash
 * background and how landing pages open.
 */
public interface IAdConfig {
	void setAdServiceHandler(AdServiceHandler handler);

	void setBGResId(int resId, AppAdConfig.BGTYPE type);

	void setScaleType(ImageView.ScaleType scaleType);

	/**
	 * @param way 0 opens landing pages in the system browser, any other value in the SDK's page
	 */
	void setOpenLandingPageWay(int way);

	void setDevMode(boolean devMode);

	void setEnableH5(boolean enable);

	void setSupportRichMedia(boolean support);

	void setUseMma(boolean useMma);

	void setUseLocalImageForShare(boolean useLocalImage);
}
