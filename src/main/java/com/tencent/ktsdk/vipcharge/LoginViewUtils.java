/*
 * Builds and owns a single QR-code login WebView that a caller can embed in its own layout,
 * reporting page events to a VipchargeInterface.OnLoginViewEventListener. getLoginQrcodeView
 * destroys any previous view, enables JavaScript and exposes a QQLiveTVImpl bridge named OpenTV.
 * For target SDKs below 19 it also exposes a WebSocketFactory bridge, then loads a URL that
 * makeUrl builds once and caches. The page reports QR fetch and scan results through notify, and a
 * finished login through onlogin, which saves the account with AccountDBHelper. Page load and SSL
 * errors are reported as QR fetch failures. The WebView, socket factory and cached URL are static,
 * while the listener lives on the singleton and is cleared by destroyLoginQrcodeView.
 */
package com.tencent.ktsdk.vipcharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdk_interface.SDKWebSocketFactory;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

public class LoginViewUtils {
    private final static String TAG = "LoginViewUtils";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LoginViewUtils mInstance = null;
    private static SDKWebSocketFactory mSocketFactory = null;
    private static WebView mloginWebView = null;

    /**
     * Once built, this URL is reused for every later view, so later changes to the domain or app
     * id are not picked up.
     */
    private static String mLoginQrcodeURL = null;

    /**
     * Evaluated once when the class loads, using the domain UrlConstants returns at that time.
     */
    private static final String DEFAULT_CGI_WEBVIEW_LOGIN = "http://" + UrlConstants.getDomain() + "/i-tvbin/pay/tpl?proj=pay&page=skyworth_tvlogin";

    private VipchargeInterface.OnLoginViewEventListener mOnLoginViewEventListener = null;


    private LoginViewUtils() {
    }

