/*
 * Hosts a web page inside the base web activity that shows device, version and network details and
 * lets the page call back into the app. initData fixes the page address, and makeUrl then appends
 * any missing guid, Q-UA, skey, openid and accesstoken parameters before the page loads. The page
 * talks to the app through a UniSDKImpl bridge object. Its methods return JSON text built with
 * org.json or by hand-joined strings, and they read the context field that onCreate stores.
 * getReturnValue is the shared success reply for bridge calls that have no data of their own.
 */
package com.tencent.ktsdk.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ktsdk.common.ScreenCapUtils;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.projection.activity.H5PageActivity;
import com.tencent.ktsdk.report.ConfigDataMng;
import com.tencent.ktsdk.report.GuidDataMng;
import com.tencent.ktsdk.report.KtcpMtaSdk;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.p2pproxy.DownloadFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现网络信息显示页面
 */
public class NetworkSpeedActivity extends WebBaseActivity {
    private static final String TAG = "NetworkSpeedActivity";

    public static final String INTENT_KEY_URL = "h5page_url";

    /**
     * Holds this activity once onCreate has run; makeUrl, the bridge methods and the private
     * helpers all read it for device and QUA lookups.
     */
    private Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClassName = H5PageActivity.class.getSimpleName();
        TVCommonLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getQuaInfo() {
        return super.getQuaInfo();
    }

    @Override
    protected void onPageLoadFinished(String url) {
        TVCommonLog.i(TAG, "onPageLoadFinished");
        super.onPageLoadFinished(url);
    }

    @Override
    protected void onPageLoadStarted(String url) {
        TVCommonLog.i(TAG, "onPageLoadStarted");
        super.onPageLoadStarted(url);
    }

    @Override
    protected String getPT() {
        TVCommonLog.i(TAG, "getPT");
        return TvTencentSdk.getmInstance().getPT();
    }

    @Override
    protected int getChannelID() {
        TVCommonLog.i(TAG, "getChannelID");
        // The SDK channel is a string, so a non-numeric channel makes Integer.parseInt throw
        // NumberFormatException here; getAppInfo calls this too.
        return Integer.parseInt(TvTencentSdk.getmInstance().getChannel());
    }

    @Override
    protected void initData() {
        // The fixed address already contains "?", so makeUrl will append its extra parameters with
        // "&".
        mUrl = "https://" + ConfigDataMng.getInstance().getHost() + "/i-tvbin/pay/tpl?proj=pay&page=autodata";
        TVCommonLog.i(TAG, "initData, mUrl: " + mUrl);
    }

    @Override
    protected String makeUrl() {
        // An empty or null mUrl is returned as it is, with no parameters added.
        if (TextUtils.isEmpty(mUrl)) {
            TVCommonLog.i(TAG, "no url from server,use the default url");
        } else {
            StringBuilder urlStr = new StringBuilder();
            String qua = GuidDataMng.genSelfMtaQUA(context, true, "");

            String openId = TvTencentSdk.getmInstance().getOpenId();
            String accessToken = TvTencentSdk.getmInstance().getAccessToken();

            // A missing openid or access token becomes an empty string, so the query still carries
            // "openid=" and "accesstoken=" with no value.
            openId = TextUtils.isEmpty(openId) ? "" : openId;
            accessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;

            // Each parameter is added only when its name is not already a plain substring of mUrl,
            // so values the server put in the address are not duplicated.
            if (!mUrl.contains("guid=")) {
                urlStr.append("&guid=").append(mGuid);
            }

            if (!mUrl.contains("Q-UA=")) {
                urlStr.append("&Q-UA=").append(qua);
            }

            if (!mUrl.contains("skey=")) {
                urlStr.append("&skey=").append(TvTencentSdk.getmInstance().getGuidToken());
            }

            if (!mUrl.contains("openid=")) {
                urlStr.append("&openid=").append(openId);
            }

            if (!mUrl.contains("accesstoken=")) {
                urlStr.append("&accesstoken=").append(accessToken);
            }

            if (urlStr.length() > 0 && !mUrl.contains("?")) {
                urlStr.replace(0, 1, "?");
            }

            mUrl += urlStr.toString();
        }
        // the url carries skey and access token, so it is not logged
        TVCommonLog.d(TAG, "makeUrl");
        return mUrl;
    }

    @Override
    protected int getLayoutResId() {
        return ResHelper.getLayoutResIDByName(this, "kttv_vipcharge_layout_charge_activity");
    }

    @Override
    protected Object getJSInterfaceObj() {
        // A new bridge object is created each time the base class asks for one; the bridge holds
        // no state of its own.
        return new UniSDKImpl();
    }

