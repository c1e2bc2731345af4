/*
 * Single shared instance passing rounded background requests to an Impl strategy. The one strategy
 * shown fills the view with a plain color and clears it by setting a null background, with no
 * rounding done.
 */
package com.tencent.ktsdk.common.widget;

import android.view.View;

final class RoundedRectHelper {
    private static final RoundedRectHelper sInstance = new RoundedRectHelper();

    /**
     * Always the stub here, since no code shown replaces it.
     */
    private Impl mImpl = new StubImpl();

    public static RoundedRectHelper getInstance() {
        return sInstance;
    }

    public void setRoundedRectBackground(View view, int color) {
        mImpl.setRoundedRectBackground(view, color);
    }

    public void clearBackground(View view) {
        mImpl.clearBackground(view);
    }

    private RoundedRectHelper() {
    }

    private static final class StubImpl implements Impl {
        public void setRoundedRectBackground(View view, int color) {
            view.setBackgroundColor(color);
        }

        public void clearBackground(View view) {
            view.setBackground(null);
        }
    }

    interface Impl {
        void setRoundedRectBackground(View view, int color);

        void clearBackground(View view);
    }
}
