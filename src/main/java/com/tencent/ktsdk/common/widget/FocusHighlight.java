package com.tencent.ktsdk.common.widget;

/**
 *
 * An interface to customize how items are highlighted when focused.
 *
 */

public interface FocusHighlight {
    /**
     * Zoom factor values for focus highlighting; NONE applies no zoom.
     */
    public static final int ZOOM_FACTOR_NONE = 0;

    public static final int ZOOM_FACTOR_LARGE = 1;
}
