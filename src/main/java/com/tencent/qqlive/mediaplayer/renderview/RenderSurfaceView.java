package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

/**
 * The surface a TVK_PlayerVideoView draws into. It sizes itself to the video: type 0 keeps the
 * video's aspect inside the space it is given, 1 stretches to fill it, 2 keeps the aspect and fills
 * it (cropping); the scale multiplies that size and the offsets move the view. In pipe mode it
 * takes the whole space.
 */
public class RenderSurfaceView extends SurfaceView {
    public static final int TYPE_FIT = 0;
    public static final int TYPE_STRETCH = 1;
    public static final int TYPE_CROP = 2;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mType = TYPE_FIT;
    private float mScale = 1.0f;
    private boolean mPipeMode;

    public RenderSurfaceView(Context context, boolean isZOrderOnTop, boolean isZOrderMediaOverlay) {
        super(context);
        if (isZOrderOnTop) {
            setZOrderOnTop(true);
        }
        if (isZOrderMediaOverlay) {
            setZOrderMediaOverlay(true);
        }
    }

    public void setPipeMode(boolean pipeMode) {
        mPipeMode = pipeMode;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setXYaxis(int type) {
        mType = type;
    }

    public void setScaleParam(int offsetX, int offsetY, float scale) {
        mScale = scale;
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureVideo(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight, mType, mScale,
                mPipeMode);
        setMeasuredDimension(size[0], size[1]);
    }

    /** The size {width, height} a video view takes in the space the measure specs give. */
    static int[] measureVideo(int widthSpec, int heightSpec, int videoWidth, int videoHeight, int type,
            float scale, boolean fillAll) {
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        if (fillAll || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return new int[] {width, height};
        }
        if (type != TYPE_STRETCH) {
            boolean widerVideo = (long) videoWidth * height > (long) width * videoHeight;
            if (widerVideo == (type == TYPE_FIT)) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        if (scale > 0) {
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        return new int[] {width, height};
    }
}
