/*
 * Measures itself with the same rule as RenderSurfaceView, passing its display mode where that
 * class passes pipe mode, so both views size a video alike. Video size and fit type are only
 * stored, and they show at the next measure pass.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.TextureView;

/**
 * The texture a TextureVideoView draws into; it sizes itself to the video as RenderSurfaceView
 * does, and in display mode takes the whole space.
 */
public class ScaleTextureView extends TextureView {
    private int mVideoWidth;
    private int mVideoHeight;
    private int mType = RenderSurfaceView.TYPE_FIT;
    private float mScale = 1.0f;
    private boolean mDisplayMode;

    public ScaleTextureView(Context context) {
        super(context);
    }

    public void setDisplayMode(boolean displayMode) {
        mDisplayMode = displayMode;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setXYaxis(int type) {
        mType = type;
    }

    /**
     * The offsets move the view at once through translation, while the scale only waits for the
     * next measure. A scale of 0 or below leaves the fitted size unscaled.
     */
    public void setScaleParam(int offsetX, int offsetY, float scale) {
        mScale = scale;
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = RenderSurfaceView.measureVideo(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight,
                mType, mScale, mDisplayMode);
        setMeasuredDimension(size[0], size[1]);
    }
}
