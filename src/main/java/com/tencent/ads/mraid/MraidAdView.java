/*
 * Hosts an H5 rich media ad in a web view that fills this view, tied to a bridge named "mraid".
 * The web view client hands intercepted urls to the bridge, which may answer with its script. Once
 * a page finishes, the client fires the bridge's ready event and tells the host view the page has
 * loaded. The host drives the page through the BaseMraidAdView calls (load, resume, pause, stop,
 * destroy). The bridge's requests come back through the AdJsBridge.Handler methods, several of
 * which forward to the host view when it is set.
 */
package com.tencent.ads.mraid;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.plugin.BaseMraidAdView;
import com.tencent.ads.plugin.RichMediaAdView;
import com.tencent.ads.view.AdWebView;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;

import java.io.InputStream;

/**
 * An H5 (rich media) ad: a web view whose page reaches the SDK through the "mraid" bridge, and
 * whose host ad view hears when the page has loaded and what the page asks for.
 */
public class MraidAdView extends BaseMraidAdView implements AdJsBridge.Handler {

    /**
     * The bridge's script refers to the global "mraid", so the bridge must carry that name.
     */
    private static final String BRIDGE_NAME = "mraid";

    private final AdWebView webView;
    private final AdJsBridge bridge;
    private final AdServiceHandler adServiceHandler;

    public MraidAdView(Context context, RichMediaAdView richMediaAdView, ViewGroup expandContainer,
            AdServiceHandler adServiceHandler, boolean safeWebView, boolean isSplashMraid) {
        super(context, richMediaAdView);
        this.adServiceHandler = adServiceHandler;
        webView = new AdWebView(context, false);
        bridge = new AdJsBridge(BRIDGE_NAME, safeWebView, this, adServiceHandler);
        // The bridge must be built before it is handed to the web view, which routes the page's
        // calls to it.
        webView.setJsWebChromeClient(bridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null stream means the bridge has no script for this url; returning null lets
                // the web view load the url from the network as usual.
                InputStream script = bridge.handleInterceptRequest(url);
                return script == null ? null : new WebResourceResponse("text/javascript", "UTF-8", script);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The app context goes to the bridge only when this view sits in an Activity; the
                // ready event and the host's page-loaded notice follow either way, in that order.
                if (getContext() instanceof Activity) {
                    bridge.fireSetAppContext(getContext());
                }
                bridge.fireReadyEvent();
                if (mRichMediaAdView != null) {
                    mRichMediaAdView.onRichMediaPageLoaded(true);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void destroy() {
        bridge.destory();
        webView.destroy();
    }

    @Override
    public void injectJavaScript(String script) {
        webView.injectJavaScript(script);
    }

    @Override
    public void loadRichAdUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onApplicationBecomeActive(Enum<ActiveType> activeType) {
        webView.onResume();
    }

    @Override
    public void onApplicationResignActive(Enum<ActiveType> activeType) {
        webView.onPause();
    }

    @Override
    public void onLandingPageClosed() {
        // Coming back from the landing page resumes the web view, as becoming active does.
        webView.onResume();
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onVideoClosed() {
    }

    @Override
    public void onVideoDurationChanged(int duration) {
    }

    @Override
    public void stop() {
        bridge.stop();
        webView.stopLoading();
    }

    @Override
    public void onNetworkStatusChange(String status) {
        // A network change reaches the page as a change of its networkStatus property.
        bridge.firePropertyEvent("networkStatus", status);
    }

    @Override
    public void viewMore(String url) {
        if (mRichMediaAdView != null) {
            mRichMediaAdView.viewMore(url);
        }
    }

    @Override
    public String getParams() {
        // Without a host view the page gets "" rather than null, here and in getUserKey.
        return mRichMediaAdView == null ? "" : mRichMediaAdView.getParams();
    }

    @Override
    public String getUserKey() {
        return mRichMediaAdView == null ? "" : mRichMediaAdView.getUserKey();
    }

    @Override
    public Activity getActivity() {
        // Null when the view was built with a non-Activity context, such as the application
        // context.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    @Override
    public void setObjectViewable(int obj, boolean isEnable) {
        if (mRichMediaAdView != null) {
            mRichMediaAdView.setObjectViewable(obj, isEnable);
        }
    }

    @Override
    public void updateLoginCookie(String loginCookie) {
    }

    @Override
    public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType type) {
    }

    @Override
    public boolean handleIntentUri(String data) {
        // False when no service handler was given; otherwise the handler decides, using this
        // view's context.
        return adServiceHandler != null && adServiceHandler.handleIntentUri(getContext(), data);
    }
}
