package com.tencent.ads.js;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Carries an ad page's bridge calls: the injected script calls prompt() with the call as JSON,
 * and the bridge's answer goes back as the prompt's value.
 */
public class AdJsWebChromeClient extends WebChromeClient {

    private final AdJsBridge bridge;

    public AdJsWebChromeClient(AdJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(bridge.invokeJavascriptInterface(message));
        return true;
    }
}
