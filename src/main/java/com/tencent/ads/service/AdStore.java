/*
 * Holds process-wide ad session state in one lazily created instance. This state covers the login
 * values (uin, skey, cookie, mid), the device type, an intercept list with its whitelist flag, and
 * one preloaded ad item. Callers reach it through getInstance and read or replace each value with
 * plain getters and setters. The preloaded item is handed out only when it is valid for the
 * request at hand.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.view.AdRequest;

import java.util.List;

public class AdStore {
	private static AdStore mAdStore = null;
	private String uin;
	private String skey;
	private static int device = 1;
	private List<String> mInterceptList;
	private boolean isWhiteList;
	private LoadAdItem loadAdItem;
	private String mid;
	private boolean isOS;
	private String loginCookie;

	private AdStore() {
		uin = "";
		skey = "";
		loadAdItem = null;
		mid = "";
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot each create a separate
	 * instance.
	 */
	public synchronized static AdStore getInstance() {
		if (mAdStore == null) {
			mAdStore = new AdStore();
		}

		return mAdStore;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}
	
	public String getUin() {
		return uin;
	}

	public String getSkey() {
		return skey;
	}

	public void setUin(String value) {
		uin = value;
	}

	public void setSkey(String value) {
		skey = value;
	}

	public void setInterceptList(List<String> list, boolean isWhiteList) {
		mInterceptList = list;
		this.isWhiteList = isWhiteList;
	}

	public List<String> getInterceptList() {
		return mInterceptList;
	}

	public boolean isWhiteList() {
		return isWhiteList;
	}

	/**
	 * Returns null both when nothing is stored and when isValidAd rejects this request; the stored
	 * item is kept in either case, so a later request may still get it.
	 */
	public LoadAdItem getPreLoadAd(AdRequest adRequest) {
		if (loadAdItem != null && loadAdItem.isValidAd(adRequest)) {
			return loadAdItem;
		} else {
			return null;
		}
	}

	public void setPreLoadAd(LoadAdItem item) {
		loadAdItem = item;
	}

	public boolean hasPreLoadAd(AdRequest adRequest) {
		return getPreLoadAd(adRequest) != null;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public boolean isOS() {
		return isOS;
	}

	public void setOS(boolean isOS) {
		this.isOS = isOS;
	}

	public String getLoginCookie() {
		return loginCookie;
	}

	public void setLoginCookie(String loginCookie) {
		this.loginCookie = loginCookie;
	}

	/**
	 * The signed-in user's open id, from the login cookie ("...openid=value; ..."), or "".
	 */
	public String getOpenId() {
		// Example: cookie "uin=1; p_openid=abc" splits into " p_openid=abc"; the trimmed key
		// "p_openid" ends with "openid", so "abc" is returned. Parts with no '=' or a leading '='
		// are skipped.
		if (loginCookie != null) {
			for (String part : loginCookie.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().endsWith("openid")) {
					return part.substring(eq + 1).trim();
				}
			}
		}
		return "";
	}
}
