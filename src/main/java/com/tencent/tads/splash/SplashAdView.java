/*
 * Shows a full-screen splash ad as a still image, a video or an unzipped HTML page, runs its
 * countdown, and reports when it ends or is clicked. The constructor picks the media type. Video
 * and HTML build their views at once. The image path loads its bitmap on a worker thread and hands
 * it to mHandler. mHandler drives dismissal, the countdown, bitmap display, logo display and
 * delayed cleanup. Ending goes through onAdPlayEnd or onAdJump, which share the recycled flag so
 * only the first one reports, notifies the listener and schedules recycle().
 */
package com.tencent.tads.splash;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.mraid.MraidAdView;
import com.tencent.ads.plugin.MraidAdViewFactory;
import com.tencent.ads.plugin.RichMediaAdView;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.SplashAdLoader;
import com.tencent.tads.fodder.TadImageManager;
import com.tencent.tads.main.AdServiceHandler;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.SLog;
import com.tencent.tads.report.TadPing;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.VcSystemInfo;

import java.io.File;

public class SplashAdView extends FrameLayout implements RichMediaAdView{

    private static final String H5_ERR_MSG = "UnsupportedOperationException for splash h5 ad: ";
    private static final String TAG = "SplashView";
    private static final String VOLUMN_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    /**
     * Registered only by showSplashH5View and set back to null on unregister, so it is registered
     * at most once per view.
     */
    private BroadcastReceiver mConnectionChangeReceiver;

    /**
     * Registered in registerReceiver once the video is prepared, so mMediaPlayer is already set
     * when it first fires.
     */
    private AdVideoVolumnReceiver mVolumnReceiver;
    private Context mContext;
    private FrameLayout frameLayout;
    private ImageView imageView;
    private Bitmap bitmap;
    private TextView skip;
    private View jump;
    private MediaPlayer mMediaPlayer;
    /**
     * Seconds left on screen. updateCountDown sets it and each MSG_UPDATE_COUNTDOWN tick lowers it
     * by one.
     */
    private int mCountDown;
    /**
     * Set on the first jump click and never cleared, so later clicks are ignored and the
     * normal-finish code 956 is not sent.
     */
    private boolean isAdClicked = false;
    private static final int MSG_DISMISS = 1;
    private static final int MSG_SHOW_BM = 2;
    private static final int MSG_RECYCLE = 3;
    private static final int MSG_UPDATE_COUNTDOWN = 4;
    private static final int MSG_SHOW_LOGO = 5;
    private AnimationDrawable clickAnimationDrawable;
    private Bitmap logo;
    /**
     * Source rows cropped off the top of the video, derived in resizeVideoArea; it is negative
     * when the video overflows the screen height.
     */
    private int topCrop;
    /**
     * Becomes true only after initResource runs on TV, even if loading threw.
     * showClickableCoverForTV does nothing until then.
     */
    private boolean isResLoaded = false;
    /**
     * Display time in milliseconds. The constructor replaces it with the ad's lifetime, and values
     * under 5000 hide the skip button.
     */
    private int mStartHomeTaskDelay = 5000;
    /**
     * Serves as the "already ended" flag checked by onAdPlayEnd, onAdJump and the video completion
     * callback.
     */
    private boolean recycled;
    private MraidAdView mBaseMraidAdView;
    /**
     * Cleared by the skip button, the H5 skip and onAdJump, so that the normal-finish code is sent
     * only when the timer runs out.
     */
    private boolean isNormalFinish = true;
    private AdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
    /**
     * Maximum music-stream volume, read when the video is set up. The volume receiver divides by
     * it, so it must be positive.
     */
    private float maxVolume;
    /**
     * Becomes true on the first rich media page load. MSG_SHOW_LOGO then shows the TV cover for H5
     * ads.
     */
    private boolean pageLoaded = false;
    private ImageView logoImgView;
    private boolean mIsTVApp = false;
    private SplashLayout mSplashLayout;
    private TextView jumpTitle;
    private TextView jumpDesc;
    private String mStrJumpTitle;
    private String mStrJumpDesc;

    private IAdUtil.OnSplashAdShowListener showlistener;
    private SplashAdLoader mAd;

