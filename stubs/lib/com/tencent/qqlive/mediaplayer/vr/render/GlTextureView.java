/*
 * Stand-in for the player engine's VR (360) GL view: a TextureView that keeps the video size and
 * display mode it is given; its render object is its surface texture.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.content.Context;
import android.view.TextureView;

public class GlTextureView extends TextureView {
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mDisplayMode;

    public GlTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setDisplayMode(boolean displayMode) {
        mDisplayMode = displayMode;
    }

    public Object getRenderObject() {
        return getSurfaceTexture();
    }
}
