/*
 * Keeps analytics state in static fields and attaches it to each custom event before passing the
 * event to WDKService. Navigation code calls setPageId, setPullFrom and resetPageSetp to track the
 * current page, the previous page, a step counter and a source value. setCocos2dInitFinished
 * starts a new session ID. reportCustomEvent needs setApplicationContext to have been called
 * first. It then fills shared fields through setCommonParams, which caches SDK-provided values
 * once they come back non-empty.
 */
package com.tencent.ktsdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.omg.WDK.WDKService;

import java.util.Properties;
import java.util.UUID;

public class StatUtil {
    private static final String TAG = "StatUtil";
    // 首次上报时从sdk获取的qua
    private static String QUA = null;

    /**
     * Fetched from TvTencentSdk by setCommonParams, and fetched again on every call while it stays
     * null or empty.
     */
    private static String GUID = null;

    /**
     * Package name of sAppContext, filled lazily and only once a context has been set.
     */
    private static String APK_NAME = null;

    /**
     * Must be set before reporting: reportCustomEvent drops events with an error log while this is
     * null; it also supplies APK_NAME.
     */
    private static Context sAppContext = null;

    /**
     * Set through setCocos2dInitFinished and checked in the native-update branches of setPageId,
     * setPullFrom and resetPageSetp.
     */
    private static boolean sCocos2dInitFinished = false;

    /**
     * Same text as the "pull_from" key that setCommonParams writes.
     */
    public final static String PULL_FROM_KEY = "pull_from";

    /**
     * Starting value of s_PullFrom, restored by resetPageSetp.
     */
    public final static String DEFAULT_PULL_FROM = "10000";

    public final static String PAGE_ID_KONKA_TV_ACTIVITY = "KonkaTVActivity";

    public final static String PAGE_ID_LOGIN_ACTIVITY = "LoginActivity";

    public final static String PAGE_ID_ACCOUNT_LOGIN_ACTIVITY = "AccountLoginActivity";

    public final static String PAGE_ID_CHARGE_ACTIVITY = "ChargeActivity";

    public final static String PAGE_ID_CHARGE_FOR_MULTI_VIP_ACTIVITY = "ChargeForMultiVIPActivity";

    public final static String PAGE_ID_FEED_BACK_ACTIVITY = "FeedBackActivity";

    public final static String PAGE_ID_H5_PAGE_ACTIVITY = "H5PageActivity";

    public final static String PAGE_ID_IMAGE_SLIDE_ACTIVITY = "ImageSlideActivity";

    public final static String PAGE_ID_PLAYER_ACTIVITY = "PlayerActivity";
    public final static String PAGE_ID_LIVE_PLAYER_ACTIVITY = "LivePlayerActivity";
    public final static String PAGE_ID_LOCAL_PLAYER_ACTIVITY = "LocalPlayerActivity";

    /**
     * Current page; moved into s_RefPageId by the next setPageId call with a non-empty ID.
     */
    private static String s_PageId = "";

    private static String s_RefPageId = "";

    /**
     * Source of the current page, reported as pull_from; only non-empty values replace it.
     */
    private static String s_PullFrom = DEFAULT_PULL_FROM;

    /**
     * Counts accepted setPageId calls since the last reset and is reported as page_step.
     */
    private static int s_PageStep = 0;

    /**
     * Null until refreshAppSession first runs; until then setCommonParams reports app_session as
     * "".
     */
    private static String s_Session = null;

    /**
     * Cached until a non-empty address comes back, so the lookup repeats on each report while the
     * result is empty.
     */
    private static String s_EthMac = "";

    public static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    /**
     * Both true and false start a new session, so each call changes app_session.
     */
    public static void setCocos2dInitFinished(boolean finished) {
        sCocos2dInitFinished = finished;
        refreshAppSession();
    }

    public static void setAppSession(String sessionId) {
        return;
    }

    public static void setAppSequence(int sec) {
        return;
    }

    public static void refreshAppSession() {
        // A random UUID gives every refresh a distinct session value.
        s_Session = UUID.randomUUID().toString();
        setAppSession(s_Session);
        setAppSequence(0);
    }

