/*
 * Stand-in for the player engine's OpenGL YUV renderer: it keeps the surface, view size and
 * display settings it is given and counts the frames it is handed, drawing nothing.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public class GLRenderManager {
    private final Object mSurface;
    private int mViewWidth;
    private int mViewHeight;
    private int mXYaxis;
    private float mScale = 1.0f;
    private boolean mStopped;
    private int mFrames;

    public GLRenderManager(SurfaceHolder holder, int viewWidth, int viewHeight) {
        this((Object) holder, viewWidth, viewHeight);
    }

    public GLRenderManager(SurfaceTexture texture, int viewWidth, int viewHeight) {
        this((Object) texture, viewWidth, viewHeight);
    }

    private GLRenderManager(Object surface, int viewWidth, int viewHeight) {
        mSurface = surface;
        setViewSize(viewWidth, viewHeight);
    }

    public void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void setXYaxis(int type) {
        mXYaxis = type;
    }

    public void setScaleParam(int offsetX, int offsetY, float scale) {
        mScale = scale;
    }

    public void drawFrame(byte[] y, byte[] u, byte[] v, int a, int b, int c, int d, float f, boolean flag) {
        if (!mStopped && mSurface != null) {
            mFrames++;
        }
    }

    public void stop() {
        mStopped = true;
    }

    public int getFrameCount() {
        return mFrames;
    }
}
