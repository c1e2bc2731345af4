/*
 * Singleton facade over the ad settings: nearly every getter forwards to AdConfig, while the last
 * update time is kept here and set by callers. The first getInstance call also copies the device
 * mid and QQ number into AdStore, so those reach AdStore only once this facade is first used.
 * update refreshes AdConfig using the MMA flag read from AppAdConfig.
 */
package com.tencent.tads.manager;

import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置项
 *
 */
public class TadConfig {

	/**
	 * Created lazily under the class lock in getInstance and never reset.
	 */
	private static TadConfig mAdConfig;

	private long lastUpdateTime = 0L; // 最后一次更新的时间

	private TadConfig() {
	}

	public static synchronized TadConfig getInstance() {
		if (mAdConfig == null) {
			mAdConfig = new TadConfig();
			// Runs only on first creation, so later changes to the mid or QQ number are not pushed
			// to AdStore by this class.
			AdStore.getInstance().setMid(TadUtil.getMid());
			AdStore.getInstance().setUin(TadUtil.getQq());
		}
		return mAdConfig;
	}

	public String getVersion() {
		return AdConfig.getInstance().getVersion();
	}

	public int getCacheExpiredTime() {
		return AdConfig.getInstance().getCacheExpiredTime();
	}

	public int getConfigExpiredTime() {
		return AdConfig.getInstance().getExpiredTime();
	}

	public int getSplashInterval() {
		return AdConfig.getInstance().getSplashInterval();
	}
	
	public int getChannelInterval(){
		return AdConfig.getInstance().getChannelInterval();
	}

	public int getWifiTimeout() {
		// Reads AdConfig's total timeout, which serves as the Wi-Fi timeout.
		return AdConfig.getInstance().getTotalTimeout();
	}

	public int getWwanTimeout() {
		return AdConfig.getInstance().getWwanTimeout();
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public int getPvType() {
		return AdConfig.getInstance().getPvType();
	}

	public String getMindUrl() {
		return AdConfig.getInstance().getMindUrl();
	}

	public String getClickUrl() {
		return AdConfig.getInstance().getClickUrl();
	}

	public String getExposureUrl() {
		return AdConfig.getInstance().getExposureUrl();
	}

	public String getExceptionUrl() {
		return AdConfig.getInstance().getExceptionUrl();
	}
	
	public String getLviewUrl() {
		return AdConfig.getInstance().getLviewUrl();
	}
	
	public String getPatchReportUrl() {
		return AdConfig.getInstance().getPatchReportUrl();
	}

	public String getMonitorUrl(){
		return AdConfig.getInstance().getPicMonitorUrl();
	}

	public HashMap<String, ArrayList<String>> getReportChannelType() {
		return AdConfig.getInstance().getReportChannelType();
	}

	public void setLastUpdateTime(long updateTime) {
		lastUpdateTime = updateTime;
	}

	public void update(boolean force) {
		try {
			// Any failure, including one while reading the MMA flag, is printed and swallowed, so
			// update never throws.
			boolean useMma = AppAdConfig.getInstance().isUseMma();
			AdConfig.getInstance().update(force, useMma);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * 是否展示广告
	 * @return
	 */
	public boolean shouldUseAdSdk(){
		// useAdvertSdk always returns true, so this equals AdConfig's isOpenAd flag.
		return useAdvertSdk() && AdConfig.getInstance().isOpenAd();
	}

	public int getDeviceLevel() {
		return AdConfig.getInstance().getDeviceLevel();
	}

	public String getDefn() {
		return AdConfig.getInstance().getDefn();
	}

	public boolean useAdvertSdk() {
		return true;
	}

	public boolean useAdvertSplash() {
		return AdConfig.getInstance().isOpenSplash();
	}

	/**
	 * 是否以Get的形式拉去广告
	 * @return
	 */
	public boolean isByGet() {
		return true;
	}

	public int getSplashWait() {
		return AdConfig.getInstance().getSplashWait();
	}
	

	public int getMonitorInterval() {
		int second = AdConfig.getInstance().getMonitorInterval();
		// Values under 30 seconds are raised to 30 and the result is returned in milliseconds,
		// e.g. 10 gives 30000 and 60 gives 60000.
		if(second < 30){
			second = 30;
		}
		else if (second > 6000){
			second = 180;
		}
		return second * 1000;
	}
	
	public boolean useSplashCPM() {
		boolean result = true;
		// If AdConfig throws, result keeps its default of true.
		try{
			result = AdConfig.getInstance().useSplashCPM();
		}catch (Throwable e){
			//出现异常,默认返回true
		}
		return result;
	}

	/**
	 * 图片是否采用webp格式
	 * @return
	 */
	public boolean isUseWebp() {
		return AdConfig.getInstance().isUseWebp();
	}
}
