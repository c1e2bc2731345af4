/*
 * Stand-in for the player engine's VR (360) renderer: it keeps the view size and rotation it is
 * given and counts the frames it is handed, drawing nothing.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.SurfaceTexture;

public class VrGlRender {
    private final SurfaceTexture mTexture;
    private int mViewWidth;
    private int mViewHeight;
    private final float[] mRotation = new float[3];
    private boolean mStopped;
    private int mFrames;

    public VrGlRender(SurfaceTexture texture, int width, int height) {
        mTexture = texture;
        setViewSize(width, height);
    }

    public void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    public void drawFrame(byte[] y, byte[] u, byte[] v, int a, int b, int c, int d, float f, boolean flag) {
        if (!mStopped && mTexture != null) {
            mFrames++;
        }
    }

    public void doRotate(float x, float y, float z) {
        mRotation[0] = x;
        mRotation[1] = y;
        mRotation[2] = z;
    }

    public void stop() {
        mStopped = true;
    }
}
