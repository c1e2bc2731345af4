/*
 * A WebView for ad pages, set up at construction with a wide viewport, optional overview zoom,
 * media playback without a user gesture on API 17+, and geolocation. setJsWebChromeClient turns on
 * JavaScript and storage and wires in a chrome client and a JS bridge. injectJavaScript then runs
 * scripts through javascript: URLs.
 */
package com.tencent.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

    private final String TAG = "AdJs.AdWebView";

    public AdWebView(Context context, boolean needZoomout) {
        super(context);

        getSettings().setUseWideViewPort(true);
        if (needZoomout) {
            // 自动扩展视图，以适应大小
            getSettings().setLoadWithOverviewMode(true);
        }

        // 允许媒体无需用户手势即可播放
        if (Build.VERSION.SDK_INT >= 17) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 打开WebView中的定位服务支持
        getSettings().setGeolocationEnabled(true);

        // The interface is removed only when Utils.isH5Supported returns true.
        if (Utils.isH5Supported()) {
            // 移除searchBoxJavaBridge_接口
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * Installs the given client if it is non-null; only when it is null and a bridge is given is
     * an AdJsWebChromeClient built from that bridge. A non-null bridge is handed this view in
     * either case.
     */
    public void setJsWebChromeClient(AdJsBridge adJsBridge, WebChromeClient client) {
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            SLog.e(TAG, e.getMessage());
        }

        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < 19) {
            getSettings().setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }
        if (client != null) {
            setWebChromeClient(client);
        }
        if (adJsBridge != null) {
            if (client == null) {
                setWebChromeClient(new AdJsWebChromeClient(adJsBridge));
            }
            adJsBridge.setWebView(this);
        }
    }

    /**
     * Loads a javascript: URL on the UI thread. Only an Activity context is used for that, so with
     * any other context the script does not run; loadUrl errors are logged, not thrown.
     */
    public void injectJavaScript(String script) {
        final String url = "javascript:" + script;
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadUrl(url);
                        SLog.i(TAG, "injectScript:" + url);
                    } catch (Throwable e) {
                        SLog.i(TAG, "injectScript with error:" + e);
                    }
                }
            });
        }
    }

}
