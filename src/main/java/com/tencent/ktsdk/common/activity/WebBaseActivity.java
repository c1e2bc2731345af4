/*
 * Sets up a page in two steps. onCreate reads the screen size and guid, inflates the layout, and
 * attaches a JavaScript-enabled WebView that never uses its cache. onPostCreate then runs initData
 * and loads makeUrl. The WebViewClient's page start and finish go through onPageLoadStarted and
 * onPageLoadFinished, which subclasses may override and which by default show and hide the
 * progress view. Lifecycle calls are passed on to the WebView, and back walks its history first.
 */
package com.tencent.ktsdk.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.ktsdk.common.ScreenCapUtils;
import com.tencent.ktsdk.common.log.DailyLogUpload;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.utils.ResHelper;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.vipcharge.H5JsAPIInterface;

/**
 * Base of the SDK's H5 pages: shows the layout getLayoutResId names, puts a WebView into its
 * "webview_container", binds getJSInterfaceObj to the page's JS as "OpenTV" and loads makeUrl.
 * The "base_preparing_progress_bar" view is shown while a page loads. The page's own calls that a
 * page does not handle itself (H5JsAPIInterface) do nothing here.
 */
public abstract class WebBaseActivity extends BaseActivity implements H5JsAPIInterface {
    private static final String TAG = "WebBaseActivity";

    /** The name under which the pages find the activity's JS object. */
    public static final String JS_INTERFACE_NAME = "OpenTV";

    /**
     * The activity itself, set in onCreate.
     */
    protected Context mContext;
    /**
     * Screen size in pixels, read once in onCreate from the display metrics.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected String mAccessTokenString;
    protected String mUrl;
    /**
     * Read once in onCreate from the SDK instance; a later change is not seen here.
     */
    protected String mGuid;

    protected WebView mWebView;
    private View mProgressBar;

    /**
     * Called from onPostCreate just before the first makeUrl, so it can fill in what makeUrl
     * reads.
     */
    protected abstract void initData();

    /**
     * Called for the first load and again on every reLoad, so each call may give a different URL.
     */
    protected abstract String makeUrl();

    /**
     * Called once in onCreate. From API level 17 on, pages reach only the JavascriptInterface
     * methods of the returned object.
     */
    protected abstract Object getJSInterfaceObj();

