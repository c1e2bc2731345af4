/*
 * Holds the host app's ids and the SDK's modules in one lazily made singleton. init stores the
 * ids, sets the server environment, starts statistics and reporting, then creates one instance of
 * each module. The getters return those instances and ids, and the module getters return null
 * before init. Most other calls go straight to the CommonShellAPI singleton, and the GUID and its
 * token fall back to the box's saved values when the app passed none.
 */
package com.tencent.ktsdk.main;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.StatUtil;
import com.tencent.ktsdk.main.sdk_interface.ProjectionInterface;
import com.tencent.ktsdk.main.sdk_interface.ReportInterface;
import com.tencent.ktsdk.main.sdk_interface.RotateInterface;
import com.tencent.ktsdk.main.sdk_interface.SDKWebSocketFactory;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance;
import com.tencent.ktsdk.projection.activity.ProjectionInstance;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.rotate.player.RotateInstance;
import com.tencent.ktsdk.vipcharge.VipchargeInstance;

/**
 * The SDK's entry: the app calls init with its context and ids, then asks for the modules
 * (projection, VIP charge, report, carousel, player). Every part of the SDK reads the app's ids
 * back from here.
 */
public class TvTencentSdk {
    private static final String TAG = "TvTencentSdk";

    /**
     * Created on the first getmInstance call and then reused.
     */
    private static TvTencentSdk mInstance = null;

    /** Which servers the SDK talks to: the test and pre-release ones prefix the domain. */
    public enum SERVER_ENV {
        SERVER_ENV_RELEASE, SERVER_ENV_TEST, SERVER_ENV_PRERELEASE
    }

    /** Answer of the TV ticket (skey) requests. */
    public interface OnTVSKeyListener {
        void OnTVSKeySuccess(String skey);

        void OnTVSKeyFail(int errCode, String errMsg);
    }

    /** Answer of the SDK log upload. */
    public interface OnLogUploadListener {
        void OnLogUploadSuccess();

        void OnLogUploadFail(int errCode);
    }

    private Context mContext;
    private String mAppid = "";
    private String mAppkey = "";
    private String mGuid = "";
    private String mGuidToken = "";
    private String mLicense = "";
    private String mPR = "";
    private String mPT = "";
    private String mChannel = "";

    private ProjectionInterface mProjection;
    private VipchargeInterface mVipcharge;
    private ReportInterface mReport;
    private RotateInterface mRotate;
    private KTTV_SDKMgr mPlayerSdkMgr;

    /**
     * Synchronized so that two threads asking at once still get the same single instance.
     */
    public static synchronized TvTencentSdk getmInstance() {
        if (mInstance == null) {
            mInstance = new TvTencentSdk();
        }
        return mInstance;
    }

    private TvTencentSdk() {
    }

    /**
     * Starts the SDK. guid and guidToken may be empty: the SDK then uses the GUID that it
     * registers for the box itself. Everything is set before the reporting starts, because the
     * report part reads these values once.
     */
    public void init(Context context, String appid, String appkey, String guid, String guidToken,
            String license, String pr, String pt, String channel, SERVER_ENV env) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold the caller's Activity or service.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Null ids are stored as empty strings, so these getters never return null and empty means
        // not given.
        mAppid = valueOf(appid);
        mAppkey = valueOf(appkey);
        mGuid = valueOf(guid);
        mGuidToken = valueOf(guidToken);
        mLicense = valueOf(license);
        mPR = valueOf(pr);
        mPT = valueOf(pt);
        mChannel = valueOf(channel);
        // A null environment means the release servers.
        CommonShellAPI.getmInstance().setServerEnv(env == null ? SERVER_ENV.SERVER_ENV_RELEASE : env);
        StatUtil.setApplicationContext(mContext);
        KtcpMtaSdk.init(mContext, mPR, mPT, mChannel, mLicense);

        // Each init call builds a fresh set of modules and replaces any earlier ones.
        mProjection = new ProjectionInstance();
        mVipcharge = new VipchargeInstance();
        mReport = new MtaReportMng(mContext);
        mRotate = new RotateInstance();
        mPlayerSdkMgr = new KTTV_SDKMgrInstance();
        // Logs the stored ids together with the licence domain that CommonShellAPI reports after
        // the environment is set.
        TVCommonLog.i(TAG, "init, appid: " + mAppid + ", license: " + mLicense + ", pr: " + mPR
                + ", pt: " + mPT + ", channel: " + mChannel + ", domain: " + getLicenseDomain());
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public ProjectionInterface getProjectionInterface() {
        return mProjection;
    }

    public VipchargeInterface getVipchargeInterface() {
        return mVipcharge;
    }

    public ReportInterface getReportInterface() {
        return mReport;
    }

    public RotateInterface getRotateInterface() {
        return mRotate;
    }

    public KTTV_SDKMgr getPlayerSdkMgr() {
        return mPlayerSdkMgr;
    }

    public Context getContext() {
        return mContext;
    }

    public String getLicenseDomain() {
        return CommonShellAPI.getmInstance().getLicenseDomain();
    }

    /** The app's GUID, or the one the SDK registered and saved for the box. */
    public String getGuid() {
        // An empty or null app GUID falls back to the box GUID from GuidDataMng.
        return TextUtils.isEmpty(mGuid) ? GuidDataMng.getBoxGuid() : mGuid;
    }

    public String getGuidToken() {
        if (!TextUtils.isEmpty(mGuidToken)) {
            return mGuidToken;
        }
        // Without an app token, reads the saved box GUID secret, or empty if none is saved; this
        // reads mContext, which init sets.
        return GuidDataMng.getStringForKey(mContext, GuidDataMng.BOX_GUID_SECRET, "");
    }

    public String getPR() {
        return mPR;
    }

    public String getPT() {
        return mPT;
    }

    /**
     * Builds the encoded QUA for the pr passed in, not for the stored mPR.
     */
    public String getEncodeQua(String pr) {
        return GuidDataMng.genSelfMtaQUA(mContext, true, pr);
    }

    public String getChannel() {
        return mChannel;
    }

    public String getLicense() {
        return mLicense;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public String getOpenId() {
        // These three read their values from CommonShellAPI, not from the ids set in init.
        return CommonShellAPI.getmInstance().getOpenId();
    }

    public String getAccessToken() {
        return CommonShellAPI.getmInstance().getAccessToken();
    }

    public String getPlatformId() {
        return CommonShellAPI.getmInstance().getPlatformId();
    }

    public boolean initPlayerSdk() {
        return CommonShellAPI.getmInstance().initPlayerSdk();
    }

    public SDKWebSocketFactory getWebSocketFactory(WebView webView) {
        // Each call returns a new factory for the given WebView.
        return new SDKWebSocketFactory(webView);
    }

    public void uploadUniSdkLog(OnLogUploadListener listener) {
        CommonShellAPI.getmInstance().uploadUniSdkLog(listener);
    }

    public void getSKeyAsync(Context context, OnTVSKeyListener listener) {
        CommonShellAPI.getmInstance().getSKeyAsync(context, listener);
    }

    public void getVirtualTVSKey(Context context, long vuid, String vtokenKey, String accessToken,
            OnTVSKeyListener listener) {
        CommonShellAPI.getmInstance().getVirtualTVSKey(context, vuid, vtokenKey, accessToken, listener);
    }

    public void startCheckSpeed(Context context) {
        CommonShellAPI.getmInstance().startCheckSpeed(context);
    }
}
