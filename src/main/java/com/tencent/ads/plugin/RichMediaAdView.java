/*
 * Callback interface through which an MRAID ad view reaches its host: video control, splash
 * countdown, page-load and viewability reports, and opening further URLs.
 */
package com.tencent.ads.plugin;

public interface RichMediaAdView {
    void cancelSplashAdCountdown();

    String getParams();

    void getUrlsForVids(String[] vids, String extra);

    String getUserKey();

    float getVideoPlayedProgress();

    void onH5SkipAd();

    void onH5StageReady();

    void onRichMediaPageLoaded(boolean loaded);

    void pause();

    void removeRichAd();

    void resume();

    void richMediaViewPing();

    void seekVideo(int position);

    void setObjectViewable(int objectId, boolean viewable);

    void viewMore(String url);
}