    public static LoginViewUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LoginViewUtils();
        }

        return mInstance;
    }

    private String makeUrl() {

        // A null or empty cache causes the URL to be rebuilt; any other value is returned as it
        // is.
        if (mLoginQrcodeURL != null && mLoginQrcodeURL.length() > 0) {
            TVCommonLog.i(TAG, "### makeUrl: " + mLoginQrcodeURL);
            return mLoginQrcodeURL;
        }

        // The result looks like
        // "...skyworth_tvlogin&tvid=G&not_tx_tv=X&appver=1.4.1&bid=31001&from=100&appid=A&Q-UA=Q".
        StringBuffer tempString = new StringBuffer(DEFAULT_CGI_WEBVIEW_LOGIN);

        tempString.append("&tvid=").append(VipChargeUtils.getLocalGuid(VipchargeInstance.getContext()));
        tempString.append("&not_tx_tv=").append(UrlConstants.getIsTxTV());
        tempString.append("&appver=1.4.1&bid=31001&from=100");
        tempString.append("&appid=").append(UrlConstants.getAppId());
        tempString.append("&Q-UA=").append(TvTencentSdk.getmInstance().getEncodeQua(TvTencentSdk.getmInstance().getPR()));

        mLoginQrcodeURL = tempString.toString();
        TVCommonLog.i(TAG, "### makeUrl1: " + mLoginQrcodeURL);
        
        return mLoginQrcodeURL;
    }

    private Object getJSInterfaceObj() {
        // Each view gets a new bridge. Because it is an inner class, its callbacks reach whatever
        // listener the singleton holds at the time.
        return new QQLiveTVImpl();
    }

    public class QQLiveTVImpl {
        /**
         * The private constructor means only LoginViewUtils creates bridges.
         */
        private QQLiveTVImpl() {
        }

        @JavascriptInterface
        public void log(String msg) {
            // Empty or null messages are dropped by webPageLog.
            webPageLog(msg);
        }

        @JavascriptInterface
        public void showLoading() {
            TVCommonLog.i(TAG, "showLoading");
        }
        
        @JavascriptInterface
        public void hideLoading() {
            TVCommonLog.i(TAG, "hideLoading");
        }

        @JavascriptInterface
        public void notify(int apiType, int code, String msg, String extInfo) {
            TVCommonLog.i(TAG, "notify cmd:" + apiType + ", code:" + code);
			TVCommonLog.i(TAG, "notify msg:" + msg + ", msgEx:" + extInfo);

			// apiType 1 is the QR fetch: 1001 reports success and 1002 reports failure. apiType 2
			// is the scan: 2002 reports failure, while 2001 triggers nothing here, because success
			// reaches the listener only through onlogin. Other types and codes are ignored.
			switch (apiType) {
			case 1:// 获取二维码
				if (1001 == code) {
					// 获取二维码成功
					if (mOnLoginViewEventListener != null) {
						mOnLoginViewEventListener.OnLoginViewGetQrcodeSuccess();
					}
					break;
				}

				if (1002 == code) {
					// 获取二维码失败
					if (mOnLoginViewEventListener != null) {
						mOnLoginViewEventListener.OnLoginViewGetQrcodeFail();
					}
					break;
				}

				break;

			case 2:
				// 扫码登录
				if (2001 == code) {
					// 扫码登录成功
					break;
				}

				if (2002 == code) {
					// 扫码登录失败
					if (mOnLoginViewEventListener != null) {
						mOnLoginViewEventListener.OnLoginViewLoginFail();
					}
					break;
				}

				break;
			default:
				break;
			}
        }

        @JavascriptInterface
        public void onlogin(String nick, String face, String openid, String accesstoken, int loginMode,
                String thdAccountId, String thdAccountName) {
            Log.i(TAG, "### onlogin");
            TVCommonLog.d(TAG, "onlogin.face=" + face + ", nick = " + nick + ", openid = " + openid
                    + ", loginMode = " + loginMode + ", thdAccountName = " + thdAccountName
                    + ", thdAccountId = " + thdAccountId);

            // The check is on openid, not on nick as in LoginActivity; an empty openid is reported
            // as a login failure and nothing is saved.
            if (TextUtils.isEmpty(openid)) {
                Log.e(TAG, "### openid empty");

                if (mOnLoginViewEventListener != null) {
                    mOnLoginViewEventListener.OnLoginViewLoginFail();
                }
            } else {
                VipchargeInterface.AccountBaseInfo accountInfo = new VipchargeInterface.AccountBaseInfo();
                accountInfo.isExpired = "0";
                accountInfo.timestamp = System.currentTimeMillis();
                accountInfo.openId = openid;
                accountInfo.accessToken = accesstoken;
                accountInfo.nick = nick;
                accountInfo.face = face;
                accountInfo.thirdAccountId = thdAccountId;
                accountInfo.thirdAccountName = thdAccountName;

                // The account is saved even when no listener is set; the outcome is reported only
                // if one is set.
                boolean saved = AccountDBHelper.getInstance(VipchargeInstance.getContext()).saveAccountInfo(accountInfo);

                if (mOnLoginViewEventListener != null) {
                    if (saved) {
                        mOnLoginViewEventListener.OnLoginViewLoginSuccess();
                    } else {
                        mOnLoginViewEventListener.OnLoginViewLoginFail();
                    }
                }
            }
        }
    }

    private void webPageLog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TVCommonLog.i(TAG, msg);
        }
    }

    private void onPageLoadFinished(WebView view, String uri) {
        TVCommonLog.i(TAG, "### onPageLoadFinished");
    }

    private void onPageLoadStarted(WebView viewImpl, String uri, Bitmap favicon) {
        TVCommonLog.i(TAG, "### onPageLoadStarted");
    }

    /**
     * Any page load error is reported as a QR fetch failure, because the QR code is part of the
     * page.
     */
    private void onPageLoadReceivedError(WebView viewImpl, int errorCode, String description, String failingUrl) {
        TVCommonLog.e(TAG, "### onPageLoadReceivedError errorCode = " + errorCode + ", description = " + description
                + ", failingUrl = " + failingUrl);
        if (mOnLoginViewEventListener != null) {
            mOnLoginViewEventListener.OnLoginViewGetQrcodeFail();
        }
    }

    private void onPageLoadReceivedSslError(WebView view, SslErrorHandler sh, SslError error) {
        TVCommonLog.e(TAG, "### onPageLoadReceivedSslError error = " + error);
        if (sh != null) {
            // The load is cancelled instead of continuing on a certificate error, and the failure
            // is then reported as a QR fetch failure.
            sh.cancel();
        }
        if (mOnLoginViewEventListener != null) {
            mOnLoginViewEventListener.OnLoginViewGetQrcodeFail();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	public WebView getLoginQrcodeView(Context context,
            VipchargeInterface.OnLoginViewEventListener l) {
        TVCommonLog.d(TAG, "### getLoginQrcodeView.");
        WebView loginWebView = null;

        // A null context or listener returns null and leaves any existing view untouched.
        if (context == null || l == null) {
            Log.e(TAG, "### getLoginQrcodeView context or listener null.");
            return loginWebView;
        }

        // Only one login view exists at a time. Destroying the old one clears the listener, so the
        // new listener must be set after this call.
        if (mloginWebView != null) {
            destroyLoginQrcodeView();
        }

        setOnLoginViewEventListener(l);

        loginWebView = new WebView(context);
        // Color 0 is fully transparent, so the host layout shows behind the page.
        loginWebView.setBackgroundColor(0);

        // 此处设置WEBVIEW
        WebSettings settings = loginWebView.getSettings();

        // 设置Java脚本可操作
        // 关闭WEB内存缓存
        settings.setJavaScriptEnabled(true);
        // No cache, so every load fetches the QR page fresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        loginWebView.addJavascriptInterface(getJSInterfaceObj(), "OpenTV");

        TVCommonLog.i(TAG, "### getLoginQrcodeView sdkapi " + UrlConstants.API_SDK_VERSION);
        TVCommonLog.i(TAG, "### getLoginQrcodeView targetSdkVersion " + UrlConstants.TARGET_SDK_VERSION);
        // For target SDK versions below 19, the SDK's WebSocketFactory for this view is exposed to
        // the page as "WebSocketFactory" and kept statically so that destroy can close it.
        if (UrlConstants.TARGET_SDK_VERSION < 19) {
            TVCommonLog.i(TAG, "### use websocket ");
            mSocketFactory = TvTencentSdk.getmInstance().getWebSocketFactory(loginWebView);
            loginWebView.addJavascriptInterface(mSocketFactory, "WebSocketFactory");
        }

        loginWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView viewImpl, String url) {
                // Every navigation is loaded inside this same view instead of being handed off
                // elsewhere.
                viewImpl.loadUrl(url);
                return true;
            }

            @SuppressLint("NewApi")
			@Override
            public void onPageStarted(WebView viewImpl, String url, Bitmap favicon) {
                super.onPageStarted(viewImpl, url, favicon);
                onPageLoadStarted(viewImpl, url, favicon);
            }

            @Override
            public void onPageFinished(WebView viewImpl, String url) {
                super.onPageFinished(viewImpl, url);
                onPageLoadFinished(viewImpl, url);
            }

            @SuppressLint("NewApi")
			@Override
            public void onReceivedError(WebView viewImpl, int errorCode, String description, String failingUrl) {
                super.onReceivedError(viewImpl, errorCode, description, failingUrl);
                onPageLoadReceivedError(viewImpl, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sh, SslError error) {
                onPageLoadReceivedSslError(view, sh, error);
            }
        });

        loginWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView viewImpl, int progress) {
                super.onProgressChanged(viewImpl, progress);
                // Focus is requested on every progress update, so the page keeps input focus while
                // it loads.
                viewImpl.requestFocus();
            }
        });

        // The static field is set only after loading starts, and the stored view is the one
        // returned to the caller.
        loginWebView.loadUrl(makeUrl());
        mloginWebView = loginWebView;

        return loginWebView;
    }

    public void destroyLoginQrcodeView() {
        if (mloginWebView != null) {
            TVCommonLog.d(TAG, "### destroyLoginQrcodeView.");
            mloginWebView.removeAllViews();
            mloginWebView.destroy();
            mloginWebView = null;
            // The listener is cleared only when a view existed.
            mOnLoginViewEventListener = null;
        }

        if (mSocketFactory != null) {
            // The socket is closed even when no view exists, but the factory reference is kept.
            mSocketFactory.closeSocket();
        }
    }

    private void setOnLoginViewEventListener(VipchargeInterface.OnLoginViewEventListener l) {
        mOnLoginViewEventListener = l;
    }
}
