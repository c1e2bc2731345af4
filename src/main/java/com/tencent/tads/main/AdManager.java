/*
 * Singleton entry point that must be started with a context and a channel id before the rest of
 * the ad code is used. start keeps the chid, and for the TV app the client domain, in private
 * SharedPreferences, and falls back to the cached values when none is given. It then sets up
 * AdSetting, the IAdUtil instance, the patch manager and TadManager, in that order. The loader,
 * title bar, util and config objects are built by reflection from class names, so a failure only
 * prints a stack trace and leaves a null result. The static mContext and mAdUtil fields are shared
 * between start and getAdUtil.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ads.utility.AdSetting;
import com.tencent.tads.manager.TadManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdManager
{
	private static final String APP_AD_CONFIG_SP = "com.tencent.ads.main.appadconfig";
	public static final String APP_AUTO = "15";
	public static final String APP_VIDEO = "0";
	public static final String APP_SPORT = "8";
	public static final String APP_MAP = "11";
	public static final String APP_STOCK = "16";
	public static final String APP_UNKNOWN = "-1";
	private static AdManager mAdManager = null;
	private static IAdConfig mAdConfig = null;
	private static IAdUtil mAdUtil = null;
	private static Context mContext = null;
	private static SharedPreferences sSp;
	/**
	 * Set only after a start call completes, so later calls return true at once and do not reread
	 * the chid; a failed call leaves it false, so the next call tries again.
	 */
	private boolean isStart = false;

	/**
	 * dummy constructor.
	 * */
	private AdManager() { }

	/**
	 * get AdManager instance.
	 * @return AdManager
	 * */
	public static synchronized AdManager getInstance() {
		// Lazily created; the synchronized method ensures only one instance is ever made.
		if(mAdManager == null) {
			mAdManager = new AdManager();
		}
		return mAdManager;
	}

	/**
	 * must call before request ad and call interface method.
	 * @param context required
	 * @param chid channel id. If empty, the cached chid is used.
	 * @return boolean If false, AdManager can not start.
	 * */
	public synchronized boolean start(Context context, String chid) {
		if (!isStart) {
			/** context is required */
			if (context == null) {
				return false;
			} else {
				// The application context is kept in the static field instead of the passed
				// component.
				mContext = context.getApplicationContext();
			}

			// chid maybe diff from cached chid
			sSp = mContext.getSharedPreferences(APP_AD_CONFIG_SP, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = null;
			String oldChid = sSp.getString("chid", "");
			// Example: chid "" with cached "abc" runs as "abc" and writes nothing, while chid
			// "xyz" with cached "abc" queues "xyz" to be stored.
			if(TextUtils.isEmpty(chid)){
				chid = oldChid;
			} else{
				if(!chid.equals(oldChid)){
					edit = sSp.edit();
					edit.putString("chid", chid);
				}
			}
			// An empty argument with nothing cached ends start here with false, and nothing is
			// written.
			if (TextUtils.isEmpty(chid)) {
				return false;
			}
			
			AdSetting.initAdSetting(chid);
			Log.d("TENCENT_AD_", "set chid: " + chid);

			// TVSDK 接入方 对应的域名
			if(AdSetting.getApp() == AdSetting.APP.TV){
				// oldChid is reused here to hold the cached domain.
				oldChid = sSp.getString("domain", "");
				String domain = AdSetting.CLIENT_DOMAIN;
				if (TextUtils.isEmpty(domain)) {
					domain = oldChid;
					if (TextUtils.isEmpty(domain)) {
						return false;
					}
					AdSetting.CLIENT_DOMAIN = domain;
					Log.d("TENCENT_AD_", "set domain: " + domain);
				}
				else if(!domain.equals(oldChid)){
					if (edit == null) {edit = sSp.edit();}
					edit.putString("domain", domain);
				}
			}

			// A single asynchronous apply writes both the chid and the domain changes queued
			// above.
			if(edit != null){
				edit.apply();
			}

			initAdUtil(mContext);

			AdPatchManager.getInstance(mContext).injectPatch();

			TadManager.start(true);
			isStart = true;
		}
		return true;
	}

	/**
	 * Empty values are ignored. Call this before start to have the domain used and cached by the
	 * TV branch.
	 */
	public void setDomain(String domain) {
		if (!TextUtils.isEmpty(domain)) {
			AdSetting.CLIENT_DOMAIN = domain;
		}
	}

	/**
	 * get channel ad loader.
	 * @see com.tencent.tads.data.ChannelAdLoader
	 * @param channel channel id.
	 * @return IChannelAdLoader
	 * */
	public static IChannelAdLoader getChannelAdLoader(String channel) {
		// Each call builds a new loader; the result is null if the class cannot be loaded or
		// built.
		IChannelAdLoader adLoader = null;
		try {
			Class<?> adLoaderClazz = Class.forName("com.tencent.tads.data.ChannelAdLoader");
			Constructor<?> cons = adLoaderClazz.getConstructor(String.class);
			adLoader = (IChannelAdLoader) cons.newInstance(channel);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return adLoader;
	}

	/**
	 * user custom LandingPage titlebar
	 * @see com.tencent.tads.view.CommonLPTitleBar
	 * @return ICommonLPTitleBar
	 * */
	public static ICommonLPTitleBar getCommonLPTitleBar() {
		ICommonLPTitleBar commonLPTitleBar = null;
		try {
			Class<?> clsCommonLPTitleBar = Class.forName("com.tencent.tads.view.CommonLPTitleBar");
			Constructor<?> cons = clsCommonLPTitleBar.getConstructor();
			commonLPTitleBar = (ICommonLPTitleBar)cons.newInstance();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return commonLPTitleBar;
	}

	private static void initAdUtil(Context context) {
		try {
			// On failure mAdUtil keeps its previous value, which is null when no earlier attempt
			// succeeded.
			Class<?> adUtilClazz = Class.forName("com.tencent.tads.utility.TadUtilImpl");
			Constructor<?> cons = adUtilClazz.getConstructor(Context.class);
			mAdUtil = (IAdUtil) cons.newInstance(context);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * util method for external use.
	 * @return IAdUtil
	 * */
	public static IAdUtil getAdUtil() {
		// Lazily builds the util if start has not done so; before start, mContext is null and is
		// passed as-is to the constructor.
		if(mAdUtil == null) {
			initAdUtil(mContext);
		}
		return mAdUtil;
	}

	public static IAdConfig getAdConfig() {
		// Only a successful lookup is cached, so a failed one is retried on the next call.
		if(mAdConfig != null) {
			return mAdConfig;
		}
		String adConfigClazzName = "com.tencent.ads.service.AppAdConfig";
		try {
			Class<?> adConfigClazz = Class.forName(adConfigClazzName);
			Method getInstanceMethod = adConfigClazz.getMethod("getInstance");
			Object obj = getInstanceMethod.invoke(null);
			mAdConfig = (IAdConfig) obj;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return mAdConfig;
	}
}
