/*
 * Shows an ad landing page in an AdPage web view hosted by its own activity. onCreate reads the
 * URL and order id from the intent and looks the order up through TadManager, falling back to a
 * serialized order carried in the intent. It then posts delayLoad, which builds the AdPage after
 * onCreate has returned. The page's close callback finishes this activity, lifecycle events go to
 * the shared AdServiceHandler, and file-chooser results go into the page's pending upload
 * callback. Enter and exit transitions use the resource ids held by SplashAnimation.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.view.AdPage;
import com.tencent.ads.view.AdPageListener;
import com.tencent.tads.data.AdShareInfo;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.TadPing;

import java.io.File;

public class AdLandingPageActivity extends android.app.Activity {

    String mUrl;
    AdPage mAdPage;
    /**
     * Read from AppAdConfig when the activity object is constructed and may be null, which is why
     * onResume and onPause check it first.
     */
    private AdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
    private static final int MSG_DISMISS_DIALOG = 1;
    private static final int MSG_FILE_UPLOAD = 2;
    private static final double MAX_FILE_SIZE = 256 * 1024; // bytes
    /**
     * Created without an explicit looper, so it runs on the thread that constructs the activity.
     * It handles the progress dialog's dismiss timeout and the delivery of a camera file as the
     * upload result.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DISMISS_DIALOG:
                dismissProgressDialog();
                // Drops any other queued dismiss messages so a later one does not fire again.
                removeMessages(MSG_DISMISS_DIALOG);
                break;
            case MSG_FILE_UPLOAD:
                // msg.obj is turned into a path string; the upload callback gets a file Uri only
                // if that file exists, and the pending upload message is released whether or not a
                // value was sent.
                String cameraFilePath = String.valueOf(msg.obj);
                if (mAdPage != null) {
                    if (!TextUtils.isEmpty(cameraFilePath)) {
                        File file = new File(cameraFilePath);
                        if (file.exists()) {
                            mAdPage.getUploadMessage().onReceiveValue(
                                Uri.fromFile(file));
                        }
                    }
                    mAdPage.releaseUploadMsg();
                }
                break;
            }
        }
    };
    private ProgressDialog mProgressDialog;
    private int index;
    private TadOrder order;
    private boolean isFromPlayer;
    private long adPlayedTime;
    private String oid;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    String mRequestId;
    private AdShareInfo mShareInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested only above API level 10 and only when
        // MANUFACTURER_MODEL differs from excludedModel.
        String brandModel = Build.MANUFACTURER + "_" + Build.MODEL ;
        String excludedModel = "Meizu_M040";
        if(Build.VERSION.SDK_INT > 10) {
            if (!excludedModel.equals(brandModel)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
         }
        try {
            // Extra keys are matched exactly as written, so the launching code must use the same
            // spellings.
            mUrl = getIntent().getStringExtra("AD_LANDING_PAGE_URL");
            oid = getIntent().getStringExtra("AD_LANDING_PAGE_OERDER");
            // A live order from TadManager takes precedence; the serialized copy in the intent is
            // used only when no order with this oid is found.
            order = TadManager.getOrderByOid(oid);
            if (order == null) {
                order = (TadOrder)getIntent().getSerializableExtra("AD_LANDING_PAGE_ORDER_ORIGIN");
            }
            if (order != null) {
                mShareInfo = order.shareInfo;
            }
         }catch(Exception e) {
         }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        overrideEnterAnimation();
        // Posting defers building the web view until the current main-thread message, which
        // includes onCreate, has finished.
        new Handler().post(new Runnable() {
            public void run() {
                delayLoad();                
            }
        });
    }
    private void delayLoad() {
        AdPageListener adPageListener = new AdPageListener() {
            @Override
            public void onLandingViewWillPresent() {
            }
            @Override
            public void onLandingViewPresented() {
            }
            @Override
            public void onLandingViewWillClose() {
            }
            @Override
            public void onLandingViewClosed() {
                finish();
            }
            @Override
            public void onCloseButtonClicked() {
            }
        };
        // Without an order, the page is created with safeInterface off.
        boolean isSafe = order == null ? false : order.safeInterface;
        // In this branch no listener is passed and getParams returns null, so closing the page
        // does not reach finish through onLandingViewClosed.
        if (isFromPlayer) {
            mAdPage = new AdPage(this, null, true, isSafe, adServiceHandler) {
                @Override
                public String getParams() {
                    return null;
                }
            };
        } else {
            mAdPage = new AdPage(this, adPageListener, true, isSafe, adServiceHandler) {
                @Override
                public String getParams() {
                    // Returns the order's params when present and otherwise an empty string rather
                    // than null.
                    if (order != null && order.params != null) {
                        return order.params;
                    }
                    return "";
                }
                @Override
                public void callbackShareStatus(AdServiceListener.ShareAction action, AdServiceListener.ShareType shareType) {
                    boolean isHandled = false;
                    switch (action) {
                    case shareClicked:
                        TadPing.pingMind(order, "10233");
                        isHandled = true;
                        break;
                    }
                    if (!isHandled) {
                        super.callbackShareStatus(action, shareType);
                    }
                }
            };
        }
        // Request id, share info and oid are handed to the page before it is attached to this
        // activity and starts loading mUrl.
        mAdPage.setRequestId(mRequestId);
        mAdPage.setShareInfo(mShareInfo);
        mAdPage.setOid(oid);
        mAdPage.attachToCurrentActivity();
        mAdPage.loadWebView(mUrl);
    }

    /**
     * Uses the landing-page enter id and the welcome exit id. Both stay 0 until SplashAnimation is
     * configured, and overridePendingTransition with 0 plays no animation.
     */
    protected void overrideEnterAnimation() {
        overridePendingTransition(SplashAnimation.getSplashLPEnterID(),
                SplashAnimation.getWelcomeActExitID());
    }

    protected void overrideExitAnimation() {
        overridePendingTransition(SplashAnimation.getHomeActEnterID(),
                SplashAnimation.getSplashLPExitID());
    }

    @Override
    public void finish() {
        super.finish();
        overrideExitAnimation();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The landing view is closed while the page still exists, before the activity's own
        // teardown in super.onDestroy.
        if (mAdPage != null) {
            mAdPage.closeLandingView();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adServiceHandler != null) {
            adServiceHandler.resumeActivity(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (adServiceHandler != null)
            adServiceHandler.pauseActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // REQUEST_FILE_CHOOSER carries the file chooser result. The upload message is released after the
        // value is delivered, so it is answered only once.
        if (requestCode == AdPage.REQUEST_FILE_CHOOSER) {
            onWebviewBack(resultCode, intent);
            if (mAdPage != null) {
                mAdPage.releaseUploadMsg();
            }
        }
    }

    /**
     * Answers the page's pending upload callback. It sends null when the chooser was cancelled or
     * nothing usable came back, and otherwise sends the chooser's data Uri or, failing that, the
     * camera file if it exists. It does nothing when no upload is pending.
     */
    private void onWebviewBack(int resultCode, Intent intent) {
        if (mAdPage != null && mAdPage.getUploadMessage() != null) {
            // Check that the response is a good one
            if (resultCode != Activity.RESULT_OK) {
                mAdPage.getUploadMessage().onReceiveValue(null);
            } else {
                Uri result = null;
                if (intent != null) {
                    result = intent.getData();
                }
                // no intent data: the picture came from the camera
                if (result == null) {
                    File file = new File(mAdPage.getCameraFilePath());
                    if (file.exists()) {
                        result = Uri.fromFile(file);
                    }
                }

                if (result == null) {
                    mAdPage.getUploadMessage().onReceiveValue(null);
                } else {
                    mAdPage.getUploadMessage().onReceiveValue(result);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable, indeterminate, semi-transparent dialog and schedules
     * MSG_DISMISS_DIALOG to close it after 3000 ms. Dismissing does not clear mProgressDialog, so
     * the dialog is shown at most once per activity.
     */
    private void createAndShowDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(AdLandingPageActivity.this, // context
                                                                              "",
                                                                              "正在加载...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            Window window = mProgressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.7f;
            lp.dimAmount = 0.8f;
            window.setAttributes(lp);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 3000);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
