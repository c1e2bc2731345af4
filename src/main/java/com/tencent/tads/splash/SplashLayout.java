/*
 * Builds the splash ad screen in code and keeps references to its child views so callers can fill
 * them and show them. getImageLayout or getVideoLayout creates a new root FrameLayout and a
 * RelativeLayout holding the ad content. Both then call createAdInforUI, which attaches that
 * RelativeLayout to the root and adds overlay controls that depend on whether AdSetting reports
 * the TV app. TV gets a timer, a click image and a logo; other apps get a skip label and a bottom
 * "jump to ad" bar. All overlays start GONE, and the getters return the views from the latest
 * build.
 */
package com.tencent.tads.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppAdConfig.BGTYPE;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;

/**
 * 开屏排版界面
 */
public final class SplashLayout {

    /**
     * Creates every view, and is cast to Activity when a background layout is inflated.
     */
    private Context mContext;
    /**
     * Root returned by both build methods; createAdInforUI fills it.
     */
    private FrameLayout mFrameLayout;
    /**
     * Holds the ad content plus the top-level overlays; createAdInforUI attaches it to
     * mFrameLayout.
     */
    private RelativeLayout mRLayout;
    /**
     * Set only by getImageLayout; stacks the optional inflated welcome layout under the welcome
     * image.
     */
    private FrameLayout mSplashContainer;
    // 跳过
    private TextView mSkipTipsView;
    private TextView mJumpTitle;
    private TextView mJumpDesc;
    private AdVideoView mAdVideoView;
    private ImageView mWelcomeImgView;
    private ImageView mJumpAdGuideView;
    private ImageView mClickImgView;
    private ImageView mLogoImgView;
    private View mWelcomeView;
    private LinearLayout jumpToAdLLayout;
    private TextView timeTextView;

    public SplashLayout(Context context) {
        mContext = context;
    }

    public FrameLayout getSplashContainer() {
        return mSplashContainer;
    }

    public TextView getSkipView() {
        return mSkipTipsView;
    }

    public TextView getJumpTitleTextView() {
        return mJumpTitle;
    }

    public TextView getJumpDescTextView() {
        return mJumpDesc;
    }

    public AdVideoView getAdVideoView() {
        return mAdVideoView;
    }

    public ImageView getWelcomeImgView() {
        return mWelcomeImgView;
    }

    public ImageView getClickImgView() {
        return mClickImgView;
    }

    public ImageView getLogoImgView() {
        return mLogoImgView;
    }

    public View getWelcomeView() {
        return mWelcomeView;
    }

