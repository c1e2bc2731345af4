package com.tencent.qqlive.mediaplayer.view;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * A view the player draws into (TVK_PlayerVideoView, TextureVideoView, VrVideoView): its surface
 * events, its display choice and size, and the frames to draw.
 */
public interface IVideoViewBase {
    /** Surface events of the view. */
    interface IVideoViewCallBack {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder);

        void onSurfaceDestory(SurfaceHolder holder);
    }

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    boolean isSurfaceReady();

    void chooseDisplayView(int viewID) throws Exception;

    void setFixedSize(int videoWidth, int videoHeight);

    Object getRenderObject();

    void setXYaxis(int type);

    void setScaleParam(int offsetX, int offsetY, float scale);

    void setSurfaceHolderFormat(int format);

    void doRotate(float angleX, float angleY, float angleZ);

    void drawFrame(byte[] ydata, byte[] udata, byte[] vdata, int strideY, int strideU, int strideV, int angle,
            float fovy, boolean isVr);

    int getViewWidth();

    int getViewHeight();

    void resetView();

    View getCurrentDisplayView();

    void setSubtitleString(String subStr);

    String getSeriableNO();
}
