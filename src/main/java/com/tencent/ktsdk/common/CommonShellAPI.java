/*
 * Gives the SDK shell one lazily created shared object that picks the license-specific service
 * domain, starts the player SDK once, and holds the open ID, access token and third-party account
 * ID. It also forwards ticket, speed-test, plugin-upgrade and report calls to other SDK classes.
 * The domain depends on the static server environment and on the license from TvTencentSdk, and it
 * is cached on first use, so setServerEnv must run before the first getLicenseDomain call.
 * initPlayerSdk reads the player's platform ID and passes it to the payment setup, and
 * reportPluginUpgrade later adds the stored platform ID to report properties. The account getters
 * and setters share the object's lock.
 */
package com.tencent.ktsdk.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.TvTicketTool.TvTicketTool;
import com.tencent.ktsdk.common.activity.NetworkSpeedActivity;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.log.TVK_SDKMgrOnLogImpl;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUpdate;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.ktsdk.report.HostHideConfig;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.report.MtaReportService;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.ktsdk.vipcharge.VipchargeInstance;
import com.tencent.omg.WDK.WDKService;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.lang.reflect.Method;
import java.util.Properties;

public class CommonShellAPI {

	private static final String TAG = "CommonShellAPI";

	private static CommonShellAPI mInstance = null;

	public static String LICENSE_TAG_CIBN = "cibntv";
	public static String LICENSE_TAG_ICN = "icntv";
	public static String LICENSE_TAG_CNR = "cnr";
	public static String LICENSE_TAG_SNM = "snm";
	/**
	 * Held statically and read by getLicenseDomain as an ordinal; it defaults to the release
	 * environment, which gives the domain no prefix.
	 */
	private static int mSverEnv = TvTencentSdk.SERVER_ENV.SERVER_ENV_RELEASE.ordinal();

	/**
	 * Set only after initPlayerSdk finishes its whole sequence, so a call that throws part-way
	 * leaves it false and the next call runs the setup again.
	 */
	private boolean mIsInitPlayer = false;
	/**
	 * Stays empty until setPlatform gets a non-empty value or initPlayerSdk copies the player's
	 * platform, which overwrites any earlier value.
	 */
	private String mPlatformId = "";

	private String mOpenId = "";
	private String mAccessToken = "";
	private String mThirdAccountId = "";
	/**
	 * Empty means the domain has not been chosen yet; once set, it is returned unchanged even if
	 * the server environment changes later.
	 */
	private String mLicenseDomain = "";

	public static CommonShellAPI getmInstance() {
		if (null == mInstance) {
			synchronized (CommonShellAPI.class) {
				if (null == mInstance) {
					mInstance = new CommonShellAPI();
				}
			}
		}
		return mInstance;
	}

	private CommonShellAPI() {
	}

	public void setServerEnv(TvTencentSdk.SERVER_ENV environment) {
		mSverEnv = environment.ordinal();
	}

	public String getLicenseDomain() {
		// 按牌照方和服务器环境选择域名，结果缓存
		if (!TextUtils.isEmpty(this.mLicenseDomain)) {
			return this.mLicenseDomain;
		}
		TvTencentSdk sdk = TvTencentSdk.getmInstance();
		String license_type = sdk.getLicense();

		String abtestPrefix = "";
		// Test builds prefix the host with "1." and pre-release builds with "2."; release leaves
		// it bare. Example: in the test environment a license of "cibn" matches the first branch
		// case-insensitively and yields the first host with "1." in front.
		if (mSverEnv == TvTencentSdk.SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
			abtestPrefix = "1.";
		} else if (mSverEnv == TvTencentSdk.SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()) {
			abtestPrefix = "2.";
		}
		// A null or unrecognized license matches none of the names, because equalsIgnoreCase
		// returns false for null, so it falls to the last branch.
		if ("CIBNTV".equalsIgnoreCase(license_type)|| "CIBN".equalsIgnoreCase(license_type)) {
			this.mLicenseDomain = abtestPrefix + "stream-a.example";
		} else if ("ICNTV".equalsIgnoreCase(license_type)|| "CNTV".equalsIgnoreCase(license_type)) {
			this.mLicenseDomain = abtestPrefix + "stream-b.example";
		} else if ("SNM".equalsIgnoreCase(license_type)) {
			this.mLicenseDomain = abtestPrefix + "stream-c.example";
		} else if ("SARFT".equalsIgnoreCase(license_type)) {
			this.mLicenseDomain = abtestPrefix + "stream-d.example";
		} else {
			this.mLicenseDomain = abtestPrefix + "stream-e.example";
		}
		return this.mLicenseDomain;
	}