    /**
     * If there is no ad or order, the view ends at once, so the listener's onEnd fires during
     * construction. Type 1 is video and type 2 is H5. Any other type, or a failure in the first
     * two, falls back to the image. For example, a type 2 ad whose zip fails to unpack is reset to
     * type 0 and shown from resourceUrl0.
     */
    public SplashAdView(Context context, SplashAdLoader ad, IAdUtil.OnSplashAdShowListener showlistener) {
        super(context);
        mContext = context;
        this.showlistener = showlistener;
        mAd = ad;
        if(this.mAd == null || this.mAd.getOrder() == null){
            onAdPlayEnd();
            return;
        }
        // The lifetime must be set before the video or H5 setup, because their dismiss timers and
        // countdown read mStartHomeTaskDelay.
        mStartHomeTaskDelay = ad.getTimelife();
        mIsTVApp = (AdSetting.getApp() == AdSetting.APP.TV);
        this.mSplashLayout = new SplashLayout(this.mContext);

        if(mAd.type == 1) {
            try{
                showSplashVideoAd();
                loadResource();
                return;
            } catch (Throwable e) {
                // Drops any half-built video views so that the image layout added below is the
                // only child.
                removeAllViews();
            }
        }

        // The video path either returns or removes its views, so from here frameLayout always
        // comes from the image layout.
        frameLayout = mSplashLayout.getImageLayout();
        imageView = mSplashLayout.getWelcomeImgView();

        View welcomeView = mSplashLayout.getWelcomeView();
        if(frameLayout == null || (imageView == null && welcomeView == null)){
            SLog.v(TAG, "got null");
            return;
        }
        // The image frame is attached before the H5 check, so a failed H5 ad still has a frame for
        // the image fallback.
        showSplashViewAd();
        if(mAd.type == 2) {//H5广告
            File zipFile = new File(mAd.getH5Path());
            if(showSplashH5View(zipFile)) {
                loadResource();
                return;
            }
        }

        // Forced to 0 so that showClickableCover sizes the jump bar with the image rules, even for
        // an H5 ad that failed.
        mAd.type = 0;
        final String resUrl = mAd.getOrder().resourceUrl0;
        final Message msg = Message.obtain(mHandler, MSG_SHOW_BM);

        // The TV resources and the cached bitmap load off the main thread. The message hands the
        // bitmap (or null) to mHandler, which shows it or ends the ad.
        new Thread() {
            @Override
            public void run() {
                initResource();
                Bitmap bm = TadImageManager.get().getCacheFile(resUrl);
                msg.obj = bm;
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * Loads the TV resources in the background, then posts MSG_SHOW_LOGO. The handler acts on it
     * only if the video is prepared or the page has loaded; otherwise the later showClickableCover
     * call shows the logo.
     */
    private void loadResource() {
        new Thread() {
            @Override
            public void run() {
                initResource();

                Message msg = Message.obtain(mHandler, MSG_SHOW_LOGO);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * Does work only on TV. It scales the host logo from a 1080-pixel-wide design to the screen
     * width; for example, a width of 1920 gives a scale of 1920/1080 ≈ 1.78.
     */
    private void initResource() {

        if (mIsTVApp) {

            try {

                this.logo = (showlistener != null ? this.showlistener.getSplashLogo() : null);
                if (Utils.sWidth != 1080) {
                    float scale = Utils.sWidth * 1f / 1080.0F;
                    this.logo = Utils.scaleBitmap(this.logo, scale);
                }

                // The click hint animation is built only when the ad has a landing URL. Each frame
                // that loads lasts 200 ms and the animation loops.
                if(!TextUtils.isEmpty(this.mAd.getUrl())) {
                    AnimationDrawable d = new AnimationDrawable();
                    d.setOneShot(false);
                    float scale = Utils.sWidth * 1f / 1080.0F;

                    Drawable d1 = Utils.drawableFromAssets("images/ad_tv_splash_click_cover1.png", scale);
                    if(d1 != null) {
                        d.addFrame(d1, 200);
                    }

                    Drawable d2 = Utils.drawableFromAssets("images/ad_tv_splash_click_cover2.png", scale);
                    if(d2 != null) {
                        d.addFrame(d2, 200);
                    }

                    Drawable d3 = Utils.drawableFromAssets("images/ad_tv_splash_click_cover3.png", scale);
                    if(d3 != null) {
                        d.addFrame(d3, 200);
                    }

                    Drawable d4 = Utils.drawableFromAssets("images/ad_tv_splash_click_cover4.png", scale);
                    if(d4 != null) {
                        d.addFrame(d4, 200);
                    }

                    this.clickAnimationDrawable = d;
                }
            } catch (Throwable e) {
                SLog.e(TAG, e);
            }

            this.isResLoaded = true;
        }
    }

    /**
     * Builds the video layout, sets the source and size, and wires the listeners. Dismissal is
     * armed only in onPrepared, so a video that never prepares stays until an error or the host
     * ends it.
     */
    private void showSplashVideoAd() {
        final String path = this.mAd.getVideoPath();

        final long start = System.currentTimeMillis();
        SLog.d("showSplashVideoAd " + path);

        AdConfig adConfig = AdConfig.getInstance();
        boolean useSurfaceVideo = adConfig.useSurfaceVideo();
        this.frameLayout = this.mSplashLayout.getVideoLayout(useSurfaceVideo);

        final AdVideoView videoView = this.mSplashLayout.getAdVideoView();

        // Returning here leaves nothing attached, and the constructor still returns after
        // loadResource without falling back to the image.
        if (this.frameLayout == null || videoView == null) {

            SLog.v(TAG, "got null");
            return;
        }

        showSplashViewAd();
        videoView.setVideoPath(path);
        resizeVideoArea(videoView);
        AudioManager mediaManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mediaManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The ad volume is a percentage; for example, 50 gives 0.5 for both channels.
        final float adVolumn = this.mAd.getVolume() / 100.0f;

        // On completion the pending timeout is replaced by a short dismiss: 200 ms at player level
        // 21 or above, otherwise 100 ms. It is skipped if the ad already ended.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                SLog.d("onCompletion: " + (System.currentTimeMillis() - start));

                if (!SplashAdView.this.recycled) {
                    SplashAdView.this.mHandler.removeMessages(MSG_DISMISS);
                    if (VcSystemInfo.getPlayerLevel() >= 21) {
                        SplashAdView.this.mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 200L);
                    } else {
                        SplashAdView.this.mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 100L);
                    }
                }

            }

        });
        // Returning true marks the error as handled. The ad ends at once with code 952.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SplashAdView.this.onAdPlayEnd();
                TadPing.recordDp3FillItem(SplashAdView.this.mAd.getOrder(), 952);
                return true;

            }

        });
        // Once prepared, the skip button, cover and volume tracking are set up. The countdown
        // starts, and a fallback dismiss is set 2000 ms past the lifetime; for example, 5000 gives
        // 7000 ms. The cover height passed is topCrop + 1920.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                SplashAdView.this.mMediaPlayer = mp;

                mp.setVolume(adVolumn, adVolumn);

                TadPing.recordDp3FillItem(SplashAdView.this.mAd.getOrder(), 953);

                SplashAdView.this.showSkipAndGetTime();
                SplashAdView.this.showClickableCover(SplashAdView.this.topCrop + 1920, 1080);

                SplashAdView.this.registerReceiver();

                SLog.d("onPrepared: ");
                SplashAdView.this.mHandler.removeMessages(MSG_DISMISS);
                SplashAdView.this.updateCountDown();

                SplashAdView.this.mHandler.sendEmptyMessageDelayed(MSG_DISMISS, SplashAdView.this.mStartHomeTaskDelay + 2000);
            }

        });
    }
    /**
     * Follows system music-volume changes only when a maximum volume is known and the player
     * exists. Registration failures are ignored.
     */
    private void registerReceiver() {
        if (maxVolume <= 0) {
            return;
        }
        if (mMediaPlayer != null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(VOLUMN_CHANGE_ACTION);
                mVolumnReceiver = new AdVideoVolumnReceiver();
                mContext.registerReceiver(mVolumnReceiver, filter);
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Each unregister is wrapped because it can run again after an earlier end, and the volume
     * receiver reference is kept after removal.
     */
    private void unregisterReceiver() {
        if (mVolumnReceiver != null) {
            try {
                mContext.unregisterReceiver(mVolumnReceiver);
            } catch (Throwable e) {
            }
        }

        if (mConnectionChangeReceiver != null) {
            try {
                mContext.unregisterReceiver(mConnectionChangeReceiver);
                mConnectionChangeReceiver = null;
                SLog.v("unregister ConnectionChangeReceiver");
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 显示splash按钮H5页广告
     */
    private boolean showSplashH5View(File file) {
        String zipPath = file.getAbsolutePath();
        int dotIndex = zipPath.lastIndexOf(".");
        String unzipPath;
        // Strips the extension to name the folder; for example, "/a/b/ad.zip" becomes "/a/b/ad/".
        // A path with no dot after the first character just gets a separator appended.
        if (dotIndex > 0) {
            unzipPath = new StringBuilder(String.valueOf(zipPath.substring(0, dotIndex))).append(File.separator).toString();
        } else {
            unzipPath = new StringBuilder(String.valueOf(zipPath)).append(File.separator).toString();
        }
        try {
            File tmpfile = new File(unzipPath);
            // Removes any earlier unpacked copy, so stale files from a previous ad are not served.
            Utils.deleteFile(tmpfile);

            Utils.unZipFile(zipPath, tmpfile);
        } catch (Exception e) {
            TadPing.recordDp3FillItem(this.mAd.getOrder(), 962);
            return false;
        }

        // The network receiver lets the page learn of connectivity changes through
        // ConnectionChangeReceiver.
        if (this.mConnectionChangeReceiver == null) {
            this.mConnectionChangeReceiver = new ConnectionChangeReceiver();
            try {
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                mContext.registerReceiver(this.mConnectionChangeReceiver, filter);
                SLog.v(TAG, "registerConnectionChangeReceive:");
            } catch (Throwable e) {
            }
        }

        FrameLayout fr = this.mSplashLayout.getSplashContainer();
        if (fr == null) {
            SLog.v(TAG, "got null");
            return false;
        }


        try {
            this.mBaseMraidAdView = (MraidAdView) MraidAdViewFactory
                    .createMraidAdView(mContext, this, null, adServiceHandler, true,
                            true);

        } catch (Throwable e) {
            TadPing.recordDp3FillItem(this.mAd.getOrder(), 964);
            TadUtil.unignoreableException("showSplashH5 Failed", e);
            return false;
        }
        File indexHtml = new File(new StringBuilder(String.valueOf(unzipPath)).append(File.separator).append("index.html").toString());
        if (!indexHtml.exists()) {
            TadPing.recordDp3FillItem(this.mAd.getOrder(), 963);
            return false;
        }

        if (this.mBaseMraidAdView != null) {
            String url = "file://" + unzipPath + File.separator + "index.html";
            this.mBaseMraidAdView.loadRichAdUrl(url);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            // Inserts the page at child index 1 of the container, filling it.
            fr.addView(this.mBaseMraidAdView, 1, params);
            // Any earlier dismiss is cleared so the page's lifetime starts now.
            mHandler.removeMessages(MSG_DISMISS);
            updateCountDown();
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, mStartHomeTaskDelay);
        } else {
            TadPing.recordDp3FillItem(this.mAd.getOrder(), 964);
            return false;
        }
        return true;
    }

    /**
     * The original size is captured first because resizeSplashImage may recycle bm. The cover is
     * then sized from the source image rather than from the screen-sized copy.
     */
    private void showSplashAd(Bitmap bm) {

        int imgWidth = bm.getWidth();
        int imgHeight = bm.getHeight();
        bitmap = resizeSplashImage(bm);
        imageView.setImageBitmap(bitmap);
        showSkipAndGetTime();
        showClickableCover(imgHeight, imgWidth);
        updateCountDown();
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS, mStartHomeTaskDelay);
    }

    /**
     * Whole seconds, rounded down; for example, 5500 ms shows 5. The first tick is posted at once
     * and the handler reschedules itself.
     */
    private void updateCountDown() {
        this.mCountDown = this.mStartHomeTaskDelay / 1000;

        mHandler.sendEmptyMessage(MSG_UPDATE_COUNTDOWN);
    }

    /**
     * Builds "广告剩余: NN 秒" with the count zero-padded to two digits. Span 0–5 colours the label,
     * span 6..6+length enlarges the digits, and span length+7..length+8 colours the final
     * character; for 5 that is "05", length 2, and spans 0–5, 6–8 and 9–10.
     */
    private SpannableString createCountdownText(int countdown) {
        String counter = String.format("%02d", new Object[]{countdown});
        int length = counter.length();
        String plain = String.format("广告剩余: %s 秒", new Object[]{counter});

        SpannableString styledText = new SpannableString(plain);

        styledText.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new RelativeSizeSpan(1.1F), 6, length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(0xFFFFFFFF), length + 7, length + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * On TV the cover is the logo and key handling. Elsewhere a jump bar is shown only when both a
     * landing URL and a title exist, and its height and bottom margin scale with the media type.
     */
    private void showClickableCover(int imgHeight, int imgWidth) {
        if(this.mIsTVApp) {
            showClickableCoverForTV();
        } else {

            this.mStrJumpTitle = this.mAd.getTitle();

            if (TextUtils.isEmpty(this.mAd.getUrl()) || TextUtils.isEmpty(this.mStrJumpTitle)) {
                return;
            } else {
                LinearLayout jumpToAd = this.mSplashLayout.getJumpToAdLayout();
                this.jumpTitle = this.mSplashLayout.getJumpTitleTextView();
                this.jumpDesc = this.mSplashLayout.getJumpDescTextView();
                if (jumpToAd == null || this.jumpTitle == null || this.jumpDesc == null) {
                    SLog.v("SplashView", "got null");
                    return;
            }
            this.jump = jumpToAd;

            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) jumpToAd.getLayoutParams();
            // Example: a 720x1280 image on a 1080x1920 screen gives a ratio of 1.5, so the image
            // branch sets 300 px height and margin.
            float resizeRatio = calcResizeRatio(imgWidth, imgHeight);
            if (this.mAd.type == 0) { //图片
                int jumpHeight = 200;
                int bottomMargin = 200;
                // Images up to 1280 tall use a 200-unit base, and those up to 1920 use 300. Taller
                // images keep an unscaled 200.
                if (imgHeight <= 1280) {
                    jumpHeight = (int) (resizeRatio * 200.0F);
                    bottomMargin = (int) (resizeRatio * 200.0F);
                } else if(imgHeight > 1280 && imgHeight <= 1920) {
                    jumpHeight = (int) (resizeRatio * 300.0F);
                    bottomMargin = (int) (resizeRatio * 300.0F);
                }
                params.height = jumpHeight;
                params.bottomMargin = bottomMargin;
            } else if(this.mAd.type == 2) {//H5
                // H5 pages have no image size, so the screen height picks the base, and
                // calcResizeRatio uses its screen-only branch.
                if(TadUtil.sHeight <= 1280) {
                    params.height = (int) (resizeRatio * 200.0F);
                    params.bottomMargin = (int) (resizeRatio * 200.0F);
                } else{
                    params.height = (int) (resizeRatio * 300.0F);
                    params.bottomMargin = (int) (resizeRatio * 300.0F);
                }
            }else if(this.mAd.type == 1) {//视频
                params.height = (int) (resizeRatio * 300.0F);
                params.bottomMargin = (int) (resizeRatio * 300.0F);
            }
            jumpToAd.setLayoutParams(params);
            jumpToAd.requestLayout();
            jumpToAd.setVisibility(View.VISIBLE);

            jumpTitle.setText(mStrJumpTitle);
            mStrJumpDesc = this.mAd.getDesc();
            // The description row is hidden when empty, leaving only the title.
            if(mStrJumpDesc.length() > 0) {
                jumpDesc.setText(mStrJumpDesc);
            } else {
                jumpDesc.setVisibility(View.GONE);
            }

            // Only darkens the bar while pressed. Returning false lets the click listener still
            // fire.
            jumpToAd.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            jumpToAd.setBackgroundColor(0x66222222);
                            break;
                        case MotionEvent.ACTION_UP:
                            jumpToAd.setBackgroundColor(0x66333333);
                            break;
                        default:
                            break;
                    }
                    return false;
                }

            });
            jumpToAd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SplashAdView.this.onJumpClick(SplashAdView.this.mAd);
                }

            });
          }
        }
    }

    /**
     * Fires once per view. Video and URI open types go through the host URI handler and end the ad
     * after 1000 ms. Every other type opens the landing page.
     */
    private void onJumpClick(SplashAdLoader ad) {
        if (this.isAdClicked) {
            return;
        }
        this.isAdClicked = true;

        TadPing.pingClick(this.mAd.getOrder());

        if ((ad.getOpenSchemeType() == TadUtil.OPEN_TYPE_VIDEO) || (ad.getOpenSchemeType() == TadUtil.OPEN_TYPE_URI)) {
            try {
                // onAdJump runs before the handler call, so the jump is recorded and the listener
                // is told even if the URI handling throws.
                onAdJump();
                SLog.e(TAG, "getOpenSchemeType: " + ad.getOpenSchemeType());

                adServiceHandler.handleIntentUri(getContext(), ad.getOpenSchemeData());
            } catch (Throwable e) {
                SLog.e("Splash Click ERROR: " + e);
            }

            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 1000L);
            return;
        }

        jumpToAdLandingPage(ad.getUrl());
    }

    /**
     * Fits the video to cover the screen against a 1080x1920 reference; TV swaps both the screen
     * and reference axes. If the screen is relatively wider, the video fills the width and
     * overflows at the top. Otherwise it fills the height and is centred horizontally.
     */
    private void resizeVideoArea(AdVideoView videoView) {
        if ((videoView == null) || (!(videoView.getParent() instanceof LinearLayout))) {
            return;
        }

        int screenH = TadUtil.sHeight;
        int screenW = TadUtil.sWidth;
        int w = 1080;
        int h = 1920;

        if (mIsTVApp) {

            screenW = TadUtil.sHeight;
            screenH = TadUtil.sWidth;

            w = 1920;
            h = 1080;
        }

        // Cross-multiplying compares aspect ratios without float division; a 1080x1920 screen
        // matches exactly.
        if (screenH * w == screenW * h) {
            videoView.setVideoSize(screenW, screenH);
        } else {

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) videoView.getLayoutParams();

            float hRatio = screenH / (h * 1.0F);
            float wRatio = screenW / (w * 1.0F);
            if (hRatio < wRatio) {

                // Example: a 1080x1800 screen gives height 1920, topMargin -120 and topCrop -120.
                // The cover is then sized with height 1800.
                p.width = screenW;
                p.height = (screenW * 1920 / 1080);
                p.topMargin = (screenH - p.height);
                this.topCrop = (p.topMargin * 1920 / p.height);
            } else {
                // Example: a 1080x2340 screen gives width 1316 and leftMargin -118, cropping both
                // sides.
                p.height = screenH;
                p.width = (screenH * 1080 / 1920);
                p.leftMargin = ((screenW - p.width) / 2);
            }

            videoView.setVideoSize(p.width, p.height);
            videoView.invalidate();
        }
    }





    /**
     * Ads shorter than 5000 ms get no skip button. The button shows only when the ad supplies its
     * text. Pressing it records 954 and ends the ad as a non-normal finish.
     */
    private void showSkipAndGetTime() {
        if (this.mStartHomeTaskDelay < 5000) {
            //short time ad
            return;
        }

        skip = this.mSplashLayout.getSkipView();
        if (skip == null) {
            SLog.v(TAG, "got null");
            return;
        }

        if ((this.mAd != null) && (!TextUtils.isEmpty(this.mAd.getIcon()))) {
            this.skip.setText(this.mAd.getIcon());
            this.skip.setVisibility(View.VISIBLE);
        }

        this.skip.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        skip.setBackgroundColor(0x66222222);
                        skip.setTextColor(0x66ffffff);
                        break;
                    case MotionEvent.ACTION_UP:
                        skip.setBackgroundColor(0x66333333);
                        skip.setTextColor(0xffffffff);
                        break;
                    default: break;
                }
                return false;
            }
        });
        this.skip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SplashAdView.this.isNormalFinish = false;
                TadPing.recordDp3FillItem(SplashAdView.this.mAd.getOrder(), 954);
                SplashAdView.this.onAdPlayEnd();
            }
        });
    }

    /**
     * 计算resize的比率
     */
    private float calcResizeRatio(int imgWidth, int imgHeight) {
        float resizeRatio = 1.0f;
        if (imgWidth <= 0 && imgHeight <= 0) {
            if(TadUtil.sHeight <= 1280) {
                resizeRatio = TadUtil.sHeight / (float)1280;
            } else {
                resizeRatio = TadUtil.sHeight / (float)1920;
            }
        } else {
            float ratio = imgWidth / (imgHeight * 1.0f);
            int displayWidth = TadUtil.sWidth;
            int displayHeight = TadUtil.sHeight;

            if (imgWidth != displayWidth || imgHeight != displayHeight) {
                int newWidth = displayWidth;
                int newHeight = (int) (newWidth / ratio);
                if (newHeight < displayHeight) {
                    newHeight = displayHeight;
                    newWidth = (int) (newHeight * ratio);
                }

                resizeRatio = newHeight / (float)imgHeight;
            }
        }

        return resizeRatio;
    }

    /**
     * Scales the bitmap to cover the screen, then crops it centred horizontally but anchored to
     * the bottom, keeping the lower part. Example: 1080x1920 on 1080x2340 scales to 1316x2340 and
     * crops from x 118, y 0. Intermediate bitmaps are recycled only when a new object was made.
     */
    private Bitmap resizeSplashImage(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) (width / (height * 1.0D));


        int displayWidth;
        // On TV the screen axes are swapped, matching resizeVideoArea.
        if (this.mIsTVApp) {
            displayWidth = TadUtil.sHeight;
        } else {
            displayWidth = TadUtil.sWidth;
        }
        int displayHeight;
        if (this.mIsTVApp) {
            displayHeight = TadUtil.sWidth;
        } else {
            displayHeight = TadUtil.sHeight;
        }

        if (width != displayWidth || height != displayHeight) {
            int newWidth = displayWidth;
            int newHeight = (int) (newWidth / ratio);
            if (newHeight < displayHeight) {
                newHeight = displayHeight;
                newWidth = (int) (newHeight * ratio);
            }

            Bitmap resizedBm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            if (resizedBm != bm) {
                bm.recycle();
            }

            int translateX = (resizedBm.getWidth() - displayWidth) / 2;
            int translateY = resizedBm.getHeight() - displayHeight;

            Bitmap newBm = Bitmap.createBitmap(resizedBm, translateX, translateY, displayWidth, displayHeight);
            if (newBm != resizedBm) {
                resizedBm.recycle();
            }
            return newBm;
        }

        return bm;
    }

    /**
     * Needs the resources from initResource, so it can be reached from either showClickableCover
     * or MSG_SHOW_LOGO. Whichever comes later does the work, and the pending MSG_SHOW_LOGO is
     * dropped to avoid a second pass. The logo is shown unless the order hides it. The key
     * listener and click animation are added only when there is a landing URL.
     */
    private void showClickableCoverForTV() {
    	
        if (!this.isResLoaded) {
            return;
        }

        this.mHandler.removeMessages(MSG_SHOW_LOGO);

        logoImgView = this.mSplashLayout.getLogoImgView();
        if ((this.logoImgView != null) && (this.logo != null)) {
            if (!this.mAd.getOrder().hideLogo) {
                this.logoImgView.setImageBitmap(this.logo);
                this.logoImgView.setVisibility(View.VISIBLE);
            }
        }

        if(TextUtils.isEmpty(this.mAd.getUrl())) {
            return;
        }

        // Focus is needed for the key listener below to receive D-pad and remote keys.
        this.setFocusable(true);
        this.requestFocus();

        setOnKeyListener(new OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                SLog.d(TAG, ("ad received keyevent with keycode: " + event.getKeyCode()) + "-action:" + event.getAction());
                boolean ishanle = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: //中间按键
                        // Acting only on ACTION_DOWN stops the matching key-up from triggering a
                        // second jump.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            onJumpClick(mAd);
                            ishanle = true;
                        }
                        break;
                }
                return ishanle;
            }
        });


        ImageView imgView = this.mSplashLayout.getClickImgView();
        if ((clickAnimationDrawable == null) || (imgView == null)) {
            return;
        }

        imgView.setVisibility(View.VISIBLE);
        imgView.setBackgroundDrawable(clickAnimationDrawable);
        clickAnimationDrawable.start();

        return;
    }

    /**
     * 跳转到落地页
     *
     * @param url 落地页Url
     */
    private void jumpToAdLandingPage(String url) {
        //如果配置为系统浏览器，且未被拦截
        if (AppAdConfig.getInstance().getOpenLandingPageWay() == 0
                && !Utils.isIntercepted(url)) {

            openSystemBrowser(url);
        } else {
            onAdJump();
            //use AdLandingPageActivity
            Intent intent = new Intent(this.mContext, AdLandingPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("AD_LANDING_PAGE_URL", url);
            intent.putExtra("AD_LANDING_PAGE_OERDER",
                    this.mAd.getOrder().oid);
            intent.putExtra("original_from", false);

            this.mContext.startActivity(intent);
        }
    }

    /**
     * A null URL does nothing, so the ad stays until its timer.
     */
    private void openSystemBrowser(String url) {
        if (url != null) {
            try {
                onAdJump();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);

                this.mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // onAdJump has already set recycled, so it is cleared here to let onAdPlayEnd run
                // its full ending and call onEnd.
                this.recycled = false;
                onAdPlayEnd();
            }
        }
    }

    /**
     * Runs its body once, guarded by recycled. Code 956 is recorded only for a timed, unclicked
     * finish. Cleanup is deferred by 5000 ms and scheduled only when there is a live bitmap or an
     * H5 view to release.
     */
    private void onAdPlayEnd() {
        if (this.recycled == true) {
            return;
        }
        this.recycled = true;

        if ((this.isNormalFinish) && (!this.isAdClicked) && (this.mAd != null)) {
            TadPing.recordDp3FillItem(this.mAd.getOrder(), 956);
        }

        SLog.d(TAG, "onAdPlayEnd");
        unregisterReceiver();
        if (((this.bitmap != null) && (!this.bitmap.isRecycled())) || (this.mBaseMraidAdView != null)) {
            if (this.mBaseMraidAdView != null) {
                destroyH5View();
            }

            mHandler.sendEmptyMessageDelayed(MSG_RECYCLE, 5000L);
        }

        if (this.showlistener != null) {
            this.showlistener.onEnd();
        }
    }

    /**
     * Ends the ad as a jump rather than a finish, recording 955 and calling the listener's onJump.
     * It shares the recycled guard with onAdPlayEnd, so only one of the two reports.
     */
    private void onAdJump() {
        if (this.recycled == true) {
            return;
        }

        this.isNormalFinish = false;
        TadPing.recordDp3FillItem(this.mAd.getOrder(), 955);

        this.recycled = true;
        SLog.d(TAG, "onAdJump");
        unregisterReceiver();
        if (((this.bitmap != null) && (!this.bitmap.isRecycled())) || (this.mBaseMraidAdView != null)) {
            if (this.mBaseMraidAdView != null) {
                destroyH5View();
            }

            mHandler.sendEmptyMessageDelayed(MSG_RECYCLE, 5000L);
        }
        if (this.showlistener != null) {
            this.showlistener.onJump();
        }
    }

    /**
     * Detaches this view as the page's callback target and hides the skip and jump controls. The
     * page itself is destroyed later in recycle.
     */
    private void destroyH5View() {
        this.mBaseMraidAdView.setRichMediaAdView(null);

        if(skip != null) {
            skip.setVisibility(View.GONE);
        }

        if(this.jump != null) {
            this.jump.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from MSG_RECYCLE. It destroys the page and deletes its unpacked folder, which exists
     * only for ".zip" paths; for example, "ad.zip" maps to "ad/". It then releases the splash and
     * logo bitmaps after clearing their image views so nothing draws a recycled bitmap.
     */
    private void recycle() {
        SLog.d(TAG, "recycle");
        if (this.mBaseMraidAdView != null) {


            this.mBaseMraidAdView.destroy();

            String zipPath = mAd.getH5Path();
            if (zipPath.endsWith(".zip")) { //删除解压后的文件
                String unzipPath = new StringBuilder(String.valueOf(zipPath.substring(0, zipPath.length() - 4))).append(File.separator).toString();
                try {
                    File tmpfile = new File(unzipPath);
                    Utils.deleteFile(tmpfile);
                } catch (Exception e) {
                    SLog.e("Unzip h5file ERROR: " + e);
                }
            }

            this.mBaseMraidAdView = null;
        }

        if ((this.bitmap != null) && (!this.bitmap.isRecycled())) {
            SLog.d(TAG, "recycle:" + this.imageView);
            if (this.imageView != null) {
                this.imageView.setImageBitmap(null);
            }
            SLog.d(TAG, "recycle:" + this.bitmap);
            this.bitmap.recycle();
            this.bitmap = null;
        }


        if (this.logo != null && !this.logo.isRecycled()) {

            SLog.d(TAG, "recycle:" + this.imageView);
            if (this.logoImgView != null) {
                this.logoImgView.setImageBitmap(null);
            }
            SLog.d(TAG, "recycle:" + this.bitmap);
            this.logo.recycle();
            this.logo = null;
        }
    }

    private void showSplashViewAd() {
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(-1, -1);
        addView(frameLayout, flParams);
    }

    /**
     * Mirrors system music-volume changes onto the ad player. For example, a level of 7 with a
     * maximum of 15 sets 0.467. Values outside 0..1, such as a missing extra giving -1, are
     * ignored.
     */
    private class AdVideoVolumnReceiver extends BroadcastReceiver {

        /**
         * Starts at 0, so a first broadcast that reports 0 is treated as no change.
         */
        private int lastVolume;

        private void handleVolumnChange(Context context, Intent intent) {
            if (TadUtil.isSame(VOLUMN_CHANGE_ACTION, intent.getAction())) {

                if (maxVolume <= 0) {

                    return;
                }

                if (mMediaPlayer != null) {
                    int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        int progress = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                        if (progress != this.lastVolume) {
                            this.lastVolume = progress;

                            float vol = progress / maxVolume;
                            if ((vol >= 0) && (vol <= 1)) {
                                mMediaPlayer.setVolume(vol, vol);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleVolumnChange(context, intent);
        }
    }

    /**
     * Forwards each connectivity change to the page while it exists.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SplashAdView.this.mBaseMraidAdView != null) {
                SplashAdView.this.mBaseMraidAdView.onNetworkStatusChange(SystemUtil.getMraidNetworkStatus(SplashAdView.this.mContext));
            }
        }

    }

    @Override
    public void getUrlsForVids(String[] vidArray, String callback) {
        SLog.e(H5_ERR_MSG + "getUrlsForVids");
    }

    @Override
    public void onRichMediaPageLoaded(boolean loadSuccess) {
        if(!this.pageLoaded){
            this.pageLoaded = true;
            showSkipAndGetTime();
            showClickableCover(0, 0);
        }
    }

    @Override
    public void pause() {
        SLog.e(H5_ERR_MSG + "pause");
    }

    @Override
    public void resume() {
        SLog.e(H5_ERR_MSG + "resume");
    }

    @Override
    public void richMediaViewPing() {
        SLog.e(H5_ERR_MSG + "richMediaViewPing");
    }

    @Override
    public void seekVideo(int time) {
    }

    @Override
    public void setObjectViewable(int uiNumber, boolean enableViewable) {
        SLog.e(H5_ERR_MSG + "setObjectViewable");
    }

    @Override
    public void onH5StageReady() {
        SLog.e(H5_ERR_MSG + "stageReady");
    }

    @Override
    public void viewMore(String url) {
        SLog.d(TAG, "mraid viewMore:" + url);
        TadPing.pingClick(mAd.getOrder());

        if(TextUtils.isEmpty(url) || url.equalsIgnoreCase("undefined")){
            url = mAd.getUrl();
            if(TextUtils.isEmpty(url)){
                return;
            }
        }

        jumpToAdLandingPage(url);
    }

    @Override
    public void removeRichAd() {
        onH5SkipAd();
    }
    @Override
    public void onH5SkipAd() {
        TadPing.recordDp3FillItem(mAd.getOrder(), 954);
        this.isNormalFinish = false;
        onAdPlayEnd();
    }

    /**
     * Instance initializers run before the constructor body, so this handler exists when the
     * constructor posts to it. The no-argument Handler binds to the constructing thread's looper,
     * so the messages from worker threads are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg == null) {
                return;
            }
            switch(msg.what){
                case MSG_SHOW_LOGO:
                    // Either a prepared player or a loaded page means the media is showing, so the
                    // TV cover can be added now that resources are ready.
                    if((mMediaPlayer != null || pageLoaded)  ){
                        showClickableCoverForTV();
                    }
                    break;
                case MSG_DISMISS:
                    onAdPlayEnd();
                    break;
                case MSG_SHOW_BM:
                    // A null bitmap from the cache fails the instanceof check and ends the ad.
                    if(msg.obj instanceof Bitmap){
                        Bitmap bm = (Bitmap)msg.obj;
                        SplashAdView.this.showSplashAd(bm);
                    }else{
                        onAdPlayEnd();
                    }
                    break;
                case MSG_RECYCLE:
                    recycle();
                    break;
                case MSG_UPDATE_COUNTDOWN:
                    final TextView tv = SplashAdView.this.mSplashLayout.getTimeTextView();
                    if(tv == null){
                        return;
                    }
                    // Shows the current value, then counts down once a second; 5 displays 05
                    // through 01. At 0 it stops rescheduling and the last text stays.
                    if (SplashAdView.this.mCountDown > 0) {
                        if(tv.getVisibility() != View.VISIBLE){
                            tv.setVisibility(View.VISIBLE);
                        }
                        tv.setText(createCountdownText(SplashAdView.this.mCountDown));

                        SplashAdView.this.mCountDown--;
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN, 1000);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public String getParams() {
        // Empty when there is no ad or order, so the page never gets null.
        return this.mAd != null && this.mAd.getOrder() != null ? this.mAd.getOrder().params : "";
    }

    @Override
    public String getUserKey() {
        return TadUtil.getEncryptDataStr();
    }

    @Override
    public float getVideoPlayedProgress() {
        SLog.e(H5_ERR_MSG + "getProgress");
        return 0;
    }

    @Override
    public void cancelSplashAdCountdown() {
        mHandler.removeMessages(MSG_DISMISS);
        mHandler.removeMessages(MSG_UPDATE_COUNTDOWN);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try{
            if(jumpTitle == null || jumpDesc == null){
                return;
            }
            int w = jumpTitle.getMeasuredWidth();
            float fontSize = jumpTitle.getTextSize();

            float textW = SplashLayout.getTextWidth(mStrJumpTitle, fontSize);
            while(textW > w && fontSize > 1){
                fontSize -= 1;
                textW = SplashLayout.getTextWidth(mStrJumpTitle, fontSize);
            }
            jumpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            w = jumpDesc.getMeasuredWidth();
            fontSize = jumpDesc.getTextSize();
            textW = SplashLayout.getTextWidth(mStrJumpDesc, fontSize);
            while(textW > w && fontSize > 1){
                fontSize -= 1;
                textW = SplashLayout.getTextWidth(mStrJumpDesc, fontSize);
            }
            jumpDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        }catch (Throwable e){
            SLog.d(TAG, Log.getStackTraceString(e));
        }

    }
}
