/*
 * Wires a web view to a bridge named "mraid" so page scripts, script-url interception, non-http
 * links and page-load events all pass through the bridge or the host's service handler. The
 * constructor only builds and wires; nothing shows until attachToCurrentActivity lays out the
 * optional title bar and the web view and sets them as the activity's content. Title-bar clicks,
 * the page's file input and the bridge's Handler calls all act on this one web view.
 * closeLandingView tears down the bridge and then the web view, at most once. A file request
 * leaves its callback in uploadMessage for whoever handles the activity's result.
 */
package com.tencent.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tencent.ads.js.AdJsBridge;
import com.tencent.ads.js.AdJsWebChromeClient;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.AdShareInfo;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;
import com.tencent.tads.main.ICommonLPTitleBar;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonLPTitleBar;

import java.io.InputStream;

/**
 * An ad's landing page in the current activity: a web view with the ad bridge, under the host's
 * own title bar when its service handler gives one (close, back, refresh, share and the page
 * title). Files the page asks for come back through the activity's result for REQUEST_FILE_CHOOSER.
 */
public class AdPage implements AdJsBridge.Handler {

    /**
     * The chooser is started with this code, so the activity's result handler must match it before
     * answering getUploadMessage and then calling releaseUploadMsg.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    private static final String BRIDGE_NAME = "mraid";

    private final Activity activity;
    private final AdPageListener listener;
    private final AdServiceHandler adServiceHandler;
    private final AdWebView webView;
    private final AdJsBridge bridge;
    /**
     * Assigned only in attachToCurrentActivity, so a page that finishes loading before attaching
     * finds it null and no title is set.
     */
    private ICommonLPTitleBar titleBar;
    private String requestId;
    private String oid;
    private AdShareInfo shareInfo;
    /**
     * Replaced on every file request; it passes null on as null and one Uri as a one-element array
     * to the page's own callback.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Where a photo taken for the page would be; the chooser offers files only, so none is.
     */
    private final String cameraFilePath = "";
    /**
     * Makes closeLandingView run once, so the listeners hear the close and the bridge and web view
     * are destroyed only once, even when close and back both lead there.
     */
    private boolean closed;