	public void setPlatform(String platform) {

		TVCommonLog.i(TAG, "setPlatform, platform: " + platform);

		// Null or empty input is ignored, so an existing platform ID is kept.
		if (!TextUtils.isEmpty(platform)) {
			mPlatformId = platform;
		}
	}

	public String getPlatformId() {
		return mPlatformId;
	}

	public void uploadUniSdkLog(TvTencentSdk.OnLogUploadListener uploadlistener) {
		new DailyLogUpload(uploadlistener).reportLogByManual();
	}

	public void enableAdLog(boolean enable) {
		try {
			// The class is looked up by reflection, so this call needs no compile-time link to the
			// ad classes; if the class or method is absent, the exception is only logged.
			Class<?> clazz = Class.forName("com.tencent.ads.utility.AdSetting");
			Method method = clazz.getDeclaredMethod("enableAdLog", new Class[] { boolean.class });
			method.invoke(clazz, enable);
			TVCommonLog.i(TAG, "enableAdLog ok");
		} catch (Exception e) {
			TVCommonLog.e(TAG, "enableAdLog Exception, e: " + e.toString());
		}
	}

	public boolean initPlayerSdk() {
		TvTencentSdk sdk = TvTencentSdk.getmInstance();
		// 初始化播放器SDK
		if (null == sdk || TextUtils.isEmpty(sdk.getAppkey()) || null == sdk.getContext()) {
			TVCommonLog.e(TAG, "### initPlayerSdk param err.");
			return false;
		}
		// Repeat calls after a success return true and do not set up the player a second time.
		if (mIsInitPlayer) {
			TVCommonLog.d(TAG, "### initPlayerSdk already init return");
			return true;
		}
		enableAdLog(true);//打开广告日志
		// The host config and log listener are set before initSdk so they are already in place
		// when the player starts.
		TVK_SDKMgr.setHostConfigBeforeInitSDK(HostHideConfig.getHostConfig(sdk.getLicense()));//host隐藏配置
		TVK_SDKMgr.setOnLogListener(new TVK_SDKMgrOnLogImpl());

		// A stored guid is passed to the player; without one, the player is initialized without a
		// guid.
		if (!TextUtils.isEmpty(sdk.getGuid())) {
			TVK_SDKMgr.initSdkWithGuid(sdk.getContext(), sdk.getAppkey(), "", sdk.getGuid());
		} else {
			TVK_SDKMgr.initSdk(sdk.getContext(), sdk.getAppkey(), "");
		}
		// 设置播放器的OTT标识
		TencentVideo.setOttFlag(KtcpMtaSdk.getOttFlag(sdk.getContext()));
		// The platform ID has to be read after init, because the payment setup below uses it.
		mPlatformId = TVK_SDKMgr.getPlatform();
		KtcpMtaSdk.setP2PMemorySize();// 设置播放器内存大小
		mIsInitPlayer = true;
		TVCommonLog.d(TAG, "### initPlayerSdk mPlatformId: " + mPlatformId);

		// 初始化支付参数
		VipchargeInstance.initVipcharge(sdk.getAppid(), mPlatformId, "1");
		TVCommonLog.d(TAG, "### initVipCharge");

		return true;
	}

	/**
	 * 获取ticket参数
	 * 
	 * @param context
	 * @param lsn
	 *            skey回调
	 */

	public void getSKeyAsync(Context context, TvTencentSdk.OnTVSKeyListener lsn) {
		// Reset runs before every request here, so each call starts the ticket tool from its reset
		// state.
		TvTicketTool.reset();
		TvTicketTool.getTVSKey(context, lsn);
	}
	

