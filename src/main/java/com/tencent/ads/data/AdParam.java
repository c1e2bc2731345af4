/*
 * Holds the query-parameter key names and fixed values used to build ad and video-info requests;
 * VidInfo.requestInfo, for example, fills its parameter map from these keys and values. Most
 * fields are final constants, but the ad-type codes and FROM_VALUE and PLATFORM_VALUE are mutable
 * statics that the static initializer may overwrite at class load. Because that initializer reads
 * AdSetting.getApp() only once, the app type must already be set before AdParam is first touched;
 * otherwise the default set stays in force for the life of the class loader.
 */
package com.tencent.ads.data;

import com.tencent.ads.utility.AdSetting;

public class AdParam {


    /**
     * Default values, used unless the static block below finds the TV app; they are not final, so
     * any code can still reassign them at runtime.
     */
    public static String AD_TYPE_MIDROLL_VALUE = "WC";
    public static String AD_TYPE_IVB_VALUE = "WI";
    public static String AD_TYPE_CORNER_SIGN_VALUE = "WJ";
    public static String FROM_VALUE = "5";
    public static String PLATFORM_VALUE = "10303";
    public static String AD_TYPE_LOADING_VALUE = "WL";
    public static String AD_TYPE_SPONSOR_VALUE = "WK";
    public static String Ad_TYPE_PAUSE_VALUE = "WZ";
    public static String AD_TYPE_POSTROLL_VALUE = "WH";

    static {
        // Runs once when the class is loaded; for the TV app it replaces from, platform and every
        // ad-type code with its own set, while other apps keep the defaults above.
        if (AdSetting.getApp() == AdSetting.APP.TV) {
            FROM_VALUE = "7";
            PLATFORM_VALUE = "10603";

            AD_TYPE_LOADING_VALUE = "TL";
            Ad_TYPE_PAUSE_VALUE = "TZ";
            AD_TYPE_POSTROLL_VALUE = "TH";
            AD_TYPE_MIDROLL_VALUE = "TZC";
            AD_TYPE_IVB_VALUE = "TI";
            AD_TYPE_SPONSOR_VALUE = "TK";
            AD_TYPE_CORNER_SIGN_VALUE = "TJ";
        }

    }

    /**
     * Request keys: each string is the exact parameter name placed in a request's data map, so
     * renaming a value changes what the server receives.
     */
    public static final String ADAPTOR = "adaptor";
    public static final String ADTYPE = "adtype";
    public static final String AD_TYPE = "ad_type";
    public static final String ANDROIDID = "androidid";
    public static final String ACTID = "actid";
    public static final String APPID = "appid";
    public static final String APPVER = "appVer";
    public static final String APPVERSION = "appversion";
    public static final String APPNAME = "appname";
    public static final String BRANDS = "brands";
    public static final String CHID = "chid";
    public static final String CID = "cid";
    public static final String CKEY = "cKey";
    public static final String COVERID = "coverid";
    public static final String CONSUMERID = "oauth_consumer_key";
    public static final String DEFN = "defn";
    public static final String DEVID = "devid";
    public static final String DTYPE = "dtype";
    public static final String DEVICE = "device";
    public static final String ENCRYPTVER = "encryptVer";
    public static final String FROM = "from";
    public static final String GUID = "guid";
    public static final String HWMACHINE = "hwmachine";
    public static final String HWMODEL = "hwmodel";
    public static final String IMEI = "imei";
    public static final String L = "l";
    public static final String LCOUNT = "lcount";
    public static final String LIVE = "live";
    public static final String MACADDRESS = "macaddress";
    public static final String MID = "mid";
    public static final String NETSTATUS = "netstatus";
    public static final String OADID = "oadid";
    public static final String OPENID = "openid";
    public static final String OPENUDID = "openudid";
    public static final String OSVERSION = "osversion";
    public static final String OTYPE = "otype";
    /**
     * Same string as CHID, so putting both constants into one map writes a single "chid" entry,
     * with the later put winning.
     */
    public static final String PARAM_CHID = "chid";
    public static final String PARAM_DOMAIN = "domain";
    public static final String PF = "pf";
    public static final String PLATFORM = "platform";
    public static final String PU = "pu";
    public static final String PRELOAD = "preload";
    public static final String QQ = "qq";
    public static final String RESOLUTION = "resolution";
    public static final String ROUTERMACADDRESS = "routerMacAddress";
    public static final String SDK_TYPE = "sdktype";
    public static final String SDKVERSION = "sdkversion";
    public static final String SCREENSIZE = "screenSize";
    public static final String SIMOPERATOR = "mobileNetworkCode";
    public static final String SPEED = "speed";
    public static final String STEP = "step";
    public static final String TARGET = "target";
    public static final String T = "t";
    public static final String TIMESTAMP = "timestamp";
    public static final String TPID = "tpid";
    public static final String TY = "ty";
    public static final String V = "v";
    public static final String VIDS = "vids";
    public static final String WIFINAME = "wifiName";
    public static final String REQUEST_ID = "requestid";
    public static final String DURA = "dura";
    public static final String VID = "vid";
    public static final String ZCINDEX = "zcindex";

    /**
     * Fixed parameter values, paired with the keys above by the code that builds each request.
     */
    public static final String ADTYPE_VALUE = "0";
    public static final String ADTYPE_PAUSE_VALUE = "1";
    public static final String ADTYPE_POSTROLL_VALUE = "3";
    /**
     * Values meant for the ACTID key.
     */
    public static final String ACTID_TYPE_DOWNLOAD_YYB = "10183";
    public static final String ACTID_TYPE_DOWNLOAD_TOAST = "10184";
    public static final String ACTID_TYPE_DOWNLOAD_NORMAL = "10185";
    public static final String ACTID_TYPE_PAGE = "16001";

    public static final String ACTID_TYPE_BANNER_EXPOSURE = "10305";  // banner exposure
    public static final String ACTID_TYPE_BANNER_CLICK = "10306";  // banner click

    public static final String ACTID_TYPE_LANDING_SHARE_JUMP = "10233";

    // stream
    public static final String ACTID_TYPE_STREAM_BOX1 = "10314";
    public static final String ACTID_TYPE_STREAM_BOX2 = "10315";
    public static final String ACTID_TYPE_STREAM_BOX3 = "10313";
    public static final String ACTID_TYPE_STREAM_AD_VIDEO_START = "10243";
    public static final String ACTID_TYPE_STREAM_AD_VIDEO_FINISH = "10244";

    /**
     * VidInfo.requestInfo sends these as appVer and encryptVer on every video-info request.
     */
    public static final String APPVER_VALUE = "1.0";
    public static final String ENCRYPTVER_VALUE = "1.0";
    public static final String CLIP = "clip";
    public static final String CLIP_VALUE = "1";

    /**
     * Sent as otype; VidInfo reads the reply through InternetService.httpGetXml and walks it as an
     * XML Document, so the two must agree.
     */
    public static final String OTYPE_VALUE = "xml";
    /**
     * VidInfo sends SDK_TYPE_VIDEO under the DTYPE key, not under SDK_TYPE.
     */
    public static final String SDK_TYPE_VIDEO = "1";
    public static final String SDK_TYPE_NON_VIDEO = "2";

    public static final String TY_VALUE = "web";
    public static final String PRELOAD_VALUE = "1";




}
