/*
 * Wraps another AdServiceHandler and forwards every call to it. The three share calls are the
 * exception: when AppAdConfig asks for a local image, they first make sure the share image is in
 * the local image cache. A share request is stored as a ShareEntity and passed to launchShare. If
 * the file is cached, its local path replaces the image URL and the share goes out at once;
 * otherwise a progress bar is shown and the image is downloaded, or an in-flight preload is
 * awaited. onReceived then hides the bar and reruns launchShare with tryToload false, which shares
 * either with the cached file or with an empty image URL. The fields shareEntity, isRequesting and
 * progressbarShown carry this state between calls, and a cancel from the progress bar clears it.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.ImageLoad;
import com.tencent.ads.service.LoadService;
import com.tencent.ads.utility.ImageCache;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.AdServiceListener;
import com.tencent.tads.main.ICommonLPTitleBar;
import com.tencent.tads.main.SLog;

import java.io.File;

public class CommonAdServiceHandler implements AdServiceHandler, ImageLoad.LoadListener {
    private static final String TAG = "MraidAdView";

    /**
     * Handler that receives every forwarded call; this wrapper only adds image caching and
     * UI-thread posting around it.
     */
    protected AdServiceHandler adServiceHandler;
    /**
     * The latest pending share. Each new share call replaces it, and a progress-bar cancel sets it
     * to null so onReceived has nothing to resume.
     */
    private ShareEntity shareEntity = null;
    /**
     * True from loadImage until onReceived or a cancel, so launchShare waits on a download already
     * in flight instead of starting a second one.
     */
    boolean isRequesting = false;
    /**
     * True while this class's progress bar is up. onReceived resumes the share only when it is
     * set, and the cancel handler acts only when it is set.
     */
    private boolean progressbarShown = false;
    enum ShareType {
        wxFriend, wxCircle, sharePanel
    }

    /**
     * Holds one share request's arguments until the image is ready. needRefresh carries
     * showSharePanel's forceShow and is false for the two direct share calls.
     */
    class ShareEntity {
        ShareEntity(ShareType type) {
            this.type = type;
        }
        ShareType type;
        Activity activity;
        String title;
        String subtitle;
        String articleUrl;
        String imgUrl;
        AdServiceListener listener;
        boolean needRefresh;
    }

    public CommonAdServiceHandler(AdServiceHandler handler) {
        this.adServiceHandler = handler;
    }

    /**
     * Starts a download ahead of a share when the image is not cached yet. Because loadImage sets
     * isRequesting, a share that arrives during this download waits for it instead of loading the
     * image again.
     */
    public void preloadShareImage(String url) {
        String imgName = ImageCache.getImageFileName(url);
        File cachedImg = new File(imgName);
        if (checkCachedFile(cachedImg)) {
            SLog.i(TAG, "preload share img cache hint: " + imgName);
        } else {
            SLog.i(TAG, "preload share img: " + url);
            loadImage(url);
        }
    }
    
    /**
     * Returns true only for a file that exists and holds at least one byte. A zero-length file is
     * also deleted, so later checks see it as missing too.
     */
    public boolean checkCachedFile(File cachedImg)
    {
    	boolean bFlag = false;
    	 if(cachedImg.exists())
    	 {
    		 if(cachedImg.length()>0)
    			 bFlag = true;
    		 else
    		 {
    			 SLog.i(TAG, "wrong cachehint img size: ");
    			 cachedImg.delete();
    		 }
    	 }
    	 return bFlag;
    }

    /**
     * Marks a download as in flight and hands it to LoadService with this object as listener, so
     * completion arrives in onReceived.
     */
    protected void loadImage(String url) {
    	isRequesting = true;
        ImageLoad imageLoad = new ImageLoad(url);
        imageLoad.setLoadListener(this);
        LoadService.getInstance().loadImage(imageLoad);
    }

    @Override
    public void shareToWXFriend(Activity activity, String title, String subtitle, String articleUrl, String imgUrl, AdServiceListener call_back) {
        // All three share entry points overwrite shareEntity and start with tryToload true, so an
        // uncached image is fetched before sharing.
        shareEntity = new ShareEntity(ShareType.wxFriend);
        shareEntity.activity = activity;
        shareEntity.title = title;
        shareEntity.subtitle = subtitle;
        shareEntity.articleUrl = articleUrl;
        shareEntity.imgUrl = imgUrl;
        shareEntity.needRefresh = false;
        shareEntity.listener = call_back;
        launchShare(shareEntity, true);
    }

    @Override
    public void shareToWXTimeLine(Activity activity, String title, String subtitle, String articleUrl, String imgUrl, AdServiceListener call_back) {
        shareEntity = new ShareEntity(ShareType.wxCircle);
        shareEntity.activity = activity;
        shareEntity.title = title;
        shareEntity.subtitle = subtitle;
        shareEntity.articleUrl = articleUrl;
        shareEntity.imgUrl = imgUrl;
        shareEntity.listener = call_back;
        shareEntity.needRefresh = false;
        launchShare(shareEntity, true);
    }

    @Override
    public void showSharePanel(Activity activity, String title, String subtitle, String articleUrl, String imgUrl, boolean forceShow, AdServiceListener listener) {
        shareEntity = new ShareEntity(ShareType.sharePanel);
        shareEntity.activity = activity;
        shareEntity.title = title;
        shareEntity.subtitle = subtitle;
        shareEntity.articleUrl = articleUrl;
        shareEntity.imgUrl = imgUrl;
        shareEntity.needRefresh = forceShow;
        shareEntity.listener = listener;
        launchShare(shareEntity, true);
    }

    /**
     * tryToload is true on the first pass from a share call and false on the rerun from
     * onReceived. Without the local-image setting, or with a null or empty image URL, the share is
     * forwarded unchanged.
     */
    protected void launchShare(final ShareEntity shareEntity, boolean tryToload) {
        if (AppAdConfig.getInstance().useLocalImageForShare() && shareEntity.imgUrl != null && shareEntity.imgUrl.length() > 0) {
            String imgName = ImageCache.getImageFileName(shareEntity.imgUrl);
            File cachedImg = new File(imgName);
            // A missing or zero-length file counts as not cached.
            if (isRequesting || !checkCachedFile(cachedImg)) {
                // First pass: show the progress bar and wait for the image; the share itself is
                // sent later, from onReceived.
                if(tryToload) {
                	progressbarShown = true;
                    // This listener reacts only to fetchImgCancel, and only while the progress bar
                    // is still marked shown. It stops LoadService, drops the pending share and
                    // clears both flags, so a later onReceived does nothing. Other results reach
                    // only the superclass handler.
                    showProgressBar(shareEntity.activity, new AdServiceListener() {
                        @Override
                        public boolean handleShareResponse(ShareAction result, ShareType type) {
                        	super.handleShareResponse(result,type);
                            if (progressbarShown)
                            {
                            	switch (result) {
                                case fetchImgCancel:
                                    LoadService.getInstance().stop();
                                    SLog.i(TAG, "Progressbar canceld: ");
                                    CommonAdServiceHandler.this.shareEntity = null;
                                	isRequesting = false;
                                	progressbarShown = false;
                                    break;
                                }
                            }
                            
                            return true;
                        }
                    	
                    });
                    // If a preload is already running, its onReceived resumes this share; starting
                    // another load here would download the image twice.
                    if (!isRequesting) {
                        SLog.i(TAG, "Load img without preload: " + shareEntity.imgUrl);
                        loadImage(shareEntity.imgUrl);
                    } else {
                        SLog.i(TAG, "waiting for preload finish: " + shareEntity.imgUrl);
                    }

                } else {
                    // Second pass with the file still missing or empty: share without an image
                    // rather than wait again.
                    shareEntity.imgUrl = "";
                    SLog.i(TAG, "Load img with empty image");
                    doShare(shareEntity);
                }
            } else {
                SLog.i(TAG, "show pannel with share img cache hint: " + shareEntity.imgUrl);
                // The cached file's path stands in for the remote URL, so the wrapped handler
                // receives a local image.
                shareEntity.imgUrl = imgName;
                doShare(shareEntity);
            }
        } else {
            doShare(shareEntity);
        }
    }

    /**
     * Dispatches on the entity type. The two direct shares are called on the current thread, while
     * the panel is posted to the activity's UI thread. A null entity is ignored.
     */
    protected void doShare(final ShareEntity shareEntity) {
        if (shareEntity != null) {
            switch (shareEntity.type) {
                case wxFriend:
                    adServiceHandler.shareToWXFriend(shareEntity.activity, shareEntity.title, shareEntity.subtitle, shareEntity.articleUrl, shareEntity.imgUrl, shareEntity.listener);
                    break;
                case wxCircle:
                    adServiceHandler.shareToWXTimeLine(shareEntity.activity, shareEntity.title, shareEntity.subtitle, shareEntity.articleUrl, shareEntity.imgUrl, shareEntity.listener);
                    break;
                case sharePanel:
                    shareEntity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shareEntity != null) {
                                adServiceHandler.showSharePanel(shareEntity.activity, shareEntity.title, shareEntity.subtitle, shareEntity.articleUrl, shareEntity.imgUrl, shareEntity.needRefresh, shareEntity.listener);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Both progress-bar methods post to the activity's UI thread, so callers on any thread can use
     * them.
     */
    @Override
    public void showProgressBar(final Activity activity , final AdServiceListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adServiceHandler.showProgressBar(activity,listener);
            }
        });
    }

    @Override
    public void hideProgressBar(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adServiceHandler.hideProgressBar(activity);
            }
        });
    }

    @Override
    public void pauseActivity(Activity activity) {
        adServiceHandler.pauseActivity(activity);
    }

    @Override
    public void resumeActivity(Activity activity) {
        adServiceHandler.resumeActivity(activity);
    }

	/**
	 * The bitmap itself is not used; the rerun of launchShare checks the cache file instead. With
	 * no pending share or no progress bar shown, as after a plain preload or a cancel, this only
	 * clears isRequesting.
	 */
	@Override
	public void onReceived(Bitmap image) {
        isRequesting = false;
        SLog.i(TAG, "Load img finished" );
        if (shareEntity != null && progressbarShown) {
        	progressbarShown = false;
            hideProgressBar(shareEntity.activity);
            launchShare(shareEntity,false);
        }
	}

    /**
     * This method and the remaining ones forward unchanged to the wrapped handler.
     */
    @Override
    public ICommonLPTitleBar customTitleBar(Context context) {
        return adServiceHandler.customTitleBar(context);
    }

    @Override
    public String fetchMid(Context context) {
        return adServiceHandler.fetchMid(context);
    }

    @Override
    public void showLoginPanel(Activity activity, String from, String callback) {
        adServiceHandler.showLoginPanel(activity, from, callback);
    }

    @Override
    public String getLoginStatus() {
        return adServiceHandler.getLoginStatus();
    }

    @Override
    public void registerLoginStatusListener(AdServiceListener listener) {
        adServiceHandler.registerLoginStatusListener(listener);
    }

    @Override
    public void unregisterLoginStatusListener(AdServiceListener listener) {
        adServiceHandler.unregisterLoginStatusListener(listener);
    }

    @Override
    public String createUriFromVid(String vid) {
        return adServiceHandler.createUriFromVid(vid);
    }

    @Override
    public boolean handleIntentUri(Context context, String uri) {
        return adServiceHandler.handleIntentUri(context, uri);
    }

    @Override
    public void scanQRCode(Activity activity, AdServiceListener listener) {
        adServiceHandler.scanQRCode(activity, listener);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return adServiceHandler.checkPermission(context, permission);
    }

    @Override
    public void requestPermission(Activity activity, String permission, AdServiceListener listener) {
        adServiceHandler.requestPermission(activity, permission, listener);
    }

    @Override
    public void gotoGooglePlay(Activity activity, String packageName) {
        adServiceHandler.gotoGooglePlay(activity, packageName);
    }

    @Override
    public LoadingService generateAdLoadingService() {
        return adServiceHandler.generateAdLoadingService();
    }
}
