/*
 * Gives item views a focus effect: a focused item is animated to its zoom scale, and with the
 * dimmer on, unfocused items fade. An item is set to its resting state once with onInitializeView,
 * and onItemFocused animates it on each focus change.
 */
package com.tencent.ktsdk.common.widget;

import android.view.View;

/**
 * Focus highlights of item views.
 */
public class FocusHighlightHelper {
    private static final float[] ZOOM_SCALES = {1f, 1.1f};
    private static final float DIM_ALPHA = 0.6f;
    private static final int DURATION_MS = 150;

    /** Zooms a focused item by the zoom factor it was made with; unfocused items may be dimmed. */
    public static class DefaultItemFocusHighlight implements FocusHighlightHandler {
        private final float mScale;
        private final boolean mUseDimmer;

        public DefaultItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            // Only ZOOM_FACTOR_LARGE selects 1.1; any other factor selects 1.0, which means no
            // zoom. For example, with large zoom and the dimmer on, focusing an item animates it
            // to 110% at alpha 1 over 150 ms, and losing focus returns it to 100% at alpha 0.6.
            mScale = ZOOM_SCALES[zoomIndex == FocusHighlight.ZOOM_FACTOR_LARGE ? 1 : 0];
            mUseDimmer = useDimmer;
        }

        @Override
        public void onInitializeView(View view) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(mUseDimmer ? DIM_ALPHA : 1f);
        }

        @Override
        public void onItemFocused(View view, boolean hasFocus) {
            float scale = hasFocus ? mScale : 1f;
            view.animate().scaleX(scale).scaleY(scale)
                    .alpha(mUseDimmer && !hasFocus ? DIM_ALPHA : 1f).setDuration(DURATION_MS).start();
        }
    }
}