    /**
     * Any layout returned must hold a ViewGroup with the id webview_container; the progress view
     * may be absent.
     */
    protected int getLayoutResId() {
        return ResHelper.getLayoutResIDByName(this, "kttv_vipcharge_layout_charge_activity");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mGuid = TvTencentSdk.getmInstance().getGuid();
        setContentView(getLayoutResId());
        // This is null when the layout has no such view, and setProgressVisibility then does
        // nothing.
        mProgressBar = findViewById(ResHelper.getIdResIDByName(this, "base_preparing_progress_bar"));

        mWebView = new WebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView's cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageLoadStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoadFinished(url);
            }
        });
        // The object is bound before any loadUrl, which only happens in onPostCreate, so the first
        // page already sees it.
        mWebView.addJavascriptInterface(getJSInterfaceObj(), JS_INTERFACE_NAME);
        ViewGroup container = (ViewGroup) findViewById(ResHelper.getIdResIDByName(this, "webview_container"));
        container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The page loads once the subclass's onCreate is done, as its makeUrl may use what that set. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
        showProgressbarAndBackground();
        mWebView.loadUrl(makeUrl());
        // Focus goes to the WebView so that key events reach the page.
        mWebView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the WebView resume the work it paused in onPause.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        // The WebView is taken out of its container before destroy; only then does the base class
        // drop the activity from its list.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected String getQuaInfo() {
        // This value is what pages get from getQUA.
        return TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR());
    }

    protected String getPT() {
        return TvTencentSdk.getmInstance().getPT();
    }

    protected int getChannelID() {
        // Throws NumberFormatException when the channel is not a decimal integer.
        return Integer.parseInt(TvTencentSdk.getmInstance().getChannel());
    }

    protected void onPageLoadStarted(String url) {
        showProgressbarAndBackground();
    }

    protected void onPageLoadFinished(String url) {
        hideProgressbarAndBackground();
    }

    /** Loads the page again with a freshly made URL. */
    protected void reLoad() {
        // Unlike WebView.reload, this builds a new URL with makeUrl.
        mWebView.loadUrl(makeUrl());
    }

    protected void webPageLog(String msg) {
        // Null or empty messages from JS are dropped.
        if (!TextUtils.isEmpty(msg)) {
            TVCommonLog.i(TAG, "[JS msg]: " + msg);
        }
    }

    /** JS calls come on the WebView's own thread, so the views change on the UI thread. */
    protected void showProgressbarAndBackground() {
        setProgressVisibility(View.VISIBLE);
    }

    protected void hideProgressbarAndBackground() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(final int visibility) {
        if (mProgressBar == null) {
            return;
        }
        // runOnUiThread runs at once when already on the UI thread, as for the WebViewClient
        // callbacks, and posts otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }

    protected String getAndroidID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected void showToastTipsTop(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(WebBaseActivity.this, text, Toast.LENGTH_SHORT);
                // The toast sits at the top centre with no offset.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void log(String msg) {
        webPageLog(msg);
    }

    @Override
    @JavascriptInterface
    public void showLoading() {
        showProgressbarAndBackground();
    }

    @Override
    @JavascriptInterface
    public void hideLoading() {
        hideProgressbarAndBackground();
    }

    @Override
    @JavascriptInterface
    public void showToast(String mess) {
        showToastTipsTop(mess);
    }

    @Override
    @JavascriptInterface
    public String uploadLog(String strFileName, String strUploadUrl) {
        // The page gets getReturnValue(0, "", null) once reportLogByManual returns.
        new DailyLogUpload(null).reportLogByManual();
        return NetworkSpeedActivity.getReturnValue(0, "", null);
    }

    @Override
    @JavascriptInterface
    public String screenCap() {
        // The capture is only queued onto the UI thread, so this answer does not mean the file
        // exists yet.
        ScreenCapUtils.startScreenCap(this);
        return NetworkSpeedActivity.getReturnValue(0, "", null);
    }

    @Override
    @JavascriptInterface
    public String getQUA() {
        return getQuaInfo();
    }

    @Override
    @JavascriptInterface
    public void finishPage() {
        // finishPage and closePage both just finish the activity.
        finish();
    }

    @Override
    @JavascriptInterface
    public void closePage() {
        finish();
    }

    // The page calls below are answered by the pages that offer them.

    @Override
    public void onBuyWithTicket(String productId, String pColumnId) {
    }

    @Override
    public void onPay(String pagKey, int paySuccess, int errcode) {
    }

    @Override
    public void onPay(String pagKey, int paySuccess) {
    }

    @Override
    public int writePayInfo(String memberInfo, int hasQQVIP, String qqvipInfo) {
        // Pages calling the value-returning stubs here get 0 or an empty string.
        return 0;
    }

    @Override
    public void startPay(int isPayOk) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onlogin(String openId, String accessToken, String expireTime, String nickName, int status,
            String face, String mMd5) {
    }

    @Override
    public void startBind(int vipType) {
    }

    @Override
    public void onRegist() {
    }

    @Override
    public void startPlayer(String playUrl, String title) {
    }

    @Override
    public void onQuickLogin(String loginType, int flag) {
    }

    @Override
    public void startLiveDetail(String liveUri) {
    }

    @Override
    public void startDetail(String detailUri) {
    }

    @Override
    public void jumpAppPage(int typeId, String URL) {
    }

    @Override
    public void intoVipChPage(int mIsVipCh) {
    }

    @Override
    public String getActiveAccounts(int callbackFn) {
        return "";
    }

    @Override
    public void notify(int notifyType, int eventType, String pid, String jsonStr) {
    }

    @Override
    public void onScan() {
    }

    @Override
    public int getWebkeyFlag() {
        return 0;
    }

    @Override
    public void startSportsMatchActivity(String _title, String _mss0, String _index, String _subindex) {
    }

    @Override
    public void onBuy(String productId, String pColumnId) {
    }

    @Override
    public String getUserInfo() {
        return "";
    }

    @Override
    public String getAppInfo() {
        return "";
    }

    @Override
    public void MsgBox(String strTitle, String strMsg) {
    }

    @Override
    public void Play() {
    }

    @Override
    public void Try() {
    }

    @Override
    public void h5PageReport(String url, String args) {
    }

    @Override
    public void startBgMusic() {
    }

    @Override
    public void stopBgMusic() {
    }

    @Override
    public void Play(String mess) {
    }

    @Override
    public void notifySyncFollowList() {
    }
}
