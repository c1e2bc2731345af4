/*
 * Builds the MRAID ad view by loading a class by name and calling its six-argument constructor.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.AdServiceHandler;

import java.lang.reflect.Constructor;

public class MraidAdViewFactory {
    private static final String mraidClassName = "com.tencent.ads.mraid.MraidAdView";

    // The MRAID implementation is loaded by reflection so it can be left out of the build.
    public static BaseMraidAdView createMraidAdView(Context context, RichMediaAdView baseAdView, ViewGroup expandContainer, AdServiceHandler adServiceHandler, boolean safeWebView, boolean isSplashMraid) {
        BaseMraidAdView adView = null;
        try {
            Class<?> adViewClass = Class.forName(mraidClassName);
            // The implementation must expose a public constructor with exactly these parameter
            // types, the two flags as primitive booleans, or getConstructor fails.
            Constructor<?> constructor = adViewClass.getConstructor(new Class[]{Context.class, RichMediaAdView.class, ViewGroup.class, AdServiceHandler.class, Boolean.TYPE, Boolean.TYPE});
            adView = (BaseMraidAdView) constructor.newInstance(new Object[]{context, baseAdView, expandContainer, adServiceHandler, Boolean.valueOf(safeWebView), Boolean.valueOf(isSplashMraid)});
        } catch (Exception e) {
            // Any failure, including a missing class, a missing constructor or an exception thrown
            // inside it, is reported through Utils and leaves the result null, so callers must
            // check for null.
            Utils.unignoreableException("createMraidAdView Fail", e);
        }
        return adView;
    }
}
