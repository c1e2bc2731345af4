/*
 * Surface-backed view that a player draws into. Callers add IVideoViewCallBack objects to learn
 * when its SurfaceHolder is created, changed or destroyed, and can also poll isSurfaceReady.
 * translateView is what goes into a layout.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

import android.view.SurfaceHolder;
import android.view.View;

/** The view a player draws into; translateView gives the View to add to the app's layout. */
public interface KTTV_IVideoViewBase {
    /** Surface events of the view. */
    interface IVideoViewCallBack {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder);

        void onSurfaceDestory(SurfaceHolder holder);
    }

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    boolean isSurfaceReady();

    /**
     * Declared to throw Exception, so every caller has to catch or declare that checked exception.
     */
    void chooseDisplayView(int viewID) throws Exception;

    void setFixedSize(int videoWidth, int videoHeight);

    void setXYaxis(int type);

    void setScaleParam(int offetX, int offetY, float scale);

    View getCurrentDisplayView();

    Object getRenderObject();

    int getViewWidth();

    int getViewHeight();

    /**
     * Takes the three planes of a YUV frame as separate byte arrays, with the source and
     * destination sizes, a rotation degree and a full-screen flag.
     */
    void drawFrame(byte[] ydatas, byte[] udatas, byte[] vdatas, int width, int height, int dstWidth,
            int dstHeight, float degree, boolean isFull);

    void resetView();

    void setSubtitleString(String subStr);

    String getSeriableNO();

    View translateView();

    void doRotate(float angleX, float angleY, float angleZ);
}
