package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one item view: gives it a background in the colour it was made with (rounded corners
 * where asked for), a shadow, and a dim overlay while it is not focused, as initialize says.
 */
public class ShadowOverlayContainer extends FrameLayout {
    private static final int DIM_COLOR = 0x66000000;
    private static final float SHADOW_DP = 4f;

    private final int mColor;
    private boolean mHasColorDimOverlay;

    public ShadowOverlayContainer(Context context, int color) {
        super(context);
        mColor = color;
    }

    public void initialize(boolean hasShadow, boolean hasColorDimOverlay, boolean roundedCorners) {
        if (hasShadow) {
            setElevation(SHADOW_DP * getResources().getDisplayMetrics().density);
        }
        mHasColorDimOverlay = hasColorDimOverlay;
        setWillNotDraw(!hasColorDimOverlay);
        if (roundedCorners) {
            RoundedRectHelper.getInstance().setRoundedRectBackground(this, mColor);
        } else {
            setBackgroundColor(mColor);
        }
    }

    public void wrap(View view) {
        addView(view);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHasColorDimOverlay && !hasFocus()) {
            canvas.drawColor(DIM_COLOR);
        }
    }
}
