package com.tencent.tads.main;

/**
 * The splash ad as the host sees it in OnSplashAdShowListener.onStart: its duration, where a click
 * leads and the banner shown after it.
 */
public interface ISplashAd {
	int getTimelife();

	int getOpenSchemeType();

	String getOpenSchemeData();

	String getBannerPath();

	int getBannerTimelife();

	String getOid();
}