	/**
	 * 获取virtual的skey，需传入AT
	 * @param context
	 * @param vuid  当前用户的vuid
	 * @param vtokenKey ktsdk 返回的vtoken
	 * @param accessToken ktsdk返回的AT
	 * @param tvsKeyListener skey回调
	 */
	public void getVirtualTVSKey(Context context, long vuid, String vtokenKey, String accessToken,
			TvTencentSdk.OnTVSKeyListener tvsKeyListener) {
		TvTicketTool.reset();
		TvTicketTool.getVirtualTVSKey(context, vuid, vtokenKey, accessToken, tvsKeyListener);
	}

    /**
     * 启动测速工具
     * @param context 上下文
     */
	public void startCheckSpeed(Context context) {
		// A null context falls back to the SDK's stored context; if that is also null, the speed
		// test is not started.
		if (context == null) {
			context = TvTencentSdk.getmInstance().getContext();
			if (context == null) {
				TVCommonLog.d(TAG, "context is null.");
				return;
			}
		}
		try {
			Intent intent = new Intent();
			// Android requires NEW_TASK when an activity is started from a context that is not an
			// activity, as the fallback context may be.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, NetworkSpeedActivity.class);
			context.startActivity(intent);
		} catch (Exception ex) {
			TVCommonLog.d(TAG, "startCheckSpeed, ex: " + ex.toString());
		}
	}

	/**
	 * 检测插件是否需要升级
	 * 
	 * @param dynamicLibsUpgradeCallBack 升级回调
	 */
	public void startCheckPluginUpgrade(PluginUpdate.DynamicLibsUpgradeCallBack dynamicLibsUpgradeCallBack) {
		TVCommonLog.d(TAG, "startCheckPluginUpgrade");
		PluginUpdate.getInstance().update(dynamicLibsUpgradeCallBack);
		PluginUpdate.getInstance().reportException();
	}

	/**
	 * 设置openid,accesstoken
	 * 
	 * @param openId
	 * @param accessToken
	 */
	public synchronized void setOpenIdAccessToken(String openId, String accessToken) {
		// The fields and the GuidDataMng copies are updated before the mta parameters are
		// refreshed, so the refresh comes after the new values are in place.
		mOpenId = openId;
		mAccessToken = accessToken;
		GuidDataMng.setOpenId(openId);
		GuidDataMng.setAccessToken(accessToken);
		
		// 设置mta共参
		MtaReportService.setPlayerSDKParam();
	}

	/**
	 * 设置第三方账号ID
	 * 
	 * @param thirdAccountId
	 */
	public synchronized void setThirdAccountId(String thirdAccountId) {
		mThirdAccountId = thirdAccountId;
	}

	public synchronized String getOpenId() {
		return mOpenId;
	}

	public synchronized String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * 获取第三方账号ID
	 * 
	 * @return 第三方账号ID
	 */
	public synchronized String getThirdAccountId() {
		return mThirdAccountId;
	}

	/**
	 * 插件升级上报
	 * 
	 * @param context
	 * @param event_id
	 * @param chid
	 * @param properties
	 */
	public void reportPluginUpgrade(Context context, String event_id, String chid, Properties properties) {
		// Nothing is reported when context is null. The properties object must not be null, and
		// the common fields are merged into the caller's own object, replacing any keys with the
		// same names.
		if (context != null) {
			properties.putAll(MtaSdkUtils.getCommon(context, event_id, chid, mPlatformId));
			WDKService.trackCustomEvent(context, "tv_unisdk_uastream", properties);
		}
	}

	/**
	 * 从SharePreference中读字符串
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getStringForKey(String key, String defaultValue) {
		return GuidDataMng.getStringForKey(null, key, defaultValue);
	}

	/**
	 * 向SharePreference中写字符串
	 * 
	 * @param key
	 * @param value
	 */
	public static void setStringForKey(String key, String value) {
		GuidDataMng.setStringForKey(null, key, value);
	}

}
