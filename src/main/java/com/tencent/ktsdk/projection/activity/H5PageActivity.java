/*
 * Shows a web page in a WebBaseActivity and gives that page a JavaScript bridge back into the app.
 * The page address comes from the "h5page_url" extra in initData, and makeUrl appends any of five
 * identity and session query parameters that the address lacks. Through the inner bridge class,
 * page script can open the unbind window, log, toggle the loading overlay, read app and user
 * details as JSON strings, show toasts, upload logs and start a screen capture. A receiver is
 * registered in onCreate and unregistered in onDestroy; on the member-deletion broadcast it only
 * marks the page stale, and the next onResume reloads it.
 */
package com.tencent.ktsdk.projection.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.common.DevUsrInfoManager;
import com.tencent.ktsdk.common.ScreenCapUtils;
import com.tencent.ktsdk.common.activity.NetworkSpeedActivity;
import com.tencent.ktsdk.common.activity.WebBaseActivity;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.AppUtils;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.plugupdate.PluginUtils;
import com.tencent.ktsdk.report.MtaSdkUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PageActivity extends WebBaseActivity {

    /**
     * initData reads this extra key, and ProjectionSDKImp.showBindWindow puts the bind page
     * address under it.
     */
    public static final String INTENT_KEY_URL = "h5page_url";
    public static final String IS_NEW_START_ACTIVITY = "IS_NEW_START_ACTIVITY";

    /**
     * The receiver sets this flag and onResume consumes it, so a reload requested while the
     * activity is in the background happens once, when the activity returns.
     */
    private boolean refresh = false;
    private long lastLoadTime = 0;

    private boolean isHasStart = false;

    private static final String ACTION_DELETE_MULTISCREEN_MEMBER = "ACTION_DELETE_MULTISCREEN_MEMBER";

    private static final String TAG = "H5PageActivity";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored, although the filter built in onCreate only subscribes to
            // this one.
            if (ACTION_DELETE_MULTISCREEN_MEMBER.equals(action)) {
                refresh = true;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. ProjectionSDKImp.hideBindWindow finds this screen by
        // comparing each listed activity's getClassName() with this same simple name.
        mClassName = H5PageActivity.class.getSimpleName();
        TVCommonLog.d(TAG, "H5PageActivity onCreate ");
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DELETE_MULTISCREEN_MEMBER);
        // Registered for the whole activity lifetime, so the flag can be raised even while the
        // activity is paused or stopped.
        registerReceiver(mReceiver, filter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isHasStart = false;
        if (refresh) {
            reLoad();
            // Cleared after reLoad, so several broadcasts that arrive before a resume collapse
            // into a single reload.
            refresh = false;
        }
    }

    @Override
    protected void initData() {
        mUrl = getIntent().getStringExtra(INTENT_KEY_URL);
    }

    @Override
    protected String makeUrl() {
        // With a null or empty address the method skips all appending and returns it as it is.
        if (TextUtils.isEmpty(mUrl)) {
            TVCommonLog.i(TAG, "no url from server,use the default url");
        } else {

            StringBuilder urlStr = new StringBuilder();
            // Each check is a plain substring test on the whole address, so a key present
            // anywhere, even inside a longer parameter name, is not appended again.
            if (!mUrl.contains("guid=")) {
                urlStr.append("&guid=").append(mGuid);
            }
            if (!mUrl.contains("Q-UA=")) {
                urlStr.append("&Q-UA=").append(TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));
            }
            if (!mUrl.contains("skey=")) {
                urlStr.append("&skey=").append(TvTencentSdk.getmInstance().getGuidToken());
            }
            if (!mUrl.contains("openid=")) {
                urlStr.append("&openid=").append(DevUsrInfoManager.getOpenID());
            }
            if (!mUrl.contains("accesstoken=")) {
                urlStr.append("&accesstoken=").append(DevUsrInfoManager.getAccessToken());
            }

            // Every appended piece starts with "&"; when the address has no query yet, the first
            // "&" becomes "?". Example: "host/page" missing all five keys becomes
            // "host/page?guid=…&Q-UA=…&skey=…&openid=…&accesstoken=…", while "host/page?a=1" keeps
            // the "&" and becomes "host/page?a=1&guid=…". With nothing missing the builder stays
            // empty and the address is unchanged.
            if (urlStr.length() > 0 && !mUrl.contains("?")) {
                urlStr.replace(0, 1, "?");
            }
            // The result is written back into the field, so a second call finds every key already
            // present and adds nothing.
            mUrl += urlStr.toString();
        }
        // 查询参数中带有token，只打印不含参数的部分
        TVCommonLog.d(TAG, "makeUrl: " + (TextUtils.isEmpty(mUrl) ? mUrl : mUrl.split("\\?")[0]));

        return mUrl;

    }

    @Override
    protected int getLayoutResId() {
        return ResHelper.getLayoutResIDByName(this, "kttv_projection_layout_h5_activity");
    }

    @Override
    protected Object getJSInterfaceObj() {
        return new QQLiveTVImpl();
    }

    @Override
    protected void onPageLoadFinished(String url) {
        Properties props = new Properties();
        props.put("url", url == null ? "" : url);
    }

    @Override
    protected String getPT() {
        return TvTencentSdk.getmInstance().getPT();
    }

    @Override
    protected int getChannelID() {
        // Integer.parseInt throws NumberFormatException when the channel string is null or is not
        // a decimal integer. getAppInfo also calls this method.
        return Integer.parseInt(TvTencentSdk.getmInstance().getChannel());
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.d(TAG, "H5PageActivity onDestroy");
        isHasStart = false;
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is swallowed here so the exception does not escape onDestroy.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so a caller that started it for a
        // result receives RESULT_OK on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public class QQLiveTVImpl {

        @JavascriptInterface
        public void startBind(int type) {
            TVCommonLog.d(TAG, "startBind type=" + type);
            // Delegates to ProjectionSDKImp.showUnBindWindow, which starts UnBindActivity with
            // this type as its "type" extra.
            ProjectionSDKImp.getInstance().showUnBindWindow(type);

        }

        @JavascriptInterface
        public void log(String msg) {
            webPageLog(msg);
        }

        @JavascriptInterface
        public void showLoading() {
            TVCommonLog.i(TAG, "showLoading");
            showProgressbarAndBackground();
        }

        @JavascriptInterface
        public void hideLoading() {
            TVCommonLog.i(TAG, "hideLoading");
            hideProgressbarAndBackground();
        }

        @JavascriptInterface
        public String getAppInfo() {
            // If a put throws JSONException, the keys added before it are kept and the partial
            // object is still returned as a string.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appversion", PluginUtils.getShellVersName());
                jsonObject.put("macaddress", MtaSdkUtils.getEthMac(H5PageActivity.this));
                // getChannelID can throw NumberFormatException, and the JSONException handler
                // below does not catch it.
                jsonObject.put("channelid", getChannelID());
                jsonObject.put("androidid", getAndroidID());
                jsonObject.put("qua", TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));
                jsonObject.put("appid", "YOUR_APP_ID");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }

            String reString = jsonObject.toString();
            TVCommonLog.d(TAG, "getAppInfo: " + reString);

            return reString;
        }

        @JavascriptInterface
        public String getUserInfo() {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openid", DevUsrInfoManager.getOpenID());
                jsonObject.put("access_token", DevUsrInfoManager.getAccessToken());

                String guid = TvTencentSdk.getmInstance().getGuid();
                // Encodes the QUA with an empty argument, whereas getAppInfo passes getPR().
                String eQua = TvTencentSdk.getmInstance().getEncodeQua("");
                String appver = AppUtils.getAppVersionName(getApplicationContext());
                jsonObject.put("guid", guid);
                jsonObject.put("qua", eQua);
                jsonObject.put("appver", appver);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "json exception: " + e.toString());
            }

            String reString = jsonObject.toString();
            // 结果中带有token，不打印内容
            TVCommonLog.d(TAG, "getUserInfo done");
            return reString;
        }

        @JavascriptInterface
        public void showToast(String text) {
            showToastTipsTop(text);
        }

        @JavascriptInterface
        public String uploadLog(String beginTime, String endTime) {
            TVCommonLog.d(TAG, "JSAPI:uploadLog");
            new DailyLogUpload(null).reportLogByManual();
            // The returned string is built from fixed arguments, so it reports code 0 whatever
            // happens to the upload; screenCap returns its result the same way.
            return NetworkSpeedActivity.getReturnValue(0, "", null);
        }

        @JavascriptInterface
        public String screenCap() {
            TVCommonLog.d(TAG, "JSAPI:screenCap");
            ScreenCapUtils.startScreenCap(H5PageActivity.this);
            return NetworkSpeedActivity.getReturnValue(0, "", null);
        }
    }

    private void replaceUrl() {

        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        mUrl = mUrl.trim();
        if (mUrl.contains("//")) {
            mUrl = mUrl.substring(mUrl.indexOf("//") + 2);
        }

        int start = mUrl.indexOf("/");
        if (start != -1) {
            mUrl = "http://" + TvTencentSdk.getmInstance().getLicenseDomain() + mUrl.substring(start);
        } else {
            mUrl = "http://" + TvTencentSdk.getmInstance().getLicenseDomain();
        }

    }

}
