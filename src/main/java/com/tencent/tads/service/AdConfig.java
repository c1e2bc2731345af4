/*
 * Holds the ad SDK's runtime configuration in one lazily built instance: endpoint URLs, on/off
 * switches, intervals, timeouts and per-ad-type feature settings. Values live in a private
 * SharedPreferences file. updateSp copies them into fields, falling back to hard-coded defaults
 * (some of which differ on the TV app), and the getters read only those fields. update starts a
 * thread that posts device data to updateUrl when the stored config is older than expiredtime
 * seconds, or when the caller forces it; the returned XML goes into preferences through
 * updateSharedPreferences, and patch, MMA tracking and cache files are refreshed afterwards. The
 * static initializer fixes every default host before any instance can exist.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tencent.ads.mma.api.Countly;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdPatchHelper;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.strategy.AdStrategyManager;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;
import com.tencent.tads.main.AdPatchManager;
import com.tencent.tads.main.SLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AdConfig {
	private static final String TAG = "AdConfig";

	/**
	 * Name of the private SharedPreferences file that holds every PARAM_* key below, plus play
	 * times, the cookie and the update time.
	 */
	private static final String AdConfiguration = "ads.service.AdConfiguration";
	private static final String PARAM_EXPIREDTIME = "expiredtime";
	private static final String PARAM_UPDATEURL = "updateurl";
	private static final String PARAM_PATCH_REPORT_URL = "patchReportUrl";
	private static final String PARAM_IMPRESSION_COUNT = "impressionCount";
	private static final String PARAM_PV_TYPE = "pv_type";
	private static final String PARAM_IMPRESSION_RATIO = "impressionRatio";
	private static final String PARAM_IMPRESSION_UNIT = "impressionUnit";
	private static final String PARAM_AD_FREE_INTERVAL = "adFreeInterval";
	private static final String PARAM_OPEN_AD = "ad";
	private static final String PARAM_OPEN_SPLASH = "splash";
	private static final String PARAM_OPEN_CLICK = "click";
	private static final String PARAM_OPEN_CACHE = "cache";
	private static final String PARAM_OPEN_SKIP = "skip";
	private static final String PARAM_SKIP_AD_TEXT = "skipAdText";

	private static final String PARAM_VID_PLAY_INTERVAL = "vidPlayInterval";
	private static final String PARAM_LIVE_VID_PLAY_INTERVAL = "liveVidPlayInterval";
	private static final String PARAM_ENABLE_LOOP_PRE = "enableLoopPre";
	private static final String PARAM_ENABLE_LOOP = "enableLoop";
	private static final String PARAM_ENABLE_STRATEGY = "enableStrategy";
	private static final String PARAM_CLICK_SHOWTIME = "showtime";
	private static final String PARAM_REPORT_RATE = "report";
	private static final String PARAM_FREQUENCY = "frequency";
	private static final String PARAM_LOOP_PRE_FREQUENCY = "loopPreFrequency";
	private static final String PARAM_ADAPTOR = "enableLviewAdaptor";
	private static final String PARAM_TESTUSER = "testuser";
	private static final String PARAM_FEEDBACK = "feedback";
	private static final String PARAM_FULLSCREEN = "fullsreen";
	private static final String PARAM_USEMMA = "usemma";
	private static final String PARAM_SECCLICK = "secclick";
	private static final String PARAM_DURATION = "duration";
	private static final String PARAM_MAGICNUM = "magicNum";
	private static final String PARAM_VERSION = "version";
	private static final String PARAM_SOID = "";
	private static final String PARAM_PERTIMEOUT = "pertimeout";
	private static final String PARAM_TOTALTIMEOUT = "totaltimeout";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_ENCRYPTVER = "encryptVer";
	private static final String PARAM_TIMESTAMP_URL = "timestamp";
	private static final String PARAM_OID_URL = "oid";
	private static final String PARAM_FREQ_URL = "freqUrl";
	private static final String PARAM_CLICK_URL = "clickUrl";
	private static final String PARAM_MEDIA_URL = "mediahls";
	private static final String PARAM_ADID_URL = "adid";
	private static final String PARAM_EXCEPTION_URL = "exceptionurl";
	private static final String PARAM_MONITOR_URL = "log";
	private static final String PARAM_CONFIG_URL = "config";
	private static final String PARAM_CLIENTVER = "clientVer";
	private static final String PARAM_MMACONFIG = "mmaconfig";
	private static final String PARAM_AD_TOAST = "adToast";
	private static final String PARAM_MAX_VIDEO_CACHE_COUNT = "maxVideoCacheCount";
	private static final String PARAM_VIDEO_CACHE_EXPIRED_TIME = "videoCacheExpiredTime";
	private static final String PARAM_PIC_MONITOR_URL = "monitorUrl";
	private static final String PARAM_ENABLE_VIDEO_CACHE = "enableVideoCache";
	private static final String PARAM_ENABLE_WHYME = "enableWhyme";
	private static final String PARAM_MIND_URL = "mindUrl";
	private static final String PARAM_EXPOSURE_URL = "exposureUrl";
	private static final String PARAM_LVIEW_URL = "lviewUrl";

	private static final String PARAM_HLS = "hls";
	private static final String PARAM_TEMPLATE = "template";
	private static final String PARAM_ALL_NETWORK_AD = "allNetworkAd";
	private static final String PARAM_USEDOWNLOADERSDK = "usedownloaderSDK";
	private static final String PARAM_UPDATE_TIME = "updateTime";
	private static final String PARAM_CACHE_EXPIRED_TIME = "cacheExpiredTime";
	private static final String PARAM_SPLASH_AD_INTERVAL = "splashAdInterval";
	private static final String PARAM_CHANNEL_AD_INTERVAL = "channelAdInterval";
	private static final String PARAM_MONITOR_INTERVAL = "monitorInterval";
	private static final String PARAM_WWAN_TIMEOUT = "wwanRequestTimeout";
	private static final String PARAM_RICH_MEDIA_SUPPORT = "richMdeidSupport";
	private static final String PARAM_SPLASH_DEVICE_LEVEL = "splashDeviceLevel";
	private static final String PARAM_SPLASH_WAIT = "splashWait";
	private static final String PARAM_USE_SPLASH_CPM = "useSplashCPM";
	private static final String PARAM_USE_SURFACE_VIDEO = "useSurfaceVideo";
	private static final String PARAM_SPLASH_DEFN = "splashDefn";
	private static final String PARAM_FEATURE_LIST = "featurelist";
	private static final String PARAM_STRATEGY_RULES = "strategyRules";
	private static final String PARAM_COOKIE = "cookie";
	private static final String PARAM_TRUEVIEW_ALLOWED = "trueViewAllowed";
	private static final String PARAM_TRUEVIEW_SKIP_POS = "trueViewSkipPos";
	private static final String PARAM_TRUEVIEW_THRESHOLD = "trueViewThreshold";
	private static final String PARAM_MONITOR_RANGE = "monitoringRange";
	private static final String PARAM_PAUSE_AD_UI_SPEC = "pauseSpec";
	private static final String PARAM_H5_RESOURCE = "h5_resource";
	private static final String PARAM_LOOP_PRE_AD_PLAY_TIME = "loopPrePlayTime";
	private static final String PARAM_AD_PLAY_TIME = "adplayTime";
	private static final String PARAM_AUTO_PLAY = "auto_play";
	private static final String PARAM_OFFLINE_CPD_RULE = "offline_cpd_rule";
	private static final String PARAM_OFFLINE_ENABLE_CELLULAR = "enableCellularOffline";

	/**
	 * TrueView defaults serve as the fields' initial values and, through String.valueOf, as the
	 * preference fallbacks in updateSp.
	 */
	private static final boolean DEFAULT_TRUEVIEW_ALLOWED = false;
	private static final int DEFAULT_TRUEVIEW_SKIP_POS = 5;
	private static final int DEFAULT_TRUEVIEW_THRESHOLD = 180;
	
	
	/**
	 * Not final, so the static initializer can replace them on TV. The hosts below are built by
	 * concatenation: with these defaults T_DOMAIN is "t" + ".l" + the base suffix, and P_DOMAIN
	 * adds a scheme and a "p" label the same way.
	 */
	private static String QQ_DOMAIN = ".adservice.example";
	private static String L_QQ_DOMAIN = ".l" + QQ_DOMAIN;
	private static String VIDEO_QQ_DOMAIN = ".video"+QQ_DOMAIN;
	private static String T_DOMAIN = "t" + L_QQ_DOMAIN;
	/**
	 * Set only when the TV branch below applied a client domain; isAdServiceUrl uses it to choose
	 * which suffix to match.
	 */
	private static boolean isDomainSet = false;
	
	private static String P_DOMAIN = "http://p" + L_QQ_DOMAIN;
	private static String C_DOMAIN = "http://c" + L_QQ_DOMAIN;
	private static String NEWS_DOMAIN = "http://news" + L_QQ_DOMAIN;
	/**
	 * Blank finals assigned once in the static initializer, after any TV override, so they follow
	 * whichever base domain is in force.
	 */
	private static final String LIVES_DOMAIN;
	private static final String LIVEP_DOMAIN;
	private static final String DP3_DOMAIN;
	private static final String VV_DOMAIN;
	private static final String AID_DOMAIN;


	
	static {
		// For the TV app with a non-empty client domain, every base host is rebuilt from it. For
		// example "tv.example" becomes ".tv.example", giving QQ_DOMAIN ".play.tv.example" and
		// T_DOMAIN "t-l.play.tv.example". In every other case the field initializers above stay.
		String clientDomain = AdSetting.CLIENT_DOMAIN;
		String others = "";
		if (AdSetting.getApp() == AdSetting.APP.TV && ! TextUtils.isEmpty(clientDomain)) {
			isDomainSet = true;

			// The leading dot makes the concatenations below produce proper subdomain labels.
			if (!clientDomain.startsWith(".")) {
				clientDomain = "." + clientDomain;
			}

			QQ_DOMAIN = ".play" + clientDomain;
			L_QQ_DOMAIN = ".l" + clientDomain;
			VIDEO_QQ_DOMAIN = ".play"+clientDomain;

			// On TV the short hosts use a hyphenated "-l" infix on the play domain instead of a
			// separate ".l" label.
			others = "-l";
			T_DOMAIN = "t" + others + QQ_DOMAIN;

			P_DOMAIN = "http://p" + others + QQ_DOMAIN;
			C_DOMAIN = "http://c" + others + QQ_DOMAIN;
			NEWS_DOMAIN = "http://news" + others + QQ_DOMAIN;
		}
		// These lines run after the optional override. DP3_DOMAIN is "dp3" plus the base suffix,
		// so it becomes "dp3.play.tv.example" with the TV client domain above.
		LIVES_DOMAIN = "lives" + L_QQ_DOMAIN;
		LIVEP_DOMAIN = "livep" + L_QQ_DOMAIN;
		DP3_DOMAIN = "dp3" + QQ_DOMAIN;
		VV_DOMAIN = "vv"+VIDEO_QQ_DOMAIN;
		AID_DOMAIN = "aid"+ VIDEO_QQ_DOMAIN;
	
		// Default endpoints derived from the hosts. updateSp uses them as fallbacks when a key is
		// absent, and instance fields use them as initial values. This works because static
		// initialization finishes before getInstance can construct an object.
		DEFAULT_EXCEPTION_URL = "http://" + DP3_DOMAIN + "/exception/";
		DEFAULT_MONITOR_URL = "http://" + DP3_DOMAIN + "/qqvideo/?";
		DEFAULT_CONFIG_URL = "http://" + DP3_DOMAIN + "/dynamic/?get_type=videosdk&platform=android";
		DEFAULT_FEEDBACK = "http://" + DP3_DOMAIN + "/confstat/?setconf=videosdk";
		DEFAULT_UPDATEURL = "http://" + DP3_DOMAIN + "/dynamic/?";
		DEFAULT_PATCH_REPORT_URL = "http://" + DP3_DOMAIN + "/patch/?";
		DEFAULT_MMACONFIG = "http://" + DP3_DOMAIN + "/dynamic/?get_type=videosdk&platform=android_static_mma";
		DEFAULT_MMACONFIG_TV = "http://" + DP3_DOMAIN + "/dynamic/?get_type=videosdk&platform=atv_static_mma";
		DEFAULT_OID_URL = "http://" + LIVES_DOMAIN + "/livemsg?";
		DEFAULT_FREQ_URL = "http://" + LIVEP_DOMAIN + "/livemsg?o=169";
		DEFAULT_SECCLICK = "http://" + T_DOMAIN + "/?t=s";
		DEFAULT_MEDIA_URL = "http://" + VV_DOMAIN +  "/getvmind?";
		DEFAULT_ADID_URL = "http://" + AID_DOMAIN + "/fcgi-bin/aid?";
		DEFAULT_EXPOSURE_URL = P_DOMAIN + "/p?";
		DEFAULT_CLICK_URL = C_DOMAIN + "/lclick?busi=ping&";
		DEFAULT_MIND_URL = "http://" + T_DOMAIN + "/ping?t=s";
		DEFAULT_LVIEW_URL = NEWS_DOMAIN + "/app?";
		DEFAULT_PIC_MONITOR_URL = "http://" + DP3_DOMAIN + "/qqnews/?";
	}
	
	/**
	 * Whether the url's host lies in the ad service's own domain: the client's domain on TV when
	 * one is set, else the default one.
	 */
	public static boolean isAdServiceUrl(String url) {
		// Prefixing the host with a dot lets the bare domain match while blocking hosts that only
		// end in the same letters: with the default suffix ".adservice.example", host
		// "adservice.example" passes but "myadservice.example" does not. On TV, ".l.tv.example"
		// with ".l" removed gives ".tv.example", so every subdomain of the client domain matches.
		// A url without a host yields false.
		String host = Uri.parse(url).getHost();
		String domain = isDomainSet ? L_QQ_DOMAIN.substring(".l".length()) : QQ_DOMAIN;
		return host != null && ("." + host).endsWith(domain);
	}

	/**
	 * Defaults are kept as strings because every value is stored as text and parsed in updateSp.
	 * Several int fields below start at the same numbers.
	 */
	private static final String DEFAULT_IMPRESSION_COUNT = "10";
	private static final String DEFAULT_IMPRESSION_RATIO = "50";
	private static final String DEFAULT_IMPRESSION_UNIT = "100";
	private static final String DEFAULT_AD_FREE_INTERVAL = "600";
	private static final String DEFAULT_OPEN_AD = "true";
	private static final String DEFAULT_OPEN_CLICK = "true";
	private static final String DEFAULT_OPEN_CACHE = "false";

	private static final String DEFAULT_OPEN_SKIP = "true";
	private static final String DEFAULT_SKIP_AD_TEXT = "";

	private static final String DEFAULT_CLICK_SHOWTIME = "1";
	private static final String DEFAULT_REPORT_RATE = "100";
	private static final String DEFAULT_FREQUENCY = "0";
	private static final String DEFAULT_LOOP_PRE_FREQUENCY = "600";
	private static final String DEFAULT_TESTUSER = "false";
	private static final String DEFAULT_FULLSCREEN = "false";
	private static final String DEFAULT_SECCLICK;
	private static final String DEFAULT_EXPIREDTIME = "7200";
	private static final String DEFAULT_DURATION = "180";
	private static final String DEFAULT_PLATFORM = "10303";
	private static final String DEFAULT_MAGICNUM = "12345";
	private static final String DEFAULT_VERSION = "";
	private static final String DEFAULT_PERTIMEOUT = "1.0"; // 单次请求超时时间为1秒
	private static final String DEFAULT_TOTALTIMEOUT = "3";
	private static final String DEFAULT_MMACONFIG_TV; // tv平台的mma配置文件
	private static final String DEFAULT_MMACONFIG;
	private static final String DEFAULT_MONITOR_URL;
	private static final String DEFAULT_CONFIG_URL;
	private static final String DEFAULT_FEEDBACK;
	private static final String DEFAULT_UPDATEURL;
	private static final String DEFAULT_PATCH_REPORT_URL;
	private static final String DEFAULT_EXCEPTION_URL;
	private static final String DEFAULT_CLIENTVER = "1.0";
	private static final String DEFAULT_ENCRYPTVER = "1.0";
	private static final String DEFAULT_AD_TOAST = "版权方不让跳过广告，臣妾也无奈啊";
	private static final String DEFAULT_MAX_VIDEO_CACHE_COUNT = "30";
	private static final String DEFAULT_VIDEO_CACHE_EXPIRED_TIME = "21"; 
	private static final String DEFAULT_OID_URL;
	private static final String DEFAULT_FREQ_URL;
	private static final String DEFAULT_MEDIA_URL;
	private static final String DEFAULT_CLICK_URL;
	private static final String DEFAULT_ADID_URL; // AdID上报
	private static final String DEFAULT_MIND_URL;
	private static final String DEFAULT_SPLASH_AD_INTERVAL = "600";
	private static final String DEFAULT_CHANNEL_AD_INTERVAL = "600";
	private static final String DEFAULT_MONITOR_INTERVAL = "180";
	private static final String DEFAULT_WWAN_TIMEOUT = "30";
	private static final String DEFAULT_CACHE_EXPIRED_TIME = "7";
	private static final String DEFAULT_EXPOSURE_URL;
	private static final String DEFAULT_LVIEW_URL;
	private static final String DEFAULT_PIC_MONITOR_URL;
	
	/**
	 * The single instance, created and initialized under the class lock in getInstance.
	 */
	private static AdConfig mAdConfig = null;
	/**
	 * Epoch milliseconds of the last ad play. It is loaded from preferences and written back
	 * there, so it survives restarts.
	 */
	private long lastAdPlayTime;
	
	private long lastLoopPreAdPlayTime;
	/**
	 * Epoch milliseconds of the last committed config, or of a setVersion("-1") call. It is zero
	 * when neither has happened, which makes the first update always fetch.
	 */
	private long lastUpdateTime;
	
	
	private static final String DEFAULT_TEMPLATE = "http://static.adservice.example/";

	private boolean isTrueViewAllowed = DEFAULT_TRUEVIEW_ALLOWED;
	private int trueViewSkipPos = DEFAULT_TRUEVIEW_SKIP_POS;
	private int trueViewThreshold = DEFAULT_TRUEVIEW_THRESHOLD;
	/**
	 * The initial value comes from the app-level config. updateSp replaces it with the stored
	 * value and still uses the app value as its fallback.
	 */
	private boolean isSupportRichMedia = AppAdConfig.getInstance().isSupportRichMedia();
	private int pvType = 0;
	private int impressionCount = 10;
	private int impressionRatio = 50;
	private int impressionUnit = 100;
	private int adFreeInterval= 600;
	private boolean isOpenAd = true;
	private boolean isOpenSplash = true;

	private boolean isOpenClick = true;
	private boolean isOpenCache = false;
	private boolean isOpenSkip = true;
	private boolean isUseWebp = true;
	private String skipAdText = "";
	private boolean enableCellularOffline = true;
	private int clickShowTime = 1;
	private int reportRate = 100;
	private int frequency = 0;
	private int loopPreFrequency = 0;
	private boolean fullscreen = false;
	private boolean testuser = false;
	private int duration = 180;
	private int expiredtime = 7200;
	private int cacheExpiredTime = 7;
	private int adaptor = 1;
	private float pertimeout = 1.0f;
	private int totaltimeout = 3;
	private int platform = 10303;
	private int magicNum = 12345;
	private int splashWait = 1000;
	private boolean useSplashCPM = true;
	private boolean useSurfaceVideo = true;
	private int splashInterval = 600;
	private int channelInterval = 600;
	private int monitorInterval = 180;
	private int wwanTimeout = 30;
	private int deviceLevel = 21;
	private String clientVer = DEFAULT_CLIENTVER;
	private String encryptVer = DEFAULT_ENCRYPTVER;
	private String updateUrl = DEFAULT_UPDATEURL;
	private String patchReportUrl = DEFAULT_PATCH_REPORT_URL;
	private String patchId;
	private String patchMd5;
	private String adidUrl = DEFAULT_ADID_URL;
	private String monitorUrl = DEFAULT_MONITOR_URL;
	private String oidUrl = DEFAULT_OID_URL;
	private String freqUrl = DEFAULT_FREQ_URL;
	private String mediaUrl = DEFAULT_MEDIA_URL;
	private String exceptionUrl = DEFAULT_EXCEPTION_URL;
	private String feedback = DEFAULT_FEEDBACK;
	private String secclick = DEFAULT_SECCLICK;
	private String configUrl = DEFAULT_CONFIG_URL;
	private String templateUrl = DEFAULT_TEMPLATE;
	private String mmaConfig = DEFAULT_MMACONFIG;
	private String adToast = DEFAULT_AD_TOAST;
	private boolean isUseMma = true;
	private boolean isUseDownloaderSDK = false;
	private boolean isAllNetworkAd = false;
	private boolean enableVideoCache = true;
	private boolean enableWhyme = false;
	private boolean enableLoopPre = false;
	private boolean enableLoop = false;
	private boolean enableStrategy = false;
	private int videoCacheExpiredTime = 21;
	private int maxVideoCacheCount = 30;
	private int vidPlayInterval = 600;
	private int liveVidPlayInterval = 600;
	private String defn = "shd";
	private String version = DEFAULT_VERSION;
	private String soid = "";
	/**
	 * Null when Utils.CONTEXT was null at init time. Every method that reads or writes preferences
	 * needs it to be set.
	 */
	private SharedPreferences mPreferences;
	private String mindUrl = DEFAULT_MIND_URL;
	private String clickUrl = DEFAULT_CLICK_URL;
	private String exposureUrl = DEFAULT_EXPOSURE_URL;
	private String lviewUrl = DEFAULT_LVIEW_URL;
	private String picMonitorUrl = DEFAULT_PIC_MONITOR_URL;
	private String strategyRules= "";
	/**
	 * Maps a regex to a URL, filled from the h5_resource preference. The map is created once in
	 * the constructor, so entries added by earlier updateSp runs stay and a repeated regex
	 * overwrites its URL.
	 */
	private HashMap<String, String> h5_resources;

	/**
	 * Maps a channel id to a list of ad types; updateSp rebuilds it from scratch on every call.
	 */
	private HashMap<String, ArrayList<String>> reportChannelType;
	/**
	 * Four ints parsed from the pauseSpec preference. It is null until a valid value has been
	 * parsed, and again after a parse failure.
	 */
	private int[] pauseAdUiSpec = null;
	
	private boolean autoPlay = true;
	
	/**
	 * Keyed by ad type; it is read and written only inside synchronized methods.
	 */
	private HashMap<String, AdFeatureInfo> featureList = new HashMap<String, AdFeatureInfo>();

	/**
	 * Lazily creates the single instance and loads the stored values. It is synchronized so that
	 * two threads calling at the same time cannot build two instances.
	 */
	public static synchronized AdConfig getInstance() {
		if (mAdConfig == null) {
			mAdConfig = new AdConfig();
			mAdConfig.init();
		}
		return mAdConfig;
	}

	private AdConfig() {
		// init some settings
		h5_resources = new HashMap<String, String>();
		
	}

	/**
	 * Opens the preference file and loads fields from it. With no context set, the fields keep
	 * their declared defaults.
	 */
	private void init() {
		Context mContext = Utils.CONTEXT;
		if (mContext != null) {
			mPreferences = mContext.getSharedPreferences(AdConfiguration,
					Context.MODE_PRIVATE);
			updateSp();
		}
	}

	/**
	 * Copies every known element of a fetched XML config into preferences, then reloads the fields
	 * through updateSp. All writes go into one editor that is committed only at the end. If any
	 * step throws (a required node is missing, a JSON call fails), nothing from this document is
	 * saved, a feedback ping with code 402 and the current soid is sent, and the fields keep their
	 * old values. When XmlParser returns null for an absent optional element, putString with null
	 * removes that key, so updateSp falls back to its default.
	 */
	public void updateSharedPreferences(Document doc) {
		SharedPreferences.Editor e = mPreferences.edit();
		try {
			// config
			e.putString(PARAM_EXPIREDTIME,
					getNodeTextValue(doc, "/root/config/expiredtime"));
			String tempUrlConfig = getNodeTextValue(doc,
					"/root/config/updateurl");
			// The update URL is stored only when URLUtil accepts it; an invalid value leaves the
			// previously stored URL in place.
			if (URLUtil.isValidUrl(tempUrlConfig)) {
				e.putString(PARAM_UPDATEURL, tempUrlConfig);
			}
			e.putString(PARAM_PATCH_REPORT_URL,
					getNodeTextValue(doc, "/root/config/patchReportUrl"));
			e.putString(PARAM_FEEDBACK,
					getNodeTextValue(doc, "/root/config/feedback"));
			e.putString(PARAM_MMACONFIG,
					getNodeTextValue(doc, "/root/config/mmaconfig"));

			// ckey
			e.putString(PARAM_PLATFORM,
					getNodeTextValue(doc, "/root/ckey/platform"));
			e.putString(PARAM_CLIENTVER,
					getNodeTextValue(doc, "/root/ckey/clientVer"));
			e.putString(PARAM_ENCRYPTVER,
					getNodeTextValue(doc, "/root/ckey/encryptVer"));
			e.putString(PARAM_MAGICNUM,
					getNodeTextValue(doc, "/root/ckey/magicNum"));
			
			e.putString(PARAM_IMPRESSION_COUNT,
					getNodeTextValue(doc, "/root/controller/impressionCount"));
			e.putString(PARAM_PV_TYPE,
					getNodeTextValue(doc, "/root/controller/pvType"));
			e.putString(PARAM_IMPRESSION_RATIO,
					getNodeTextValue(doc, "/root/controller/impressionRatio"));
			e.putString(PARAM_IMPRESSION_UNIT,
					getNodeTextValue(doc, "/root/controller/impressionUnit"));
			e.putString(PARAM_AD_FREE_INTERVAL, getNodeTextValue(doc, "/root/controller/adFreeInterval"));

			// controller
			e.putString(PARAM_OPEN_AD, getNodeTextValue(doc, "/root/controller/ad"));
			e.putString(PARAM_OPEN_SPLASH, getNodeTextValue(doc, "/root/controller/splash"));
			e.putString(PARAM_VID_PLAY_INTERVAL, getNodeTextValue(doc, "/root/controller/vidPlayInterval"));
			e.putString(PARAM_LIVE_VID_PLAY_INTERVAL, getNodeTextValue(doc, "/root/controller/liveVidPlayInterval"));
			e.putString(PARAM_OPEN_CLICK,
					getNodeTextValue(doc, "/root/controller/click"));
			e.putString(PARAM_OPEN_SKIP,
					getNodeTextValue(doc, "/root/controller/skip"));
			e.putString(PARAM_SKIP_AD_TEXT,
					getNodeTextValue(doc, "/root/controller/skipAdText"));
			e.putString(PARAM_OPEN_CACHE,
					getNodeTextValue(doc, "/root/controller/cache"));
			e.putString(PARAM_REPORT_RATE,
					getNodeTextValue(doc, "/root/controller/report"));
			e.putString(PARAM_CLICK_SHOWTIME,
					getNodeTextValue(doc, "/root/controller/showtime"));
			e.putString(PARAM_FREQUENCY,
					getNodeTextValue(doc, "/root/controller/frequency"));
			e.putString(PARAM_LOOP_PRE_FREQUENCY, getNodeTextValue(doc, "/root/controller/loopPreFrequency"));
			e.putString(PARAM_ADAPTOR,
					getNodeTextValue(doc, "/root/controller/enableLviewAdaptor"));
			e.putString(PARAM_FULLSCREEN,
					getNodeTextValue(doc, "/root/controller/fullsreen"));
			e.putString(PARAM_TESTUSER,
					getNodeTextValue(doc, "/root/controller/testuser"));
			e.putString(PARAM_PERTIMEOUT,
					getNodeTextValue(doc, "/root/controller/pertimeout"));
			e.putString(PARAM_TOTALTIMEOUT,
					getNodeTextValue(doc, "/root/controller/totaltimeout"));
			e.putString(PARAM_DURATION,
					getNodeTextValue(doc, "/root/controller/duration"));
			e.putString(PARAM_USEMMA,
					getNodeTextValue(doc, "/root/controller/usemma"));
			e.putString(PARAM_FEATURE_LIST,
					getNodeTextValue(doc, "/root/controller/featurelist"));
			e.putString(PARAM_STRATEGY_RULES,
					getNodeTextValue(doc, "/root/controller/strategyRules"));
			e.putString(PARAM_USEDOWNLOADERSDK,
					getNodeTextValue(doc, "/root/controller/usedownloderSDK"));
			e.putString(PARAM_ALL_NETWORK_AD,
					getNodeTextValue(doc, "/root/controller/allNetworkAd"));

			// server
			e.putString(PARAM_TIMESTAMP_URL,
					getNodeTextValue(doc, "/root/server/timestamp"));
			e.putString(PARAM_MEDIA_URL,
					getNodeTextValue(doc, "/root/server/mediahls"));
			e.putString(PARAM_ADID_URL,
					getNodeTextValue(doc, "/root/server/adid"));
			e.putString(PARAM_OID_URL, getNodeTextValue(doc, "/root/server/oid"));
			e.putString(PARAM_EXCEPTION_URL,
					getNodeTextValue(doc, "/root/server/exceptionurl"));
			e.putString(PARAM_MONITOR_URL,
					getNodeTextValue(doc, "/root/server/log"));
			e.putString(PARAM_FREQ_URL,
					getNodeTextValue(doc, "/root/server/frequency"));
			e.putString(PARAM_HLS, getNodeTextValue(doc, "/root/server/hls"));
			e.putString(PARAM_SECCLICK,
					getNodeTextValue(doc, "/root/server/secclick"));
			e.putString(PARAM_TEMPLATE,
					getNodeTextValue(doc, "/root/server/template"));

			// <!-- video cache -->
			e.putString(PARAM_ENABLE_VIDEO_CACHE,
					getNodeTextValue(doc, "/root/controller/enableVideoCache"));
			e.putString(PARAM_VIDEO_CACHE_EXPIRED_TIME,
					getNodeTextValue(doc, "/root/controller/videoCacheExpiredTime"));
			e.putString(PARAM_MAX_VIDEO_CACHE_COUNT,
					getNodeTextValue(doc, "/root/controller/maxVideoCacheCount"));
			e.putString(PARAM_OFFLINE_ENABLE_CELLULAR, getNodeTextValue(doc, "/root/controller/enableCellularOffline"));

			// 更新更新成功的时间
			e.putLong(PARAM_UPDATE_TIME, System.currentTimeMillis());
			
			e.putString(PARAM_EXPOSURE_URL, getNodeTextValue(doc, "/root/server/exposureUrl"));
			e.putString(PARAM_CLICK_URL, getNodeTextValue(doc, "/root/server/clickUrl"));
			e.putString(PARAM_MIND_URL, getNodeTextValue(doc, "/root/server/mindUrl"));
			e.putString(PARAM_LVIEW_URL, getNodeTextValue(doc, "/root/server/lviewUrl"));
			e.putString(PARAM_PIC_MONITOR_URL, getNodeTextValue(doc, "/root/server/monitorUrl"));
			e.putString(PARAM_SPLASH_AD_INTERVAL, getNodeTextValue(doc, "/root/controller/splashAdInterval"));
			e.putString(PARAM_CHANNEL_AD_INTERVAL, getNodeTextValue(doc, "/root/controller/channelAdInterval"));
			e.putString(PARAM_MONITOR_INTERVAL, getNodeTextValue(doc, "/root/controller/monitorInterval"));
			e.putString(PARAM_WWAN_TIMEOUT, getNodeTextValue(doc, "/root/controller/wwanRequestTimeout"));
			e.putString(PARAM_CACHE_EXPIRED_TIME, getNodeTextValue(doc, "/root/controller/cacheExpiredTime"));
			e.putString(PARAM_USE_SURFACE_VIDEO, getNodeTextValue(doc, "/root/controller/useSurfaceVideo"));
			e.putString(PARAM_SPLASH_DEVICE_LEVEL, getNodeTextValue(doc, "/root/controller/deviceLevel"));
			e.putString(PARAM_SPLASH_DEFN, getNodeTextValue(doc, "/root/controller/defn"));
			e.putString(PARAM_ENABLE_WHYME, getNodeTextValue(doc, "/root/controller/enableWhyme"));
			
			
			e.putString(PARAM_ENABLE_LOOP_PRE, getNodeTextValue(doc, "/root/controller/enableLoopPre"));
			e.putString(PARAM_ENABLE_LOOP, getNodeTextValue(doc, "/root/controller/enableLoop"));
			e.putString(PARAM_ENABLE_STRATEGY, getNodeTextValue(doc, "/root/controller/enableStrategy"));
			e.putString(PARAM_AD_TOAST, getNodeTextValue(doc, "/root/controller/adToast"));
			e.putString(PARAM_PAUSE_AD_UI_SPEC, getNodeTextValue(doc, "/root/controller/pauseSpec"));
			e.putString(PARAM_H5_RESOURCE, getNodeTextValue(doc, "/root/controller/h5_resource"));
			e.putString(PARAM_AUTO_PLAY, getNodeTextValue(doc, "/root/controller/autoPlay"));
			e.putString(PARAM_SPLASH_WAIT, getNodeTextValue(doc, "/root/controller/splashWait"));
			e.putString(PARAM_USE_SPLASH_CPM, getNodeTextValue(doc, "/root/controller/useSplashCPM"));
			e.putString(PARAM_TRUEVIEW_ALLOWED, getNodeTextValue(doc, "/root/controller/trueViewAllowed"));
			e.putString(PARAM_TRUEVIEW_SKIP_POS, getNodeTextValue(doc, "/root/controller/trueViewSkipPos"));
			e.putString(PARAM_TRUEVIEW_THRESHOLD, getNodeTextValue(doc, "/root/controller/trueViewThreshold"));
			e.putString(PARAM_RICH_MEDIA_SUPPORT, getNodeTextValue(doc, "/root/controller/richMdeidSupport"));
			
			// Each report element becomes one channel-to-adType pair in a JSON object. Elements
			// lacking either child are skipped, and a repeated channel keeps the last value.
			// updateSp later splits each value on commas.
			ArrayList<Node> nlist = XmlParser.getNodeList(doc, "/root/controller/monitoringRange/report[*]");
			JSONObject jsonObject = new JSONObject();
			for (Node node : nlist) {
				String channel = XmlParser.getNodeTextValue(node, "report/channel");
				String adTypeStr = XmlParser.getNodeTextValue(node, "report/adType");
				if (channel != null && adTypeStr != null) {
					jsonObject.put(channel, adTypeStr);
				}
			}
			e.putString(PARAM_MONITOR_RANGE, jsonObject.toString());
			
			// Items are joined with semicolons and the trailing one is removed, so ["a","b"] is
			// stored as "a;b". With no items, an empty string is stored.
			ArrayList<String> rules = XmlParser.getNodeTextValueList(doc, "/root/controller/offlineCpdStrategy/item[*]");
			StringBuilder builder = new StringBuilder();
			if (!Utils.isEmpty(rules)) {
				for (String rule : rules) {
					builder.append(rule).append(";");
				}
				builder.deleteCharAt(builder.length() - 1);
			}
			e.putString(PARAM_OFFLINE_CPD_RULE, builder.toString());

		} catch (Exception e2) {
			SLog.d(TAG, "updateSharedPreferences throws Exception: " + e2.getMessage());
			AdPing.doFeedbackPing(soid, 402);
			return;
		}
		// The commit also persists the update time stamped above, which update checks to decide
		// the next fetch. updateSp runs after it so the fields see the new values.
		e.commit();
		updateSp();
	}

	/**
	 * Wraps XmlParser and turns a missing value at one of three required paths into a
	 * NullPointerException. That exception makes updateSharedPreferences drop the whole document;
	 * every other path may return null.
	 */
	private String getNodeTextValue(Document doc, String xPath) {
		String nodeVaule = XmlParser.getNodeTextValue(doc, xPath);
		if (("/root/config/expiredtime".equals(xPath) 
				|| "/root/controller/ad".equals(xPath)
				|| "/root/server/config".equals(xPath))
			&& nodeVaule == null) {
			throw new NullPointerException( xPath + " is null");
		}
		return nodeVaule;
	}

	/**
	 * Reloads every field from preferences. Each value is read as a string with a fallback, then
	 * parsed. Most numeric fields change only when Utils.isNumeric accepts the text, so unusable
	 * stored text keeps whatever the field held before, which is not necessarily the default. The
	 * boolean rules differ per key: some need an exact "true", some stay on unless the text is
	 * "false", and four isOpen flags are reset to true on every call before being re-read.
	 */
	private void updateSp() {
		String defaultAdaptor = "1";
		String defaultMmaConfig = DEFAULT_MMACONFIG;
		String defaultUseSplashCPM = "true";
		String defaultPlayerLevel = "21";
		String defaulAllNetworkAd = "fasle";
		// The TV app's fallbacks differ: adaptor 3 instead of 1, the TV MMA config, CPM splash
		// off, device level 27 instead of 21, and all-network ads on.
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			defaultAdaptor = "3";
			defaultMmaConfig = DEFAULT_MMACONFIG_TV;
			defaultUseSplashCPM = "false";
			defaultPlayerLevel = "27";
			defaulAllNetworkAd = "true";
		}

		// controller
		String pvTypeStr = mPreferences.getString(PARAM_PV_TYPE, null);
		String impressionCountStr = mPreferences.getString(PARAM_IMPRESSION_COUNT, DEFAULT_IMPRESSION_COUNT);
		String impressionRatioStr = mPreferences.getString(PARAM_IMPRESSION_RATIO, DEFAULT_IMPRESSION_RATIO);
		String impressionUnitStr = mPreferences.getString(PARAM_IMPRESSION_UNIT, DEFAULT_IMPRESSION_UNIT);
		String adFreeIntervalStr = mPreferences.getString(PARAM_AD_FREE_INTERVAL, DEFAULT_AD_FREE_INTERVAL);
		// With a null fallback, an absent open ad or open splash key skips the matching assignment
		// below, because TextUtils.isEmpty is true for null.
		String openAdStr = mPreferences.getString(PARAM_OPEN_AD, null);
		String openSplashStr = mPreferences.getString(PARAM_OPEN_SPLASH, null);
		String openClickStr = mPreferences.getString(PARAM_OPEN_CLICK,
				DEFAULT_OPEN_CLICK);
		String openCacheStr = mPreferences.getString(PARAM_OPEN_CACHE,
				DEFAULT_OPEN_CACHE);
		String openSkipStr = mPreferences.getString(PARAM_OPEN_SKIP,
				DEFAULT_OPEN_SKIP);
		String clickShowTimeStr = mPreferences.getString(PARAM_CLICK_SHOWTIME,
				DEFAULT_CLICK_SHOWTIME);
		String reportRateStr = mPreferences.getString(PARAM_REPORT_RATE,
				DEFAULT_REPORT_RATE);
		String frequencyStr = mPreferences.getString(PARAM_FREQUENCY,
				DEFAULT_FREQUENCY);
		String loopPreFrequencyStr = mPreferences.getString(PARAM_LOOP_PRE_FREQUENCY,
				DEFAULT_LOOP_PRE_FREQUENCY);
		String durationStr = mPreferences.getString(PARAM_DURATION, null);

		// config
		String expiredTimeStr = mPreferences.getString(PARAM_EXPIREDTIME,
				DEFAULT_EXPIREDTIME);
		String totalTimeoutStr = mPreferences.getString(PARAM_TOTALTIMEOUT,
				DEFAULT_TOTALTIMEOUT);
		String perTimeoutStr = mPreferences.getString(PARAM_PERTIMEOUT,
				DEFAULT_PERTIMEOUT);

		String videoCacheExpiredTimeStr = mPreferences.getString(PARAM_VIDEO_CACHE_EXPIRED_TIME,
				DEFAULT_VIDEO_CACHE_EXPIRED_TIME);
		String maxVideoCacheCountStr = mPreferences.getString(PARAM_MAX_VIDEO_CACHE_COUNT,
				DEFAULT_MAX_VIDEO_CACHE_COUNT);

		// server
		skipAdText = mPreferences.getString(PARAM_SKIP_AD_TEXT, DEFAULT_SKIP_AD_TEXT);
		adidUrl = mPreferences.getString(PARAM_ADID_URL, DEFAULT_ADID_URL);
		oidUrl = mPreferences.getString(PARAM_OID_URL, DEFAULT_OID_URL);
		mediaUrl = mPreferences.getString(PARAM_MEDIA_URL, DEFAULT_MEDIA_URL);
		monitorUrl = mPreferences.getString(PARAM_MONITOR_URL,
				DEFAULT_MONITOR_URL);
		configUrl = mPreferences.getString(PARAM_CONFIG_URL, DEFAULT_CONFIG_URL);
		freqUrl = mPreferences.getString(PARAM_FREQ_URL, DEFAULT_FREQ_URL);
		mmaConfig = mPreferences.getString(PARAM_MMACONFIG, defaultMmaConfig);
		exceptionUrl = mPreferences.getString(PARAM_EXCEPTION_URL,
				DEFAULT_EXCEPTION_URL);
		adToast = mPreferences.getString(PARAM_AD_TOAST, DEFAULT_AD_TOAST);

		clientVer = mPreferences.getString(PARAM_CLIENTVER, DEFAULT_CLIENTVER);
		encryptVer = mPreferences.getString(PARAM_ENCRYPTVER,
				DEFAULT_ENCRYPTVER);
		String platfromStr = mPreferences.getString(PARAM_PLATFORM,
				DEFAULT_PLATFORM);
		String magicNumStr = mPreferences.getString(PARAM_MAGICNUM,
				DEFAULT_MAGICNUM);

		lastUpdateTime = mPreferences.getLong(PARAM_UPDATE_TIME, 0);
		
		// last ad play time 
		lastAdPlayTime = mPreferences.getLong(PARAM_AD_PLAY_TIME, 0);
		lastLoopPreAdPlayTime = mPreferences.getLong(PARAM_LOOP_PRE_AD_PLAY_TIME, 0);
		
		// vod播放广告间隔时间
		String vidPlayIntervalStr = mPreferences.getString(PARAM_VID_PLAY_INTERVAL, null);
		// Stays at its previous value (600 at first) unless the stored text is numeric; the live
		// interval below follows the same rule.
		if (Utils.isNumeric(vidPlayIntervalStr)) {
			vidPlayInterval = Integer.parseInt(vidPlayIntervalStr);
		}
		
		// live vod播放广告间隔时间
		String liveVidPlayIntervalStr = mPreferences.getString(PARAM_LIVE_VID_PLAY_INTERVAL, null);
		if (Utils.isNumeric(liveVidPlayIntervalStr)) {
			liveVidPlayInterval = Integer.parseInt(liveVidPlayIntervalStr);
		}
		
		// adaptor
		String tmp = mPreferences.getString(PARAM_ADAPTOR, defaultAdaptor);
		if (Utils.isNumeric(tmp)) {
			adaptor = Integer.parseInt(tmp);
		}

		// Any text other than "true" in any case turns MMA off; an absent key counts as on.
		isUseMma = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USEMMA, "true"));

		// feature list
		initFeatureList(mPreferences.getString(
				PARAM_FEATURE_LIST,
				(AdSetting.getApp() == AdSetting.APP.TV) ? "TZC,false,10000,0;TI,true,10000,15000;TJ,true,10000,90000"
						: "WC,true,10000,0;WI,true,10000,15000"));

		//strategy
		strategyRules = mPreferences.getString(PARAM_STRATEGY_RULES, "");
		// Needs an exact, case-sensitive "true", unlike the equalsIgnoreCase checks a few lines
		// below.
		isUseDownloaderSDK = "true".equals(mPreferences.getString(
				PARAM_USEDOWNLOADERSDK, "false"));
		
		// The fallback enables this on TV; on other apps only a stored exact "true" turns it on.
		isAllNetworkAd = "true".equals(mPreferences.getString(
				PARAM_ALL_NETWORK_AD, defaulAllNetworkAd)); 
		
		//video cache
		enableVideoCache = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_VIDEO_CACHE, "true"));
		enableWhyme = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_WHYME, "false"));
		
		// LIVE直播
		enableLoopPre = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_LOOP_PRE, "false"));
		// LIVE轮播
		enableLoop = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_LOOP, "false"));
		enableStrategy = "true".equalsIgnoreCase(mPreferences.getString(PARAM_ENABLE_STRATEGY, "false"));
		
		
		//离线缓存
		enableCellularOffline = "true".equalsIgnoreCase(mPreferences.getString(PARAM_OFFLINE_ENABLE_CELLULAR, "true"));
		
		// These flags are reset on every reload, so only an explicit stored value can turn them
		// off. Because DEFAULT_OPEN_CACHE is "false", isOpenCache ends up false unless the stored
		// cache text is something other than "false".
		isOpenSkip = true;
		isOpenCache = true;
		isOpenClick = true;
		isOpenAd = true;

		// Only 1 survives; any other number becomes 0, so "2" gives 0. Non-numeric text keeps the
		// prior value.
		if (Utils.isNumeric(pvTypeStr)) {
			pvType = Integer.parseInt(pvTypeStr);
			if (pvType != 1) {
				pvType = 0;
			}
		}

		// Out-of-range values are ignored, not clamped. The ratio must be 1 to 100, so "150" keeps
		// 50. The unit must be positive, and the count may be zero.
		try {
			if (Utils.isNumeric(impressionCountStr)) {
				int impCount = Integer.parseInt(impressionCountStr);
				if (impCount >= 0) {
					impressionCount = impCount;			
				}
			}
			if (Utils.isNumeric(impressionRatioStr)) {
				int impRatio = Integer.parseInt(impressionRatioStr);
				if (impRatio > 0 && impRatio <= 100) {
					impressionRatio = impRatio;			
				}
			}
			if (Utils.isNumeric(impressionUnitStr)) {
				int impUnit = Integer.parseInt(impressionUnitStr);
				if (impUnit > 0) {
					impressionUnit = impUnit;			
				}
			}
		} catch (Exception e) {
			SLog.v(TAG, Log.getStackTraceString(e));
		}

	    // If parseInt throws, for example on a value beyond int range, the previous interval
	    // stays.
	    if (Utils.isNumeric(adFreeIntervalStr)) {
	    	try {
	    		adFreeInterval = Integer.parseInt(adFreeIntervalStr);
	    	} catch (Exception e) {
	    		
	    	}
		}
		
		// The check is case-sensitive: a stored "TRUE" turns ads off. An empty or absent value
		// leaves the reset true.
		if (!TextUtils.isEmpty(openAdStr)) {
			isOpenAd = "true".equals(openAdStr);
		}
		
		// isOpenSplash is not reset above, so an absent value keeps its current state.
		if (!TextUtils.isEmpty(openSplashStr)) {
			isOpenSplash = "true".equals(openSplashStr);
		}
		
		// Only the exact text "false" turns these off; any other text leaves them true.
		if (openClickStr.equals("false")) {
			isOpenClick = false;
		}
		if (openCacheStr.equals("false")) {
			isOpenCache = false;
		}
		if (openSkipStr.equals("false")) {
			isOpenSkip = false;
		}

		if (Utils.isNumeric(clickShowTimeStr)) {
			clickShowTime = Integer.parseInt(clickShowTimeStr);
		}
		if (Utils.isNumeric(reportRateStr)) {
			reportRate = Integer.parseInt(reportRateStr);
		}

		if (Utils.isNumeric(frequencyStr)) {
			frequency = Integer.parseInt(frequencyStr);
		}

		if (Utils.isNumeric(loopPreFrequencyStr)) {
			loopPreFrequency = Integer.parseInt(loopPreFrequencyStr);
		}
		
		if (Utils.isNumeric(durationStr)) {
			duration = Integer.parseInt(durationStr);
		}

		if (Utils.isNumeric(expiredTimeStr)) {
			expiredtime = Integer.parseInt(expiredTimeStr);
		}

		if (Utils.isNumeric(totalTimeoutStr)) {
			totaltimeout = Integer.parseInt(totalTimeoutStr);
		}

		if (Utils.isNumeric(platfromStr)) {
			platform = Integer.parseInt(platfromStr);
		}

		if (Utils.isNumeric(magicNumStr)) {
			magicNum = Integer.parseInt(magicNumStr);
		}
		
		if (Utils.isNumeric(videoCacheExpiredTimeStr)) {
			videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTimeStr);
		}

		if (Utils.isNumeric(maxVideoCacheCountStr)) {
			maxVideoCacheCount = Integer.parseInt(maxVideoCacheCountStr);
		}

		// Parsed as a float so fractional seconds such as "0.5" work. Text that is not a float
		// falls back to the default.
		try {
			pertimeout = Float.parseFloat(perTimeoutStr);
		} catch (NumberFormatException e) {
			pertimeout = Float.parseFloat(DEFAULT_PERTIMEOUT);
		}

		// Only the exact text "false" gives false here; any other stored text, such as "no", turns
		// the flag on. The test-user flag below works the same way.
		if (mPreferences.getString(PARAM_FULLSCREEN, DEFAULT_FULLSCREEN)
				.equals("false")) {
			fullscreen = false;
		} else {
			fullscreen = true;
		}

		if (mPreferences.getString(PARAM_TESTUSER, DEFAULT_TESTUSER).equals(
				"false")) {
			testuser = false;
		} else {
			testuser = true;
		}

		feedback = mPreferences.getString(PARAM_FEEDBACK, DEFAULT_FEEDBACK);
		updateUrl = mPreferences.getString(PARAM_UPDATEURL, DEFAULT_UPDATEURL);
		patchReportUrl = mPreferences.getString(PARAM_PATCH_REPORT_URL, DEFAULT_PATCH_REPORT_URL);
		secclick = mPreferences.getString(PARAM_SECCLICK, DEFAULT_SECCLICK);
		version = mPreferences.getString(PARAM_VERSION, DEFAULT_VERSION);
		templateUrl = mPreferences.getString(PARAM_TEMPLATE, DEFAULT_TEMPLATE);
		
		String isTrueViewAllowedStr = mPreferences.getString(PARAM_TRUEVIEW_ALLOWED, String.valueOf(DEFAULT_TRUEVIEW_ALLOWED));
		String trueViewSkipPosStr = mPreferences.getString(PARAM_TRUEVIEW_SKIP_POS, String.valueOf(DEFAULT_TRUEVIEW_SKIP_POS));
		String trueViewThresholdStr = mPreferences.getString(PARAM_TRUEVIEW_THRESHOLD, String.valueOf(DEFAULT_TRUEVIEW_THRESHOLD));
		isTrueViewAllowed = "true".equalsIgnoreCase(isTrueViewAllowedStr);
		if (Utils.isNumeric(trueViewSkipPosStr)) {
			trueViewSkipPos = Integer.parseInt(trueViewSkipPosStr);
		}
		if (Utils.isNumeric(trueViewThresholdStr)) {
			trueViewThreshold = Integer.parseInt(trueViewThresholdStr);
		}
		
		// On unless the stored text is "false" in any case. The app-level setting is the fallback
		// when nothing is stored; splash CPM follows the same rule with its per-app fallback.
		isSupportRichMedia = !"false".equalsIgnoreCase(mPreferences.getString(PARAM_RICH_MEDIA_SUPPORT, String.valueOf(AppAdConfig.getInstance().isSupportRichMedia())));
		useSplashCPM = !"false".equalsIgnoreCase(mPreferences.getString(PARAM_USE_SPLASH_CPM, defaultUseSplashCPM));
		
		exposureUrl = mPreferences.getString(PARAM_EXPOSURE_URL, DEFAULT_EXPOSURE_URL);
		clickUrl = mPreferences.getString(PARAM_CLICK_URL, DEFAULT_CLICK_URL);
		mindUrl = mPreferences.getString(PARAM_MIND_URL, DEFAULT_MIND_URL);
		lviewUrl = mPreferences.getString(PARAM_LVIEW_URL, DEFAULT_LVIEW_URL);
		picMonitorUrl = mPreferences.getString(PARAM_PIC_MONITOR_URL, DEFAULT_PIC_MONITOR_URL);
		defn = mPreferences.getString(PARAM_SPLASH_DEFN, "shd");
		
		// update controller configs
		String splashIntervalStr = mPreferences.getString(PARAM_SPLASH_AD_INTERVAL, DEFAULT_SPLASH_AD_INTERVAL);
		String channelIntervalStr = mPreferences.getString(PARAM_CHANNEL_AD_INTERVAL, DEFAULT_CHANNEL_AD_INTERVAL);
		String monitorIntervalStr = mPreferences.getString(PARAM_MONITOR_INTERVAL, DEFAULT_MONITOR_INTERVAL);
		String wwanTimeoutStr = mPreferences.getString(PARAM_WWAN_TIMEOUT, DEFAULT_WWAN_TIMEOUT);
		String cacheExpiredTimeStr = mPreferences.getString(PARAM_CACHE_EXPIRED_TIME, DEFAULT_CACHE_EXPIRED_TIME);
		useSurfaceVideo = "true".equalsIgnoreCase(mPreferences.getString(PARAM_USE_SURFACE_VIDEO, "true"));
		String device = mPreferences.getString(PARAM_SPLASH_DEVICE_LEVEL, defaultPlayerLevel);
		String autoPlayStr = mPreferences.getString(PARAM_AUTO_PLAY, null);
		String splashWaitStr = mPreferences.getString(PARAM_SPLASH_WAIT, null);
		
		if (Utils.isNumeric(splashIntervalStr)) {
			splashInterval = Integer.parseInt(splashIntervalStr);
		}
		
		if (Utils.isNumeric(splashWaitStr)) {
			splashWait = Integer.parseInt(splashWaitStr);
		}
		
		if (Utils.isNumeric(channelIntervalStr)) {
			channelInterval = Integer.parseInt(channelIntervalStr);
		}
		
		if (Utils.isNumeric(monitorIntervalStr)) {
			monitorInterval = Integer.parseInt(monitorIntervalStr);
		}
		
		if (Utils.isNumeric(wwanTimeoutStr)) {
			wwanTimeout = Integer.parseInt(wwanTimeoutStr);
		}
		
		if (Utils.isNumeric(cacheExpiredTimeStr)) {
			cacheExpiredTime = Integer.parseInt(cacheExpiredTimeStr);
		}
		
		if (Utils.isNumeric(device)) {
			deviceLevel = Integer.parseInt(device);
		}
		// An absent key gives null, which is not "false", so auto play defaults to on.
		autoPlay = !"false".equalsIgnoreCase(autoPlayStr);
		
		// report range
		String jsonStr = "{\"100101\":\"focus\"}";  // 系统默认
		// With no stored ranges, channel "100101" maps to the single ad type "focus".
		String monitorChannels = mPreferences.getString(PARAM_MONITOR_RANGE, jsonStr);
		// Replaced before the parse below, so a parse failure leaves only the entries read before
		// it failed, not the old map.
		reportChannelType = new HashMap<String, ArrayList<String>>();
		
		// pause ad
		String pauseSpecStr = mPreferences.getString(PARAM_PAUSE_AD_UI_SPEC, "");
		if (!TextUtils.isEmpty(pauseSpecStr)) {
			parsePauseSpec(pauseSpecStr);
		}
		
		// The stored value is URL-encoded UTF-8 JSON: an array of objects with "regex" and "url".
		// A missing key or malformed JSON throws and stops the loop, keeping the entries already
		// added. Entries with an empty regex or url are skipped.
		try {
			String h5resources = mPreferences.getString(PARAM_H5_RESOURCE, "");
			if (!TextUtils.isEmpty(h5resources)) {
				JSONArray h5array = new JSONArray(
						URLDecoder.decode(h5resources, "UTF-8"));
				for (int i = 0; i < h5array.length(); i++) {
					JSONObject jsonObj = h5array.getJSONObject(i);
					String regex = jsonObj.getString("regex");
					String url = jsonObj.getString("url");
					if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(url)) {
						this.h5_resources.put(regex, url);
					}
				}

			}
			
		} catch (Exception e) {
			SLog.v(TAG, Log.getStackTraceString(e));
		}

		// Each channel's comma-separated value becomes a list, so "focus,pause" gives
		// ["focus","pause"].
		try {
			JSONObject jsonObject = new JSONObject(monitorChannels);
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()) {
				String key = it.next();
				String value = jsonObject.getString(key);
				String[] adTypes = value.split(",");
				if (adTypes.length > 0) {
					ArrayList<String> adTypeList = new ArrayList<String>(Arrays.asList(adTypes));
				   reportChannelType.put(key, adTypeList);
				}
			}

		} catch (Exception e) {
			SLog.v(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * 暂停动画UI详细规划
	 * @param pauseSpecStr  四个以;分隔的数值
	 */
	private void parsePauseSpec(String pauseSpecStr) {
		// Needs exactly four parts. "10;20;30;40" yields {10,20,30,40}, and "1;2;x;4" sets the
		// field to null. Any other part count leaves the previous spec unchanged.
		String[] specs = pauseSpecStr.split(";");
		if (specs.length == 4) {
			this.pauseAdUiSpec  = new int[] {-1, -1, -1, 558};
			try {
				pauseAdUiSpec[0] = Integer.valueOf(specs[0]);
				pauseAdUiSpec[1] = Integer.valueOf(specs[1]);
				pauseAdUiSpec[2] = Integer.valueOf(specs[2]);
				pauseAdUiSpec[3] = Integer.valueOf(specs[3]);
			} catch (Exception e) {
				SLog.e("error parsing " + pauseSpecStr);
				pauseAdUiSpec = null;
			}
		}
	}

	/**
	 * Returns the field itself; it is null when no valid spec has been parsed.
	 */
	public int[] getPauseAdUiSpec() {
		return pauseAdUiSpec;
	}
	
	public int getPvType() {
		return pvType;
	}

	public int getImpressionCount() {
		return impressionCount;
	}
	
	public int getImpressionRatio() {
		return impressionRatio;
	}
	
	public int getImpressionUnit() {
		return impressionUnit;
	}

	public int getAdFreeInterval() {
		return adFreeInterval;
	}
	
	/**
	 * Each semicolon-separated entry becomes one AdFeatureInfo keyed by its ad type, and a
	 * repeated type keeps the last entry. The map is not cleared, so types missing from a newer
	 * string keep their earlier settings. The fallback for phones is
	 * "WC,true,10000,0;WI,true,10000,15000"; TV has its own three entries.
	 */
	private synchronized void initFeatureList(final String featureList) {
		String[] features = featureList.split(";");
		for (String feature : features) {
			AdFeatureInfo featureInfo = new AdFeatureInfo();
			featureInfo.fromString(feature);
			this.featureList.put(featureInfo.adType, featureInfo);
		}
	}
	
	public String getStrategyRules() {
		return strategyRules;
	}
	
	/**
	 * Holds one ad type's switch and its head and tail durations, as read by isFeatureEnable,
	 * getAdHeadDuration and getAdTailDuration.
	 */
	class AdFeatureInfo {
		private String adType;
		private boolean enable = false;
		private int headDuration = 0;
		private int tailDuration = 0;

		/**
		 * The fields are comma-separated in the order type, enabled, head, tail:
		 * "WI,true,10000,15000" gives enabled true, head 10000 and tail 15000. Missing or
		 * non-numeric fields keep false or 0, and enabled needs an exact "true".
		 */
		public void fromString(final String featureList) {
			String[] features = featureList.split(",");
			if (features.length > 0) {
				adType = features[0];
			}
			if (features.length > 1) {
				enable = "true".equals(features[1]);
			}
			if (features.length > 2) {
				if (Utils.isNumeric(features[2])) {
					headDuration = Integer.parseInt(features[2]);
				}
			}
			if (features.length > 3) {
				if (Utils.isNumeric(features[3])) {
					tailDuration = Integer.parseInt(features[3]);
				}
			}
		}
	}
	

	/**
	 * A host name without a scheme: "livep" joined to the ".l" domain in force.
	 */
	public String getLivepDomain() {
		return LIVEP_DOMAIN;
	}

	public boolean isOpenAd() {
		return isOpenAd;
	}

	public boolean isOpenSplash() {
		return isOpenSplash;
	}

	public boolean isOpenClick() {
		return isOpenClick;
	}

	public boolean isOpenCache() {
		return isOpenCache;
	}

	public boolean isOpenSkip() {
		return isOpenSkip;
	}

	public String getSkipAdText() {
		return skipAdText;
	}

	public boolean isFullScreen() {
		return fullscreen;
	}

	public boolean isTestUser() {
		return testuser;
	}

	public int getClickShowTime() {
		return clickShowTime;
	}

	public int getReportRate() {
		return reportRate;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getLoopPreFrequency() {
		return loopPreFrequency;
	}

	/**
	 * A strategy value above -1 overrides the configured adaptor; -1 or lower falls back to the
	 * field.
	 */
	public int getAdaptor() {
		return AdStrategyManager.getInstance().getAdaptor() > -1 ? AdStrategyManager.getInstance().getAdaptor() : adaptor; 
	}

	public String getAdidUrl() {
		return adidUrl;
	}

	public String getOidUrl() {
		return oidUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getMonitorUrl() {
		return monitorUrl;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getFreqUrl() {
		return freqUrl;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public long getLastAdPlayTime() {
		return lastAdPlayTime;
	}

	public long getLastLoopPreAdPlayTime() {
		return lastLoopPreAdPlayTime;
	}
	public String getFeedBack() {
		return feedback;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getPatchReportUrl() {
		return patchReportUrl;
	}

	public int getDuration() {
		return duration;
	}

	public int getExpiredTime() {
		return expiredtime;
	}

	public String getVersion() {
		return version;
	}
	
	public String getSecClick() {
		return secclick;
	}

	public float getPerTimeout() {
		return pertimeout;
	}

	public int getTotalTimeout() {
		return totaltimeout;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * Stamps the current time and commits it synchronously so it persists across restarts;
	 * updateSp reloads it from there.
	 */
	public void updateLastAdPlayTime() {
		lastAdPlayTime = System.currentTimeMillis();
		SLog.d("updateLastAdPlayTime: " + lastAdPlayTime);
		SharedPreferences.Editor e = mPreferences.edit();
		e.putLong(PARAM_AD_PLAY_TIME, lastAdPlayTime);
		e.commit();
	}
	
	public void updateLastLoopPreAdPlayTime() {
		lastLoopPreAdPlayTime = System.currentTimeMillis();
		SLog.d("updateLastLoopPreAdPlayTime: " + lastLoopPreAdPlayTime);
		SharedPreferences.Editor e = mPreferences.edit();
		e.putLong(PARAM_LOOP_PRE_AD_PLAY_TIME, lastLoopPreAdPlayTime);
		e.commit();
	}

	/**
	 * Read straight from preferences on every call, not cached in a field; it is empty when never
	 * set.
	 */
	public String getCookie() {
		return mPreferences.getString(PARAM_COOKIE, "");
	}

	public void setCookie(String livepCookie) {
		SharedPreferences.Editor e = mPreferences.edit();
		e.putString(PARAM_COOKIE, livepCookie);
		e.commit();
	}
	
	public int getMagicNum() {
		return magicNum;
	}

	public int getPlatform() {
		return platform;
	}

	public String getClientVer() {
		return clientVer;
	}

	public String getEncryptVer() {
		return encryptVer;
	}

	public String getMmaConfig() {
		return mmaConfig;
	}

	public boolean isUseMma() {
		return isUseMma;
	}
	
	public boolean isUseWebp() {
		return isUseWebp;
	}

	/**
	 * Unknown ad types report disabled, and the two duration getters below return 0 for them.
	 */
	public synchronized boolean isFeatureEnable(final String adType) {
		return this.featureList.get(adType) != null ? this.featureList.get(adType).enable : false;
	}

	public synchronized int getAdHeadDuration(final String adType) {
		return this.featureList.get(adType) != null ? this.featureList.get(adType).headDuration : 0;
	}

	public synchronized int getAdTailDuration(final String adType) {
		return this.featureList.get(adType) != null ? this.featureList.get(adType).tailDuration : 0;
	}

	public boolean isUseDownloaderSDK() {
		return isUseDownloaderSDK;
	}
	
	public boolean isAllNetworkAd() {
		return isAllNetworkAd;
	}

	/**
	 * A version of "-1" also stamps the update time, which postpones the next timed fetch in
	 * update by expiredtime seconds.
	 */
	public void setVersion(String version){
		this.version = version;
		updateSingleRecord(PARAM_VERSION,version);
		if("-1".equals(version)){
			lastUpdateTime =  System.currentTimeMillis();
			mPreferences.edit().putLong(PARAM_UPDATE_TIME, lastUpdateTime).commit();
		}
	}
	
	public String getSoid(){
		return soid;
	}
	public void setSoid(String soid){
		// Stored at once; the soid is also sent with the 402 feedback ping when a config write
		// fails.
		this.soid = soid;
		updateSingleRecord(PARAM_SOID,soid);
	}
	/**
	 * Writes one string and commits it synchronously without reloading any other field.
	 */
	private void updateSingleRecord(String key ,String data){
		SharedPreferences.Editor e = mPreferences.edit();
		e.putString(key, data);
		e.commit();
	}

	public int getCacheExpiredTime() {
		return cacheExpiredTime;
	}
	
	public int getSplashInterval() {
		return splashInterval;
	}
	
	public int getChannelInterval() {
		return channelInterval;
	}
	public int getMonitorInterval() {
		return monitorInterval;
	}
	
	public int getWwanTimeout() {
		return wwanTimeout;
	}
	
	public String getExceptionUrl() {
		return exceptionUrl;
	}
	
	public String getMindUrl() {
		return mindUrl;
	}
	
	public String getClickUrl() {
		return clickUrl;
	}
	
	public boolean isEnableCellularOffline() {
		return enableCellularOffline;
	}
	
	public String getExposureUrl() {
		return exposureUrl;
	}
	
	public String getLviewUrl() {
		return lviewUrl;
	}
	
	public String getPicMonitorUrl() {
		return picMonitorUrl;
	}
	
	/**
	 * Returns the live map, not a copy; the next updateSp replaces it with a new object.
	 */
	public HashMap<String, ArrayList<String>> getReportChannelType() {
		return reportChannelType;
	}

	public boolean shouldAutoPlay() {
		return autoPlay;
	}

	public boolean isTrueViewAllowed() {
		return isTrueViewAllowed;
	}
	
	public boolean isSupportRichMedia() {
		return isSupportRichMedia;
	}
	
	public int getTrueViewSkipPos() {
		return trueViewSkipPos;
	}
	
	public int getTrueViewThreshold() {
		return trueViewThreshold;
	}
	
	public boolean isEnableVideoCache() {
		return enableVideoCache;
	}
	
	public boolean isEnableWhyme() {
		return enableWhyme;
	}
	
	public boolean isEnableLoopPre() {
		return enableLoopPre;
	}
	public boolean isEnableLoop() {
		return enableLoop;
	}
	
	public boolean isEnableStrategy() {
		return enableStrategy;
	}
	
	public int getVidPlayInterval() {
		return vidPlayInterval;
	}
	
	public int getLiveVidPlayInterval() {
		return liveVidPlayInterval;
	}

	public int getVideoCacheExpiredTime() {
		return videoCacheExpiredTime;
	}

	public int getMaxVideoCacheCount() {
		return maxVideoCacheCount;
	}
	
	public String getDefn(){
		return defn;
	}
	
	public int getSplashWait() {
		return splashWait;
	}
	
	public boolean useSplashCPM() {
		return useSplashCPM;
	}
	
	/**
	 * Returns the live map; later reloads add to this same object.
	 */
	public HashMap<String, String> getH5Resources() {
		return h5_resources;
	}

	public int getDeviceLevel() {
		return deviceLevel;
	}
	
	public boolean useSurfaceVideo() {
		return useSurfaceVideo;
	}

	public String getAdToast() {
		return adToast;
	}

	public String getPatchId() {
		return patchId;
	}

	/**
	 * patchId and patchMd5 come only from these setters, not from preferences. updatePatch uses
	 * them to decide whether to fetch a patch.
	 */
	public void setPatchId(String patchId) {
		this.patchId = patchId;
	}

	public String getPatchMd5() {
		return patchMd5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	public void update() {
		update(false);
	}

	public void update(boolean runImmediately) {
		update(runImmediately, false);
	}

	/**
	 * Decides on the calling thread whether the config is stale, then does all network work on a
	 * new thread. Stale means now minus the last update time is at least expiredtime seconds: with
	 * 7200 that is 7,200,000 ms, and a last update time of 0 is always stale. runImmediately
	 * forces a full fetch; otherwise only MMA is refreshed. MMA is used when the caller or the app
	 * config asks for it and the stored config has not turned it off.
	 */
	public void update(boolean runImmediately, boolean useMma) {
		boolean isAppUseMma = false;
		if (useMma || AppAdConfig.getInstance().isUseMma()) {
			isAppUseMma = true;
		}

		long duration = System.currentTimeMillis() - getLastUpdateTime();
		// Whether it should update config
		boolean shouldUpdate = duration >= getExpiredTime() * 1000 ? true : false;
		if (runImmediately) {
			shouldUpdate = true;
		}

		// Copied into finals so the anonymous Runnable can capture them.
		final boolean shouldUpdateNow = shouldUpdate;
		final boolean appUseMma = isAppUseMma;

		Runnable checker = new Runnable() {
			@Override
			public void run() {
				// 仅更新mma
				if (!shouldUpdateNow) {
					// isUseMma is read when the thread runs, so it reflects the latest reload.
					updateMma(appUseMma && isUseMma);
					return;
				}
				// 更新所有配置
				Map<String, Object> map = new HashMap<String, Object>();
				// Request body posted as JSON to updateUrl; get_type "sdkconfig" asks for the SDK
				// config document.
				map.put("data", Utils.getUserData(null));
				map.put("openudid", SystemUtil.getOpenUdid());
				map.put("appversion", SystemUtil.getAppVersionCode());
				map.put("pf", SystemUtil.getPf());
				map.put("chid", AdSetting.getChidValue());
				map.put("sdktype", "1");
				map.put("get_type", "sdkconfig");

				try {
					JSONObject json = new JSONObject(map);
					if (json != null) {
						Document d = InternetService.getXmlConfig(updateUrl, json.toString());
						if (d != null) {
							// With a null document, the old preferences and fields stay as they
							// are.
							updateSharedPreferences(d);
						}
					}
				} catch (Throwable e) {
					// Any error in the fetch or the write is reported as an exception ping, and
					// the steps below still run.
					AdPing.doExceptionPing(e, "update config");
				}
				
				// These run after the config refresh, so they see fresh values such as
				// enableVideoCache, maxVideoCacheCount and videoCacheExpiredTime.
				updatePatch();
				updateMma(appUseMma && isUseMma);
				ImageCache.updateCacheFiles();
				if (enableVideoCache) {
					AdVideoCache.updateCacheFiles(maxVideoCacheCount, videoCacheExpiredTime);
				}

			}
		};
		// A failure to start the thread is reported instead of being thrown to the caller.
		try {
			Thread t = new Thread(checker);
			t.start();
		} catch (Throwable e) {
			AdPing.doExceptionPing(e, "update AdConfig");
		}
	}

	private void updatePatch() {
		//目前只支持一个patch,如果有多个需要修改成判断为一个数组。
		String currentPatchMd5 = AdPatchManager.getInstance(Utils.CONTEXT).getMd5();
		// Acts only when patchMd5 is set and differs, ignoring case, from the installed patch's
		// md5. The request URL is updateUrl followed by "get_type=patchconfig&patchid=" and the
		// id, which relies on updateUrl ending with "?". Once AdPatchHelper confirms the patch,
		// the new md5 and id are recorded in AdPatchManager, so the next call skips the download.
		if (!TextUtils.isEmpty(patchMd5) && !(patchMd5.equalsIgnoreCase(currentPatchMd5))) {
			// 更新patch文件
			String patchUrl = updateUrl + "get_type=patchconfig" 
									+ "&patchid=" + patchId;
			SLog.d(TAG, "patchUrl:" + patchUrl);
			if (AdPatchHelper.checkPatch(patchUrl, patchMd5)) {
				SLog.d(TAG, "checkPatch OK");
				AdPatchManager.getInstance(Utils.CONTEXT).setMd5(patchMd5);
				AdPatchManager.getInstance(Utils.CONTEXT).setPatchId(patchId);
			} 
		} 
	}

	/**
	 * Initializes Countly with the stored MMA config only when MMA is wanted and a config is set;
	 * a failure is reported and not rethrown.
	 */
	private void updateMma(boolean usemma) {
		if (usemma && !TextUtils.isEmpty(mmaConfig)) {
			try {
				Countly.sharedInstance().init(Utils.CONTEXT, mmaConfig);
			} catch (Throwable e) {
				AdPing.doExceptionPing(e, "update mma");
			}
		}
	}
}
