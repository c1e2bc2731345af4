package com.tencent.ads.service;

import android.widget.ImageView;

import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.IAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

/**
 * The host app's settings for the ad SDK, reached by AdManager.getAdConfig.
 */
public class AppAdConfig implements IAdConfig {

	/**
	 * How the splash background resource is shown: as the image content (WINDOW_BG), as the view
	 * background (BACKGROUND) or as a layout inflated behind the ad (LAYOUT).
	 */
	public enum BGTYPE {
		WINDOW_BG, BACKGROUND, LAYOUT
	}

	private static AppAdConfig sInstance;

	private AdServiceHandler adServiceHandler;
	private int bgResId;
	private BGTYPE bgType = BGTYPE.WINDOW_BG;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
	private int openLandingPageWay = 1;
	private boolean devMode;
	private boolean enableH5 = true;
	private boolean supportRichMedia = true;
	private boolean useMma;
	private boolean useLocalImageForShare;

	public static synchronized AppAdConfig getInstance() {
		if (sInstance == null) {
			sInstance = new AppAdConfig();
		}
		return sInstance;
	}

	/**
	 * The host's handler is wrapped so that shares wait for their image to be cached first.
	 */
	@Override
	public void setAdServiceHandler(AdServiceHandler handler) {
		adServiceHandler = handler == null ? null : new CommonAdServiceHandler(handler);
	}

	public AdServiceHandler getAdServiceHandler() {
		return adServiceHandler;
	}

	@Override
	public void setBGResId(int resId, BGTYPE type) {
		bgResId = resId;
		if (type != null) {
			bgType = type;
		}
	}

	public int getBGResId() {
		return bgResId;
	}

	public BGTYPE getBGType() {
		return bgType;
	}

	@Override
	public void setScaleType(ImageView.ScaleType type) {
		if (type != null) {
			scaleType = type;
		}
	}

	public ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	@Override
	public void setOpenLandingPageWay(int way) {
		openLandingPageWay = way;
	}

	public int getOpenLandingPageWay() {
		return openLandingPageWay;
	}

	@Override
	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}

	public boolean isDevMode() {
		return devMode;
	}

	@Override
	public void setEnableH5(boolean enable) {
		enableH5 = enable;
	}

	public boolean isEnableH5() {
		return enableH5;
	}

	@Override
	public void setSupportRichMedia(boolean support) {
		supportRichMedia = support;
	}

	public boolean isSupportRichMedia() {
		return supportRichMedia;
	}

	@Override
	public void setUseMma(boolean useMma) {
		this.useMma = useMma;
	}

	public boolean isUseMma() {
		return useMma;
	}

	@Override
	public void setUseLocalImageForShare(boolean useLocalImage) {
		useLocalImageForShare = useLocalImage;
	}

	public boolean useLocalImageForShare() {
		return useLocalImageForShare;
	}
}
