/*
 * Abstract FrameLayout base for an MRAID rich-media ad view, declaring the hooks a host calls for
 * lifecycle, video, landing-page and touch events and for running JavaScript in the ad. It holds a
 * RichMediaAdView callback, set through the constructor or setRichMediaAdView and available to
 * subclasses.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseMraidAdView extends FrameLayout {
    /**
     * Null when the one-argument constructor was used and setRichMediaAdView has not yet been
     * called.
     */
    protected RichMediaAdView mRichMediaAdView;

    /**
     * Reason passed to onApplicationBecomeActive and onApplicationResignActive.
     */
    public enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE
    }

    public abstract void destroy();

    public abstract void injectJavaScript(String script);

    public abstract void loadRichAdUrl(String url);

    public abstract void onApplicationBecomeActive(Enum<ActiveType> activeType);

    public abstract void onApplicationResignActive(Enum<ActiveType> activeType);

    public abstract void onLandingPageClosed();

    public abstract boolean onTouchEvent(View view, MotionEvent motionEvent);

    public abstract void onVideoClosed();

    public abstract void onVideoDurationChanged(int duration);

    public abstract void stop();

    public BaseMraidAdView(Context context) {
        this(context, null);
    }

    public BaseMraidAdView(Context context, RichMediaAdView richMediaAdView) {
        super(context);
        this.mRichMediaAdView = richMediaAdView;
    }

    public void setRichMediaAdView(RichMediaAdView richMediaAdView) {
        this.mRichMediaAdView = richMediaAdView;
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onNetworkStatusChange(String status) {
    }
}