    /**
     * The methods marked with JavascriptInterface are the only ones the page's script can call.
     * Most return JSON text, and those that act without data reply through getReturnValue with ret
     * 0.
     */
    public class UniSDKImpl {
        @android.webkit.JavascriptInterface
        public void log(String msg) {
            TVCommonLog.i(TAG, "[JS msg]: " + msg);
        }

        @android.webkit.JavascriptInterface
        public void showLoading() {
            TVCommonLog.i(TAG, "showLoading");
            showProgressbarAndBackground();
        }

        @android.webkit.JavascriptInterface
        public void hideLoading() {
            TVCommonLog.i(TAG, "hideLoading");
            hideProgressbarAndBackground();

        }

        @android.webkit.JavascriptInterface
        public String getAppInfo() {
            // If a put throws, the keys added before it are kept, the rest are skipped, and the
            // partial object is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appversion", PluginUtils.getShellVersName());
                jsonObject.put("macaddress", MtaSdkUtils.getEthMac(context));
                jsonObject.put("channelid", getChannelID());
                jsonObject.put("androidid", getAndroidID());
                jsonObject.put("qua", GuidDataMng.genSelfMtaQUA(context, true, ""));
                jsonObject.put("appid", "YOUR_APP_ID");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }
            String reString = jsonObject.toString();
            TVCommonLog.d(TAG, "getAppInfo: " + reString);
            return reString;
        }

        @android.webkit.JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();

            String qua = GuidDataMng.genSelfMtaQUA(context, true, "");

            String openId = TvTencentSdk.getmInstance().getOpenId();
            String accessToken = TvTencentSdk.getmInstance().getAccessToken();
            // Empty strings stand in for a missing openid or token, because org.json's put with a
            // null value removes the key instead of storing it.
            openId = TextUtils.isEmpty(openId) ? "" : openId;
            accessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;

