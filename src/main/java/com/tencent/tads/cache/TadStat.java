/*
 * Counts, per ad id, how often an ad was shown and pinged, in a private SharedPreferences file.
 * Each read first compares the stored last-update time with TadUtil.getTodayTimestamp(); if it is
 * older, all counters are wiped. The read then stamps the current time. Increments go through the
 * getters, so they trigger the same reset. getInstance must first run after TadUtil.CONTEXT is
 * set, since otherwise mPreferences stays null and later calls fail.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;

public class TadStat {
	private final static String TAG = "TadStat";
	private final static String LAST_UPDATE_TIME = "last_update_time";
	private final static String PINGED = "pinged";

	private static TadStat mAdStat = null;

	private SharedPreferences mPreferences;

	private TadStat() {

	}

	public synchronized static TadStat getInstance() {
		if (mAdStat == null) {
			mAdStat = new TadStat();
			mAdStat.init();
		}
		return mAdStat;
	}

	private void init() {
		if (TadUtil.CONTEXT != null) {
			mPreferences = TadUtil.CONTEXT.getSharedPreferences("com.tencent.tad.stat", Context.MODE_PRIVATE);
		}
	}

	public boolean hasReachLimit(String adId, int showLimit) {
		int showTimes = getAdShowTimes(adId);
		return (showTimes >= showLimit);
	}

	public boolean hasReachLimit4GP(String adId, int showLimit, int effect) {
		int showTimes = getAdShowTimes(adId);
		// Example: showLimit 5, effect 2 gives a limit of 3, so 3 shows already reaches it; effect
		// of 0 or less uses showLimit unchanged.
		int times = effect > 0 ? showLimit - effect : showLimit;
		return (showTimes >= times);
	}

	public int getAdShowTimes(String adId) {
		if (!isToday()) {
			clearStatSp();
		}
		setLastUpdatetime();
		int showTimes = 0;
		// Show counts are stored under the ad id itself; ping counts use the ad id followed by
		// "pinged".
		if (mPreferences.contains(adId)) {
			showTimes = mPreferences.getInt(adId, 0);
		}
		return showTimes;
	}

	public void setAdShowTimes(String adId) {
		int showTimes = getAdShowTimes(adId);
		showTimes++;
		SLog.d(TAG, "setAdShowTimes oid: " + adId + " times: " + showTimes);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(adId, showTimes);
		editor.commit();
	}

	public void resetAdShowTimes(String adId) {
		// This editor is taken before the getters, which commit their own timestamp and possible
		// clear; its puts are committed afterwards. Example: shows 5, pings 2 become shows 3,
		// pings 0.
		SharedPreferences.Editor editor = mPreferences.edit();
		int showTimes = getAdShowTimes(adId);
		int pingTimes = getAdPingTimes(adId);
		int times = showTimes - pingTimes;
		editor.putInt(adId, times);
		editor.putInt(adId + PINGED, 0);
		editor.commit();
	}

	public int getAdPingTimes(String adId) {
		if (!isToday()) {
			clearStatSp();
		}
		setLastUpdatetime();
		int pingedTimes = 0;
		if (mPreferences.contains(adId + PINGED)) {
			pingedTimes = mPreferences.getInt(adId + PINGED, 0);
		}
		return pingedTimes;
	}

	public void setAdPingTimes(String adId) {
		int pingedTimes = getAdPingTimes(adId);
		pingedTimes++;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(adId + PINGED, pingedTimes);
		editor.commit();
	}

	private long getLastUpdateTime() {
		return mPreferences.getLong(LAST_UPDATE_TIME, 0);
	}

	/**
	 * Clearing removes this key too; every getter writes it again right after any clear.
	 */
	private void setLastUpdatetime() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		editor.commit();
	}

	private void clearStatSp() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.commit();
	}

	private boolean isToday() {
		// A missing timestamp reads as 0, which is below the threshold, so the first read clears
		// the store, which is empty at that point.
		long timestamp = getLastUpdateTime();
		long todayTimestamp = TadUtil.getTodayTimestamp();
		return (timestamp >= todayTimestamp);
	}
}