    public LinearLayout getJumpToAdLayout() {
        return jumpToAdLLayout;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    /**
     * 图片广告的主要排版
     */
    public FrameLayout getImageLayout() {
        mFrameLayout = new FrameLayout(mContext);
        mRLayout = new RelativeLayout(mContext);
        mSplashContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams fLParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fLParams.gravity = Gravity.CENTER_HORIZONTAL;
        try {
            // For LAYOUT backgrounds the configured resource is inflated first so it sits beneath
            // the welcome image. Any failure is logged and the build carries on without it,
            // including the ClassCastException thrown when the context is not an Activity.
            if (AppAdConfig.getInstance().getBGType() == BGTYPE.LAYOUT && (Activity) mContext != null) {
                LayoutInflater layoutInflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mWelcomeView = layoutInflater.inflate(AppAdConfig.getInstance().getBGResId(), null);
                mSplashContainer.addView(mWelcomeView, fLParams);
            }
        } catch (Throwable e) {
            SLog.d("SplashLayout", Log.getStackTraceString(e));
        }

        // resId stays 0 for LAYOUT, so the else branch clears the image view's background and the
        // inflated layout stays visible under it.
        int resId = 0;
        mWelcomeImgView = new ImageView(mContext);
        if (AppAdConfig.getInstance().getBGType() != BGTYPE.LAYOUT) {
            resId = AppAdConfig.getInstance().getBGResId();
        }
        // WINDOW_BG sets the resource as image content, so the scale type on the next line
        // applies; any other type sets it as a background, which fills the view and ignores the
        // scale type.
        if (AppAdConfig.getInstance().getBGType() == BGTYPE.WINDOW_BG) {
            mWelcomeImgView.setImageResource(resId);
        } else {
            mWelcomeImgView.setBackgroundResource(resId);
        }
        mWelcomeImgView.setScaleType(AppAdConfig.getInstance().getScaleType());

        // Added after the inflated view, so the image draws on top of it.
        mSplashContainer.addView(mWelcomeImgView, fLParams);

        RelativeLayout.LayoutParams rfParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content goes into mRLayout before createAdInforUI adds overlays to it, so the
        // overlays draw above the content.
        mRLayout.addView(mSplashContainer, rfParams);

        // Required: this call attaches mRLayout to mFrameLayout; without it the returned root
        // would be empty.
        createAdInforUI();
        return mFrameLayout;

    }

    /**
     * 视频广告的主要排版
     */
    @SuppressLint("RtlHardcoded")
    public FrameLayout getVideoLayout(boolean isSurfaceVideoView) {
        mFrameLayout = new FrameLayout(mContext);
	    mRLayout = new RelativeLayout(mContext);
        LinearLayout vLLayout = new LinearLayout(mContext);

        // isSurfaceVideoView is passed straight to AdVideoView. This path never creates
        // mSplashContainer or mWelcomeImgView, so those getters keep whatever an earlier image
        // build left.
        mAdVideoView = new AdVideoView(mContext, isSurfaceVideoView);

        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        vLLayout.addView(mAdVideoView, videoViewParams);


        RelativeLayout.LayoutParams rlParamsV = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRLayout.addView(vLLayout, rlParamsV);

        // Same as the image path: this call puts mRLayout and the overlays into the returned root.
        createAdInforUI();
        return mFrameLayout;
    }

    /**
     * 创建广告UI
     */
    @SuppressLint({"RtlHardcoded", "NewApi"})
    private void createAdInforUI() {
        // Decides the whole overlay set. TV builds never set the skip and jump-bar fields, and
        // non-TV builds never set the timer, click and logo fields.
        boolean isTV = AdSetting.getApp() == AdSetting.APP.TV;
        if (isTV) {
            timeTextView = new TextView(mContext);
            timeTextView.setVisibility(View.GONE);
            timeTextView.setTextColor(0xFFFE7000);
            timeTextView.setBackgroundColor(0xCC000000);
            timeTextView.setGravity(Gravity.CENTER);
            // TV sizes come from Utils.getValueRelativeTo1080P applied to Utils.sWidth, with
            // reference values of 36 for the text and 305 by 80 for the box. The text size is then
            // applied in raw pixels.
            float textSize = Utils.getValueRelativeTo1080P(Utils.sWidth, 36);
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.getValueRelativeTo1080P(Utils.sWidth, 305), Utils.getValueRelativeTo1080P(Utils.sWidth, 80));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Each TV overlay keeps Utils' horizontal and vertical safe margins from the screen
            // edges it is aligned to. The timer sits top-right, the click image bottom-right and
            // the logo top-left.
            lp.rightMargin = Utils.getHorizontalSafeMargin(Utils.sWidth);
            lp.topMargin = Utils.getVerticalSafeMargin(Utils.sWidth);
            mRLayout.addView(timeTextView, lp);
            mClickImgView = new ImageView(mContext);
            mClickImgView.setVisibility(View.GONE);
            LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp1.rightMargin = Utils.getHorizontalSafeMargin(Utils.sWidth);
            lp1.bottomMargin = Utils.getVerticalSafeMargin(Utils.sWidth);
            mRLayout.addView(mClickImgView, lp1);

            mLogoImgView = new ImageView(mContext);
            mLogoImgView.setVisibility(View.GONE);
            LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp2.leftMargin = Utils.getHorizontalSafeMargin(Utils.sWidth);
            lp2.topMargin = Utils.getVerticalSafeMargin(Utils.sWidth);
            mRLayout.addView(mLogoImgView, lp2);
        } else {
            // Non-TV skip label: an 84 by 32 dp box, 12 dp in from the top-right corner, with a
            // background alpha of 0x66. The caller makes it visible and sets its text.
            mSkipTipsView = new TextView(mContext);
            mSkipTipsView.setBackgroundColor(0x66333333);
            mSkipTipsView.setGravity(Gravity.CENTER);
            mSkipTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mSkipTipsView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(Utils.dip2px(84), Utils.dip2px(32));
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipParams.rightMargin = Utils.dip2px(12);
            skipParams.topMargin = Utils.dip2px(12);
            mSkipTipsView.setVisibility(View.GONE);
            mRLayout.addView(mSkipTipsView, skipParams);
        }
        FrameLayout.LayoutParams vFLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // mRLayout is added to the root before the jump bar, so the bar draws above both the
        // content and the skip label.
        mFrameLayout.addView(mRLayout, vFLayout);

        if (!isTV) {
	        // 点击查看详情
            jumpToAdLLayout = new LinearLayout(mContext);
            LinearLayout jumpToAdTextLLayout = new LinearLayout(mContext);
            mJumpTitle = new TextView(mContext);
            mJumpDesc = new TextView(mContext);
            LinearLayout.LayoutParams jumpTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            jumpTitleParams.bottomMargin = Utils.dip2px(5);
            mJumpTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            mJumpTitle.setTextColor(Color.WHITE);
            mJumpTitle.setSingleLine(true);
            mJumpTitle.setShadowLayer(1, 0, 2, 0x66000000);
            jumpToAdTextLLayout.addView(mJumpTitle, jumpTitleParams);
            LinearLayout.LayoutParams jumpDescParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            jumpDescParams.topMargin = Utils.dip2px(5);
            mJumpDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mJumpDesc.setTextColor(Color.WHITE);
            mJumpDesc.setSingleLine(true);
            mJumpDesc.setShadowLayer(1, 0, 2, 0x66000000);
            jumpToAdTextLLayout.addView(mJumpDesc, jumpDescParams);
            // Zero width with weight 1 gives the text column whatever width the guide image
            // leaves. Together with single-line text, a long title cannot push the guide image off
            // screen.
            LinearLayout.LayoutParams textLL = new LinearLayout.LayoutParams(Utils.dip2px(0), LayoutParams.WRAP_CONTENT);
            textLL.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            textLL.leftMargin = Utils.dip2px(15);
            textLL.weight = 1;
            jumpToAdTextLLayout.setOrientation(LinearLayout.VERTICAL);
            jumpToAdLLayout.addView(jumpToAdTextLLayout, textLL);

            String jumpAdGuideFile = "images/splash_ad_guide.png";
            mJumpAdGuideView = createImageView(jumpAdGuideFile, false);
            // A null description keeps accessibility services from announcing the decorative
            // arrow.
            mJumpAdGuideView.setContentDescription(null);
            LinearLayout.LayoutParams jumpGuideLLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            jumpGuideLLParams.leftMargin = Utils.dip2px(15);
            jumpGuideLLParams.rightMargin = Utils.dip2px(15);
            jumpGuideLLParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            jumpToAdLLayout.addView(mJumpAdGuideView, jumpGuideLLParams);
            // The bar is 100 dp tall and aligned to the bottom with a 100 dp bottom margin, so its
            // lower edge sits 100 dp above the bottom of the root.
            FrameLayout.LayoutParams jumpAdLLParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(100));
            jumpAdLLParams.gravity = Gravity.BOTTOM;
            jumpAdLLParams.bottomMargin = Utils.dip2px(100);

            jumpToAdLLayout.setBackgroundColor(0x66333333);
            jumpToAdLLayout.setVisibility(View.GONE);
            mFrameLayout.addView(jumpToAdLLayout, jumpAdLLParams);
        }
    }

    /**
     * Loads an asset image as the view's background. Utils.sDensity is divided by 2 (by 3 for skip
     * icons) and passed to Utils.drawableFromAssets. This file calls it only with isSkipIcon
     * false.
     */
    private ImageView createImageView(String filename, boolean isSkipIcon) {
        ImageView imageView = new ImageView(mContext);
        if (!isSkipIcon) {
            imageView.setBackgroundDrawable(Utils.drawableFromAssets(filename, Utils.sDensity / 2));
        } else {
            imageView.setBackgroundDrawable(Utils.drawableFromAssets(filename, Utils.sDensity / 3));
        }
        return imageView;
    }

    /**
     * 传入文字和文字的大小，返回宽度 单位像素点
     */
    @SuppressWarnings("deprecation")
    public static float getTextWidth(String str, float size) {
        // size is in pixels. The width is measured with a plain TextPaint, so it reflects the
        // default typeface and ignores any styling on the TextView that will show the text.
        float px = 0f;
        TextPaint t = new TextPaint();
        t.setTextSize(size);// 传递进来的单位是px,所以用setTextSize()
        px = t.measureText(str);
        return px;
    }

}
