package com.tencent.ads.view;

/**
 * Hears the landing page open and close.
 */
public interface AdPageListener {
    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewWillClose();

    void onLandingViewClosed();

    void onCloseButtonClicked();
}