    public AdPage(Activity activity, AdPageListener listener, boolean needZoomout, boolean isSafe,
            AdServiceHandler adServiceHandler) {
        this.activity = activity;
        this.listener = listener;
        this.adServiceHandler = adServiceHandler;
        webView = new AdWebView(activity, needZoomout);
        // The bridge is created before the chrome client because FileChooserClient hands it to its
        // base class.
        bridge = new AdJsBridge(BRIDGE_NAME, isSafe, this, adServiceHandler);
        webView.setJsWebChromeClient(bridge, new FileChooserClient(bridge));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null stream lets the web view fetch the url itself; a stream from the bridge
                // is served as a UTF-8 script.
                InputStream script = bridge.handleInterceptRequest(url);
                return script == null ? null : new WebResourceResponse("text/javascript", "UTF-8", script);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Urls TadUtil.isHttp accepts load in the web view; any other url goes to
                // handleIntentUri, and its load is stopped only when that returns true.
                return !TadUtil.isHttp(url) && handleIntentUri(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires on every finished load, reloads and back navigation included, not only the
                // first page.
                bridge.fireReadyEvent();
                if (titleBar instanceof CommonLPTitleBar) {
                    CommonLPTitleBar bar = (CommonLPTitleBar) titleBar;
                    // The bar shows the page title only when the web view reports one, so a page
                    // without a title keeps the bar's earlier text.
                    if (bar.getTitleView() != null && view.getTitle() != null) {
                        bar.getTitleView().setText(view.getTitle());
                    }
                    if (bar.getWebviewProcessCallBack() != null) {
                        bar.getWebviewProcessCallBack().onPageFinished(view, url);
                    }
                }
            }
        });
    }

    /**
     * Answers the page's file input: its callback is kept for the activity's result, and a chooser
     * of files is opened.
     */
    private class FileChooserClient extends AdJsWebChromeClient {
        FileChooserClient(AdJsBridge bridge) {
            super(bridge);
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> callback,
                WebChromeClient.FileChooserParams params) {
            uploadMessage = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    callback.onReceiveValue(value == null ? null : new Uri[] {value});
                }
            };
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE_CHOOSER);
            // Returning true tells the web view the callback will be answered later, from the
            // activity's result.
            return true;
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setShareInfo(AdShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Shows the page as the activity's content.
     */
    public void attachToCurrentActivity() {
        if (listener != null) {
            listener.onLandingViewWillPresent();
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A bar that is not a CommonLPTitleBar, or one without a view, is still stored but adds
        // nothing to the layout.
        titleBar = adServiceHandler == null ? null : adServiceHandler.customTitleBar(activity);
        if (titleBar instanceof CommonLPTitleBar && ((CommonLPTitleBar) titleBar).getTitleBar() != null) {
            CommonLPTitleBar bar = (CommonLPTitleBar) titleBar;
            // Both this flag and the share button's visibility read shareInfo now, so setShareInfo
            // must come before attaching.
            bar.setHasShareInfo(shareInfo != null);
            root.addView(bar.getTitleBar(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(bar.getTitleBarHeightInDp())));
            bindClick(bar, bar.getCloseView());
            bindClick(bar, bar.getBackView());
            bindClick(bar, bar.getRefreshView());
            bindClick(bar, bar.getShareView());
            if (bar.getShareView() != null) {
                bar.getShareView().setVisibility(shareInfo != null ? View.VISIBLE : View.GONE);
            }
        }
        // A height of 0 with weight 1 makes the web view fill all space left below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        if (listener != null) {
            listener.onLandingViewPresented();
        }
    }

    private void bindClick(final CommonLPTitleBar bar, View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pre-process callback that returns true takes the click, and the default action
                // is skipped.
                if (bar.getClickPreProcessCallBack() != null && bar.getClickPreProcessCallBack().onViewClick(v)) {
                    return;
                }
                if (v == bar.getCloseView()) {
                    if (listener != null) {
                        listener.onCloseButtonClicked();
                    }
                    closeLandingView();
                } else if (v == bar.getBackView()) {
                    // Back walks the page history first and closes the landing page only when
                    // there is none.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closeLandingView();
                    }
                } else if (v == bar.getRefreshView()) {
                    webView.reload();
                } else if (v == bar.getShareView()) {
                    share();
                }
            }
        });
    }

    /**
     * Opens the host's share panel with the ad's share info; the host's answers reach
     * callbackShareStatus.
     */
    public void share() {
        // Without share info or a handler nothing opens; the bridge is passed so the host can
        // report the share result.
        if (shareInfo != null && adServiceHandler != null) {
            adServiceHandler.showSharePanel(activity, shareInfo.getTitle(), shareInfo.getSubtitle(),
                    shareInfo.getUrl(), shareInfo.getLogo(), false, bridge);
        }
    }

    public void loadWebView(String url) {
        webView.loadUrl(url);
    }

    public AdWebView getWebView() {
        return webView;
    }

    public void closeLandingView() {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onLandingViewWillClose();
        }
        // The bridge is destroyed before the web view, while the web view still exists.
        bridge.destory();
        webView.destroy();
        if (listener != null) {
            listener.onLandingViewClosed();
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void releaseUploadMsg() {
        uploadMessage = null;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    @Override
    public void viewMore(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getParams() {
        return "";
    }

    @Override
    public String getUserKey() {
        // requestId stays null until setRequestId is called, and the key is built from whatever
        // value it holds at call time.
        return TadUtil.getEncryptDataStr(requestId);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setObjectViewable(int obj, boolean isEnable) {
    }

    @Override
    public void updateLoginCookie(String loginCookie) {
        // A login cookie from the page is stored for later ad requests, and a null cookie is
        // stored as "".
        AdRequest.handleLoginCookie(loginCookie);
    }

    @Override
    public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType type) {
    }

    @Override
    public boolean handleIntentUri(String data) {
        // Without a service handler no intent url is handled, so such urls keep loading in the web
        // view.
        return adServiceHandler != null && adServiceHandler.handleIntentUri(activity, data);
    }
}