            try {
                jsonObject.put("openid", openId);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("guid", TvTencentSdk.getmInstance().getGuid());
                jsonObject.put("qua", qua);
                jsonObject.put("appver", PluginUtils.getShellVersName());
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }
            String reString = jsonObject.toString();
            // the result carries the access token, so it is not logged
            TVCommonLog.d(TAG, "getUserInfo");
            return reString;
        }

        @android.webkit.JavascriptInterface
        public void showToast(String text) {
            showToastTipsTop(text);
        }

        @android.webkit.JavascriptInterface
        public String getDeviceInfo(String key, String jsonData) {
            TVCommonLog.d(TAG, "JSAPI:getDeviceInfo");
            // Each entry is one pre-formatted "key":{"tit":...,"val":...} fragment from
            // generateValue. The titles are the Chinese labels the page displays.
            ArrayList<String> dataArray = new ArrayList<String>();

            try {
                dataArray.add(generateValue("devInfo", "设备信息", getDevice()));
                dataArray.add(generateValue("ethMac", "有线MAC地址", MtaSdkUtils.getEthMac(context)));
                dataArray.add(generateValue("IpAddr", "IP地址", IpUtils.getIP(context, false)));
                dataArray.add(generateValue("wifiMac", "无线MAC地址", MtaSdkUtils.getWifiMacAddr(context)));
                dataArray.add(generateValue("guid", "GUID", KtcpMtaSdk.getBoxGuid(context)));
                dataArray.add(generateValue("appInfo", "版本信息", getVersionInfo()));
                dataArray.add(generateValue("resolution", "分辨率", MtaSdkUtils.getScreenResolution(context)));
                dataArray.add(generateValue("appStartTm", "启动时间", getAppStartTime()));
                dataArray.add(generateValue("platform", "平台号", TvTencentSdk.getmInstance().getPlatformId()));
                dataArray.add(generateValue("playerSdkVr", "播放器SDK", TVK_SDKMgr.getSdkVersion()));
                dataArray.add(generateValue("p2pSdkVr", "下载组件SDK", getP2PVs()));
                dataArray.add(generateValue("uniSdkVr", "统一SDK版本", getUniSdkVr()));
                dataArray.add(generateValue("playerCoreVr", "PlayerCore版本", getPlayerCoreVs()));
                dataArray.add(generateValue("cpuInfo", "CPU核数", String.valueOf(MtaSdkUtils.getCPUNumCores())));
                // The total from MtaSdkUtils is divided by 1024 to fit the megabyte label.
                dataArray.add(generateValue("memoryInfo", "内存大小(M)", (MtaSdkUtils.getTotalMemory() / 1024) + ""));
            } catch (Exception e) {
                // If any lookup throws, the entries added before it are kept, the later ones are
                // dropped, and the reply still reports ret 0.
                TVCommonLog.d(TAG, "getDeviceInfo, ex: " + e.toString());
            }

            // ArrayList.toString gives "[a, b]", and swapping the brackets turns it into "{a, b}".
            // Because each element is a "key":{...} fragment, the result reads as one JSON object,
            // for example {"guid":{"tit":"GUID","val":"x"}, ...}.
            String data = dataArray.toString();
            data = data.replace("[", "{");
            data = data.replace("]", "}");
            return "{\"ret\":0,\"msg\":\"\",\"data\":" + data + "}";
        }

        @android.webkit.JavascriptInterface
        public String uploadLog(String key, String jsonData) {
            TVCommonLog.d(TAG, "JSAPI:uploadLog");
            // The key and jsonData arguments are ignored. A manual log report is started and the
            // reply is always the empty success result.
            new DailyLogUpload(null).reportLogByManual();
            return getReturnValue(0, "", null);
        }

        @android.webkit.JavascriptInterface
        public String screenCap() {
            TVCommonLog.d(TAG, "JSAPI:screenCap");
            // The activity itself is passed so the capture is taken of this screen.
            ScreenCapUtils.startScreenCap(NetworkSpeedActivity.this);
            return getReturnValue(0, "", null);
        }

        @android.webkit.JavascriptInterface
        public String openTarget(int action, String key, String jsonData) {
            TVCommonLog.d(TAG, "JSAPI:openTarget");
            // The arguments are ignored and the call only returns the empty success reply.
            return getReturnValue(0, "", null);
        }

    }


    /**
     * 对JSSDK的返回值是否成功处理
     */
    public static String getReturnValue(int ret, String msg, Map<String, String> dataMap) {
        // Builds {"ret":ret,"msg":msg,"data":[...]}, where data is a JSON array of "key:value"
        // strings. For example, {"a":"1"} gives "data":["a:1"], entries with null values are
        // skipped, and a null or empty map gives "data":[].
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", ret);
            jsonObject.put("msg", msg);
            JSONArray dataArray = new JSONArray();
            if (dataMap != null && dataMap.size() > 0) {
                Set<String> item = dataMap.keySet();
                for (String key : item) {
                    String value = dataMap.get(key);
                    if (value != null) {
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put(key, value);
                        String dataItem = key + ":" + value;
                        dataArray.put(dataItem);
                    }
                }
            }
            jsonObject.put("data", dataArray);
        } catch (Exception e) {
            TVCommonLog.d(TAG, "getReturnValue, ex: " + e.toString());
        }
        TVCommonLog.d(TAG, "getReturnValue, json: " + jsonObject.toString());
        return jsonObject.toString();
    }

    private String getUniSdkVr() {
        //SDK_BUILD_VERSION--SDK_VC
        return "2.1.1.1" + "(" + 111 + ", SDK_VC: " + 111 + ")";
    }

    /**
     * Gives a result such as "1.0(10, pt, 123)": version name, then version code, PT and channel
     * inside the brackets.
     */
    private String getVersionInfo() {
        return GuidDataMng.getVersionName(context)
                + "(" + GuidDataMng.getVersionCode(context)
                + ", " + TvTencentSdk.getmInstance().getPT()
                + ", " + TvTencentSdk.getmInstance().getChannel() + ")";
    }

    private String getP2PVs() {
        String v = DownloadFacade.instance().getVersion();
        if (TextUtils.isEmpty(v)) {
            v = "V0.0.0.0";
        }
        return v;
    }

    private String getPlayerCoreVs() {
        try {
            String version = PlayerNative.getPlayerVersion();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getPlayerCoreVs, ex: " + e.toString());
        }
        return "V0.0.0.0";
    }

    private String getAppStartTime() {
        // Date(long) treats KtcpMtaSdk.startTime as milliseconds since the epoch, and the
        // formatter uses the device's default locale and time zone.
        String patten = "yyyy年MM月dd日    HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(patten);
        Date curDate = new Date(KtcpMtaSdk.startTime);
        String strCurTime = formatter.format(curDate);
        return strCurTime;
    }

    private String getDevice() {
        // Board, model and device names are joined with underscores, for example
        // "board_model_device".
        return MtaSdkUtils.getBoard(context) + "_"
                + MtaSdkUtils.getModel(context) + "_"
                + MtaSdkUtils.getDevice();
    }

    private String generateValue(String key, String title, String value) {
        // Produces one unescaped fragment such as "guid":{"tit":"GUID","val":"abc"}, which
        // getDeviceInfo collects into its reply.
        return "\"" + key + "\":" + "{"
                + "\"" + "tit" + "\"" + ":" + "\"" + title + "\"" + "," + "\"" + "val" + "\"" + ":" + "\"" + value + "\""
                + "}";
    }
}
