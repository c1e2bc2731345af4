package com.tencent.ktsdk.main.sdk_interface;

import android.webkit.WebView;

/**
 * Bound to a WebView as its "WebSocketFactory" JS object for WebViews that have no WebSocket of
 * their own; closeSocket ends what the page opened when the view is torn down.
 */
public class SDKWebSocketFactory {
    private WebView mWebView;

    public SDKWebSocketFactory(WebView webView) {
        mWebView = webView;
    }

    public void closeSocket() {
        mWebView = null;
    }
}