    /**
     * A null or empty pageId leaves all page state unchanged. Example: after a reset, calls with
     * "A" then "B" give page_id "B", ref_page_id "A" and page_step 2.
     */
    public static void setPageId(String pageId, boolean updateNative) {
        if (!TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "setPageId: " + pageId + ", refPageId: " + s_PageId);
            // Copies the old page before overwriting it; swapping these two lines would make
            // ref_page_id equal page_id.
            s_RefPageId = s_PageId;
            s_PageId = pageId;
            s_PageStep++;
            if (updateNative && sCocos2dInitFinished) {
            }
        }
    }

    public static void setPullFrom(String pullFrom) {
        // Empty input is logged as an error and keeps the previous source.
        if (!TextUtils.isEmpty(pullFrom)) {
            TVCommonLog.i(TAG, "setPullFrom: " + pullFrom);
            s_PullFrom = pullFrom;
            if (sCocos2dInitFinished) {
            }
        } else {
            TVCommonLog.e(TAG, "setPullFrom: param is INVALID!");
        }
    }

    /**
     * Returns page tracking to its initial state; the session ID and the cached device values stay
     * as they are.
     */
    public static void resetPageSetp() {
        TVCommonLog.i(TAG, "resetPageSetp~");
        s_PageStep = 0;
        s_RefPageId = "";
        s_PageId = "";
        s_PullFrom = DEFAULT_PULL_FROM;
        if (sCocos2dInitFinished) {
        }
    }

    /**
     * Writes into the caller's map in place, so map must not be null. Each key here replaces any
     * value already stored under it.
     */
    public static void setCommonParams(Properties map) {
        if (TextUtils.isEmpty(QUA)) {
            // Encoded by the SDK from getPR(); kept after the first non-empty result.
            QUA = TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR());
        }
        if (TextUtils.isEmpty(GUID)) {
            GUID = TvTencentSdk.getmInstance().getGuid();
        }
        // With no context yet, APK_NAME stays null and apk_name is reported as "".
        if (TextUtils.isEmpty(APK_NAME) && sAppContext != null) {
            APK_NAME = sAppContext.getPackageName();
        }
        if (TextUtils.isEmpty(s_EthMac)) {
            s_EthMac = QQLiveUtils.getEth0MacAddress(sAppContext);
        }
        /************************************
         * 登录方式 openid_type <p>
         * 目前固定为"qq"
         ************************************/
        String openidType = "qq";
        // openid_type is always "qq" and openid is always "", whatever the login state.
        map.put("openid_type", openidType);
        /********************************
         * openid
         * <p>
         * 目前为空
         ********************************/
        String openId = "";
        map.put("openid", openId);
        /********************************
         * guid
         * <p>
         * 该guid来自于sdk
         ********************************/
        String guid = GUID != null ? GUID : "";
        // Properties is a Hashtable and throws on null values, so every field that may not be
        // known yet falls back to "".
        map.put("guid", guid);
        /*********************
         * qua
         * <p>
         * 由sdk给出的编码后的qua
         *********************/
        String qua = QUA != null ? QUA : "";
        map.put("qua", qua);
        /*********************
         * apk_name
         * <p>
         * 应用的包名
         *********************/
        String apkName = APK_NAME != null ? APK_NAME : "";
        map.put("apk_name", apkName);
        /**********************
         * page_step
         * <p>
         * 页面采样步长, 重置时是0，每进入一个页面加1
         **********************/
        String pageStep = "" + s_PageStep;
        // Sent as a decimal string, for example step 3 becomes "3".
        map.put("page_step", pageStep);
        /**********************
         * page_id
         * 当前页面ID
         **********************/
        String pageId = s_PageId != null ? s_PageId : "";
        map.put("page_id", pageId);
        /**********************
         * ref_page_id
         * 上一个页面的页面ID
         **********************/
        String refPageId = s_RefPageId != null ? s_RefPageId : "";
        map.put("ref_page_id", refPageId);
        /**********************
         * pull_from
         * 当前页面的来源
         **********************/
        String pullFrom = s_PullFrom != null ? s_PullFrom : "";
        map.put("pull_from", pullFrom);
        /**********************
         * eth_mac
         * ethernet的mac地址
         **********************/
        String ethMac = s_EthMac != null ? s_EthMac : "";
        map.put("eth_mac", ethMac);
        /**********************
         * app_session
         * 打点分组的唯一ID，确定一个打点的分组
         **********************/
        String session = s_Session != null ? s_Session : "";
        // Tells which refresh period an event belongs to; "" if no session was ever created.
        map.put("app_session", session);
        /**********************
         * app_session_sequence
         * <p>
         * 上报打点序列id，目前为空
         **********************/
        map.put("app_session_sequence", "");
    }

    /**
     * 事件点 各个模块的按钮对应的事件点可以拓展该类来打点
     *
     * @param eventId 自定义事件Id
     * @param map     业务自定义属性
     */
    public static void reportCustomEvent(String eventId, Properties map) {
        // Checks run in order, first the event ID and then the context, and either failure returns
        // without reporting.
        if (TextUtils.isEmpty(eventId)) {
            TVCommonLog.e(TAG, "reportCustomeEvent: eventId is null or empty!");
            return;
        }

        if (sAppContext == null) {
            TVCommonLog.e(TAG, "reportCustomEvent: sAppContext is null!");
            return;
        }

        if (map == null) {
            // A null map is replaced so the event still carries the common fields.
            map = new Properties();
        }
        // Common fields are written after the caller's properties, so a caller entry under a
        // shared key such as "page_id" is overwritten.
        setCommonParams(map);
        WDKService.trackCustomEvent(sAppContext, eventId, map);
    }

    public static void trackCustomBeginKVEvent(String eventId, Properties map) {
    }

    public static void trackCustomEndKVEvent(String eventId, Properties map) {
    }

    /**
     * 登陆入口
     */
    public enum LoginPageEntrance {
        /**
         * 视频详情页登陆点击
         */
        LOGIN_PAGE_ENTRANCE_DETAIL("detail_page"),

        /**
         * 账号页页登陆点击
         */
        LOGIN_PAGE_ENTRANCE_ACCOUNT("account_page"),

        /**
         * 活动页登陆点击
         */
        LOGIN_PAGE_ENTRANCE_ACYIVITY("activity_page");

        /**
         * Stores the string that identifies the entrance, for example "detail_page".
         */
        LoginPageEntrance(String entranceString) {
            this.entrance = entranceString;
        }

        /**
         * Public field, so it can be read directly as well as through getEntrance().
         */
        public String entrance;

        String getEntrance() {
            return this.entrance;
        }
    }

    /**
     * Parameter keys for login events: cid and the LoginPageEntrance value.
     */
    public static final String PARAM_KEY_CID = "cid";
    public static final String PARAM_KEY_ENTRANCE = "entrance";

    public static void reportAccountId(String id) {
        return;
    }

    public static final String PARAM_KEY_ACTIVITY_ID = "activity_id";

    public static final String PARAM_KEY_URL = "url";

    /**
     * Keys for charge-page parameters.
     */
    public static final String PARAM_KEY_CHARGE_PAGE_CHARGE_MONTH = "charge_month";

    public static final String PARAM_KEY_CHARGE_PAGE_VIP_TYPE = "vip_type";

    public static final String PARAM_KEY_CHARGE_PAGE_CHARGE_TYPE = "charge_type";

    public static final String PARAM_KEY_CHARGE_PAGE_FROM = "charge_from";

    // 版本名
    public static final String VERSION_NAME_SP_KEY = "version_name";
    // 版本号
    public static final String VERSION_CODE_SP_KEY = "version_code";

    // 升级时间
    public static final String PARAM_KEY_UPGRADE_TIMECOST = "timecost";

    // 升级前版本
    public static final String PARAM_KEY_UPGRADE_CURRENT_VERSION = "current_version";

    // 升级目标版本
    public static final String PARAM_KEY_UPGRADE_TARGET_VERSION = "target_version";

    /**
     * 启动升级流程
     *
     * @param curVersion    当前版本
     * @param targetVersion 目标版本
     * @param entrance      升级入口
     */
    public static void reportUpgradeStarted(String curVersion, String targetVersion, String entrance) {
    }

    /**
     * 升级流程结束
     *
     * @param curVersion    当前版本
     * @param targetVersion 目标版本
     * @param entrance      升级入口
     * @param timecost      升级耗时
     */
    public static void reportUpgradeFinished(String curVersion, String targetVersion, String entrance, int timecost) {
    }

    /**
     * 显示升级提示框
     *
     * @param curVersion    当前版本
     * @param targetVersion 目标版本
     */
    public static void reportUpgradeShowTips(String curVersion, String targetVersion) {
    }

    /**
     * 升级包下载完成
     *
     * @param curVersion    当前版本
     * @param targetVersion 目标版本
     * @param timecost      下载耗时
     */
    public static void reportUpgradeDownloadFinished(String curVersion, String targetVersion, int timecost) {
    }

    /**
     * 需要升级
     *
     * @param curVersion    当前版本
     * @param targetVersion 目标版本
     */
    public static void reportUpgradeNeedUpgrade(String curVersion, String targetVersion) {
    }
}
