package com.tencent.ads.service;

import com.tencent.ads.network.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Installs the ad SDK's cookie store as the process's cookie handler, so the ad server's cookies
 * (such as those a cookie ping sets) go with later ad requests and survive a restart.
 */
public class AdCookie {

	private static AdCookie sInstance;

	private PersistentCookieStore cookieStore;

	public static synchronized AdCookie getInstance() {
		if (sInstance == null) {
			sInstance = new AdCookie();
		}
		return sInstance;
	}

	public synchronized void initCookie() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore();
		}
		CookieHandler current = CookieHandler.getDefault();
		if (!(current instanceof CookieManager) || ((CookieManager) current).getCookieStore() != cookieStore) {
			CookieHandler.setDefault(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
		}
	}

	/**
	 * Writes the cookies held in memory to their preferences.
	 */
	public synchronized void saveCookie() {
		if (cookieStore != null) {
			cookieStore.persistentCookies();
		}
	}
}
