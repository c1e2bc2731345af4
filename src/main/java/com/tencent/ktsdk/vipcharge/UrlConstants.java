package com.tencent.ktsdk.vipcharge;

/**
 * The VIP part's server parameters, set by VipchargeInstance.initVipcharge: app id, PT/PR, the
 * video (licence) domain and the not-Tencent-TV flag, and the CGI URLs built on that domain.
 */
public class UrlConstants {
    public static int API_SDK_VERSION = 0;
    public static int TARGET_SDK_VERSION = 0;

    private static String mAppId = "";
    private static String mPt = "";
    private static String mPr = "";
    private static String mIsTxTV = "";
    /** Domain used until initVipcharge sets the licence domain. */
    private static String mVideoDomain = "tv.portal.example";

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static void setPt(String pt) {
        mPt = pt;
    }

    public static void setPr(String pr) {
        mPr = pr;
    }

    public static void setVideoDomain(String domain) {
        if (domain != null && domain.length() > 0) {
            mVideoDomain = domain;
        }
    }

    /** The host only, without scheme. */
    public static String getDomain() {
        return mVideoDomain;
    }

    public static void setIsTxTV(String notTxTV) {
        mIsTxTV = notTxTV;
    }

    public static String getIsTxTV() {
        return mIsTxTV;
    }

    /** The VIP bids a cover needs; callers append "&source=..&vendor_platform=..&cid=..". */
    public static String getOttVideoDetailURL() {
        return "http://" + mVideoDomain + "/i-tvbin/ott/get_video_vip_bids?format=json";
    }

    /** The account's VIP state per bid; callers append "tv_cgi_ver=2.0&access_token=..". */
    public static String getOttVipInfoDetailURL() {
        return "http://" + mVideoDomain + "/i-tvbin/ott/get_vip_info?";
    }

    /** Exchanges an access token for a new one; callers append "&openid=..&access_token=..". */
    public static String getRefreshTokenURL() {
        return "http://" + mVideoDomain + "/i-tvbin/auth/refresh_token?format=json&appid=" + mAppId;
    }

    /** Asks whether an access token has expired; callers append "&access_token=..". */
    public static String getCheckTokenURL() {
        return "http://" + mVideoDomain + "/i-tvbin/auth/check_token?format=json&appid=" + mAppId;
    }

    /** The H5 pay page; callers append the page name and its parameters. */
    public static String getPayPageURL() {
        return "http://" + mVideoDomain + "/i-tvbin/pay/tpl?proj=pay&page=";
    }
}
