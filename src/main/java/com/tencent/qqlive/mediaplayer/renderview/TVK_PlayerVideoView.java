/*
 * Hosts a surface view inside a frame layout and turns its surface events and frames into GL
 * rendering for the player. Surface callbacks set the ready flag and notify registered listeners.
 * drawFrame lazily builds a GLRenderManager on the current holder once the surface is ready and
 * sized, and it replays any axis or scale settings stored while no renderer existed.
 * chooseDisplayView picks the pipe mode for a view type, and resetView swaps in a fresh
 * RenderSurfaceView; both drop the renderer so the next frame rebuilds it. Expected order: surface
 * created, then chooseDisplayView, then drawFrame calls, with resetView before reuse.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.MainThreadUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase
{
    private final static String TAG = "MediaPlayerMgr";

    /**
     * Passed as the first argument of every Logger.log call here, next to TAG.
     */
    private final static String FILE_NAME = "TVK_PlayerVideoView_T.java";

    /**
     * 随机数
     */
    private int mSeriableNO = 0;

    /**
     * 普通渲染类
     */
    private RenderSurfaceView mSurfaceView;

    /**
     * Stays null until the first addViewCallBack. Being copy-on-write, each dispatch walks a
     * snapshot, so a listener may add or remove callbacks while being notified.
     */
    private List<IVideoViewCallBack> mVideoViewCallBackList;

    /**
     * 上一个使用的的普通渲染类
     */
    private RenderSurfaceView mLastSurfaceView;

    /**
     * 调试字幕浮层开关
     */
    private static final boolean SubTitleON = false; // false关闭 true开启
    /**
     * 调试字幕浮层
     */
    private TextView mSubtitleView = null;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the view, so subtitle updates run on that thread.
     */
    private Handler mHandler = new Handler();
    private String mSubtitleString = "";
    /**
     * Inside the anonymous class, this is the Runnable itself, so run locks the same monitor that
     * setSubtitleString uses when writing mSubtitleString.
     */
    private Runnable mSubtitleUpdate = new Runnable()
    {
        public void run()
        {
            synchronized (this)
            {
                updateSubtitleView();
            }
        }
    };

    /**
     * True only between surfaceCreated and surfaceDestroyed of the current holder, and cleared
     * whenever the surface view is replaced. It gates getRenderObject and renderer creation in
     * drawFrame.
     */
    private boolean mSurfaceViewIsReady = false;

    /**
     * Set by chooseDisplayView and cleared by resetView. resetView builds a new surface view only
     * when this is set and the surface is ready.
     */
    private boolean mHaveUsedView = false;

    private Context mContext;

    /**
     * Kept together with mIsZoderMediaOverlay so that every replacement RenderSurfaceView gets the
     * same flags as the first one.
     */
    private boolean mIsZorderOnTop = false;

    private boolean mIsZoderMediaOverlay = false;

    private int mDispViewID = 1;

    /**
     * The single callback is moved to whichever RenderSurfaceView is current. It is removed from a
     * holder before that view is discarded, so a dropped surface can no longer change the ready
     * flag or the renderer.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback()
    {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView surfaceChanged, NO: " + mSeriableNO + ", w: " + width
                    + ", h: " + height + ", pw: " + TVK_PlayerVideoView.this.getWidth() + ", ph: "
                    + getHeight());
            // The renderer learns the new surface size before listeners see the change.
            if (mGLRenderMgr != null)
                mGLRenderMgr.setViewSize(width, height);
            callOnSurfaceChanged(holder);
        }

        public void surfaceCreated(SurfaceHolder holder)
        {
            mSurfaceViewIsReady = true;
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView onsurfaceCreated, NO: " + mSeriableNO);
            callOnSurfaceCreate(holder);
        }

        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Logger.log(FILE_NAME, 0, 40, TAG, "surfaceView surfaceDestroyed, NO: " + mSeriableNO);
            // The renderer is stopped and dropped so the next drawFrame after a new surfaceCreated
            // builds one on a live surface. A failing stop is only logged, and listeners are still
            // notified.
            mSurfaceViewIsReady = false;
            try
            {
                if (mGLRenderMgr != null)
                {
                    Logger.log(FILE_NAME, 0, 40, TAG, "surfaceDestroyed, stop glrender, NO: " + mSeriableNO);
                    mGLRenderMgr.stop();
                }
            }
            catch (Exception e)
            {
                Logger.logException(TAG, e);
            }
            mGLRenderMgr = null;
            callOnSurfaceDestory(holder);
        }
    };

    // 设置参数
    private int mType = 0;

    /**
     * mOffsetX, mOffsetY and mScale hold scale parameters set while no renderer exists. Their
     * defaults (0, 0, 1.0) mean drawFrame replays nothing.
     */
    private int mOffsetX = 0;

    private int mOffsetY = 0;

    private float mScale = 1.0f;

    // gles
    private GLRenderManager mGLRenderMgr = null;

    public TVK_PlayerVideoView(Context context)
    {
        // Both constructors hand the application context to the superclass and keep it for later
        // replacement views, rather than keeping the context that was passed in.
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        // The random value tags this instance's log lines and is what getSeriableNO returns.
        // Nothing makes it unique across instances.
        mSeriableNO = new Random().nextInt();
        initView(mContext, false, false);
    }

    public TVK_PlayerVideoView(Context context, boolean isZorder, boolean isMediaOverlay)
    {
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        mSeriableNO = new Random().nextInt();
        initView(mContext, isZorder, isMediaOverlay);
    }

    /**
     * 初始化
     * 
     * @param context
     * @param isZorder
     */
    private void initView(Context context,boolean isZorder,boolean isMediaOverlay)
    {
        mIsZorderOnTop = isZorder;
        mIsZoderMediaOverlay = isMediaOverlay;
        // pLayout makes this container fill its parent. The child's params also fill but add
        // centre gravity.
        FrameLayout.LayoutParams pLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mSurfaceView = new RenderSurfaceView(context, isZorder,isMediaOverlay);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        setLayoutParams(pLayout);
        addView(mSurfaceView,layoutParams);

    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack)
    {
        // The list is created on first use, and the contains check means registering the same
        // callback twice adds it once.
        if (mVideoViewCallBackList == null)
        {
            mVideoViewCallBackList = new CopyOnWriteArrayList<>();
        }
        if (!mVideoViewCallBackList.contains(callBack))
        {
            mVideoViewCallBackList.add(callBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack)
    {
        if (mVideoViewCallBackList != null && mVideoViewCallBackList.contains(callBack))
        {
            mVideoViewCallBackList.remove(callBack);
        }
    }

    /**
     * The three dispatch helpers notify listeners in registration order and skip null entries.
     */
    private void callOnSurfaceCreate(SurfaceHolder surfaceHolder)
    {
        if (mVideoViewCallBackList != null)
        {
            for(IVideoViewCallBack callBack : mVideoViewCallBackList)
            {
                if (callBack != null)
                {
                    callBack.onSurfaceCreated(surfaceHolder);
                }
            }
        }
    }

    private void callOnSurfaceDestory(SurfaceHolder surfaceHolder)
    {
        if (mVideoViewCallBackList != null)
        {
            for(IVideoViewCallBack callBack : mVideoViewCallBackList)
            {
                if (callBack != null)
                {
                    callBack.onSurfaceDestory(surfaceHolder);
                }
            }
        }
    }

    private void callOnSurfaceChanged(SurfaceHolder surfaceHolder)
    {
        if (mVideoViewCallBackList != null)
        {
            for(IVideoViewCallBack callBack : mVideoViewCallBackList)
            {
                if (callBack != null)
                {
                    callBack.onSurfaceChanged(surfaceHolder);
                }
            }
        }
    }

    private void updateSubtitleView()
    {

        String disString = "";
        Pattern pn = Pattern.compile("\\\\[N|n]");
        String[] strArr = pn.split(mSubtitleString);
        for (int i = 0; i < strArr.length; i++)
        {
            Pattern pn3 = Pattern.compile("\\{\\\\[^\\}]+\\}");
            String[] strArr3 = pn3.split(strArr[i]);
            for (int j = 0; j < strArr3.length; j++)
            {
                disString += strArr3[j];
            }
            if (i < strArr.length - 1)
            {
                disString += "\n";
            }
        }
    }

    @Override
    public boolean isSurfaceReady()
    {
        return mSurfaceViewIsReady;
    }

    @Override
    public void chooseDisplayView(final int type) throws Exception
    {

        // Reads sizes before any view swap, so the log shows the surface view as it was when the
        // call arrived.
        Logger.log(FILE_NAME, 0, 40, TAG, "chooseDisplayView, viewID: " + type + ", NO: " + mSeriableNO + ", w: " 
                + mSurfaceView.getWidth() + ", h: " + mSurfaceView.getHeight() + ", pw: " + TVK_PlayerVideoView.this.getWidth()
                + ", ph: " + TVK_PlayerVideoView.this.getHeight());
        // 删除上一个view
        if (MediaPlayerConfig.PlayerConfig.reset_del_view)
        {
            mLastSurfaceView = null;
        }
        else
        {
            if (mLastSurfaceView != null)
            {
                Logger.log(FILE_NAME, 0, 10, TAG, "chooseDisplayView, delete last view: " + type);
                removeView(mLastSurfaceView);
            }
            mLastSurfaceView = null;
        }

        mHaveUsedView = true;

        mSurfaceView.setVisibility(View.VISIBLE);
        int viewWidth = mSurfaceView.getWidth();
        int viewHeight = mSurfaceView.getHeight();
        // A zero size makes the whole surface view get replaced by a fresh one and clears the
        // ready flag. Type 3 then continues on the new view, while any other type throws. Example:
        // type 1 with a 0x0 view throws "view size error" after the new view is added, and so does
        // type 7 before its type check is reached.
        if (viewWidth <= 0 || viewHeight <= 0)
        {
            Logger.log(FILE_NAME, 0, 10, TAG, "chooseDisplayView, view size is error, w: " + viewWidth + ", h: "
                    + viewHeight);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            removeView(mSurfaceView);
            mSurfaceViewIsReady = false;

            mSurfaceView = null;
            mSurfaceView = new RenderSurfaceView(mContext,mIsZorderOnTop,mIsZoderMediaOverlay);
            mSurfaceView.getHolder().addCallback(mSurfaceCallback);
            mSurfaceView.setVisibility(View.VISIBLE);
            addView(mSurfaceView, layoutParams);
            mSurfaceView.requestLayout();

            if (type != 3)
                throw new Exception("chooseView failed, view size error");
        }

        // 适配view
        if (type == 1)
            mSurfaceView.setPipeMode(false);
        else if (type == 2)
            mSurfaceView.setPipeMode(false);
        else if (type == 3)
            mSurfaceView.setPipeMode(true);
        else
            throw new Exception("chooseView failed, not contain this view");
        // Types 1 and 2 both turn pipe mode off and type 3 turns it on. Any other type throws
        // before mDispViewID changes.
        mDispViewID = type;

        // Any renderer tied to the previous surface is stopped and dropped, so the next drawFrame
        // creates one for the chosen view. A stop failure is logged and does not abort the call.
        try
        {
            if (mGLRenderMgr != null)
            {
                Logger.log(FILE_NAME, 0, 40, TAG, "chooseView, stop glrender, NO: " + mSeriableNO);
                mGLRenderMgr.stop();
            }
        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
        mGLRenderMgr = null;
    }

    @Override
    public void setFixedSize(int videoWidth, int videoHeight)
    {
        Logger.log(FILE_NAME, 0, 40, TAG, "setFixedSize, vW: " + videoWidth + ", vH: " + videoHeight + ", NO: "
                + mSeriableNO);
        // Non-positive sizes are ignored; for example 0x720 leaves the view's video size
        // unchanged.
        if (videoWidth <= 0 || videoHeight <= 0) { return; }
        mSurfaceView.setVideoSize(videoWidth, videoHeight);
        mSurfaceView.requestLayout();
    }

    @Override
    public Object getRenderObject()
    {
        // Returns null until surfaceCreated fires. After resetView it stays null until the
        // replacement view's surface is created.
        Object obj = null;
        if (mSurfaceViewIsReady)
        {
            obj = mSurfaceView.getHolder();
        }
        return obj;
    }

    @Override
    public void setXYaxis(int type)
    {
        // The surface view is always updated. With a live renderer the axis goes straight to it;
        // otherwise it is cached in mType for drawFrame to replay.
        mSurfaceView.setXYaxis(type);
        if (mGLRenderMgr != null)
            mGLRenderMgr.setXYaxis(type);
        else
            mType = type;
        mSurfaceView.requestLayout();
    }

    @Override
    public void setScaleParam(int offsetX, int offsetY, float scaleRatio)
    {
        // Same forwarding rule as setXYaxis. The values are cached only while no renderer exists.
        mSurfaceView.setScaleParam(offsetX, offsetY, scaleRatio);
        if (mGLRenderMgr != null)
            mGLRenderMgr.setScaleParam(offsetX, offsetY, scaleRatio);
        else
        {
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            mScale = scaleRatio;
        }
        mSurfaceView.requestLayout();

    }

    @Override
    public void setSurfaceHolderFormat(int format)
    {
        return;
    }

    @Override
    public void doRotate(float xRotate, float yRotate, float zRotate)
    {
        return;
    }

    @Override
    public void drawFrame(byte[] Ydata, byte[] Udata, byte[] Vdata, int strideY, int strideU, int strideV, int angle,
            float fovy, boolean isVr)
    {

        // The renderer is built here, on the caller's thread, the first time a frame arrives after
        // the surface is ready. It uses the surface view's current pixel size.
        if (mGLRenderMgr == null && mSurfaceViewIsReady)
        {
            Logger.log(FILE_NAME, 0, 40, TAG, "-------------drawFrame, create glRender-------------, w: " + mSurfaceView.getWidth() + ", h: " + mSurfaceView.getHeight() 
                    + ", pw: " + TVK_PlayerVideoView.this.getWidth() + ", ph: " + getHeight());
            int viewWidth = mSurfaceView.getWidth();
            int viewHeight = mSurfaceView.getHeight();
            // With a zero width or height, a layout request is posted to the main thread and this
            // frame is dropped. Each later frame retries until the view has a real size.
            if (viewWidth <= 0 || viewHeight <= 0)
            {
                MainThreadUtil.postRunnable(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Logger.log(FILE_NAME, 0, 10, TAG, "-------------drawFrame, request layout ");
                        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mSurfaceView.setLayoutParams(layoutParams);
                        mSurfaceView.requestLayout();
                        mSurfaceView.requestFocus();
                    }
                });
                Logger.log(FILE_NAME, 0, 10, TAG, "drawFrame, view size is error, w: " + viewWidth + ", h: "
                        + viewHeight);
                return;
            }

            if (mSurfaceView.getHolder() != null)
            {
                mGLRenderMgr = new GLRenderManager(mSurfaceView.getHolder(), viewWidth,
                        viewHeight);
                // Cached settings are replayed only when they differ from the defaults: axis type
                // non-zero, or offsets non-zero, or scale not 1.0.
                if (mType != 0)
                    mGLRenderMgr.setXYaxis(mType);
                if (mOffsetX != 0 || mOffsetY != 0 || mScale != 1.0f)
                    mGLRenderMgr.setScaleParam(mOffsetX, mOffsetY, mScale);
            }
        }
        // Frames arriving while no renderer exists (surface not ready, zero size, or null holder)
        // are silently dropped.
        if (mGLRenderMgr != null)
            mGLRenderMgr.drawFrame(Ydata, Udata, Vdata, strideY, strideU, strideV, angle, fovy, isVr);

    }

    @Override
    public int getViewWidth()
    {
        return mSurfaceView.getWidth();
    }

    @Override
    public int getViewHeight()
    {
        return mSurfaceView.getHeight();
    }

    @Override
    public void resetView()
    {
        // The renderer is stopped first whether or not the view gets swapped, and a stop failure
        // is only logged.
        try
        {
            if (mGLRenderMgr != null)
            {
                Logger.log(FILE_NAME, 0, 40, TAG, "resetView, stop glrender, NO: " + mSeriableNO);
                mGLRenderMgr.stop();
            }
        }
        catch (Exception e)
        {
            Logger.logException(TAG, e);
        }
        // A fresh surface view is built only after a used, ready view. The old holder loses the
        // callback before the new view registers it.
        if (mSurfaceViewIsReady && mHaveUsedView)
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mSurfaceViewIsReady = false;
            mGLRenderMgr = null;

            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);

            RenderSurfaceView view = new RenderSurfaceView(mContext,mIsZorderOnTop,mIsZoderMediaOverlay);
            view.getHolder().addCallback(mSurfaceCallback);
            view.setVisibility(View.VISIBLE);

            // The new view is added before the old one is removed, so the container always holds a
            // surface view during the swap.
            addView(view, layoutParams);

            // With reset_del_view set, the old view is removed at once. Otherwise it stays
            // attached as mLastSurfaceView until the next chooseDisplayView or resetView, and any
            // earlier leftover is removed now.
            if (MediaPlayerConfig.PlayerConfig.reset_del_view)
            {
                removeView(mSurfaceView);
                mLastSurfaceView = null;
            }
            else
            {
                if (mLastSurfaceView != null)
                    removeView(mLastSurfaceView);
                mLastSurfaceView = mSurfaceView;
            }

            mSurfaceView = view;
        }
        else
        {
            // Without a swap, the renderer reference is simply dropped so drawFrame rebuilds it on
            // the existing surface.
            mGLRenderMgr = null;
        }
        mHaveUsedView = false;
        Logger.log(FILE_NAME, 0, 40, TAG, "resetView , NO: " + mSeriableNO);
    }

    @Override
    public View getCurrentDisplayView()
    {
        return mSurfaceView;
    }

    @Override
    public void setSubtitleString(String str)
    {
        // Shares its monitor with mSubtitleUpdate.run, and the update itself is posted to the
        // Handler's thread.
        synchronized (mSubtitleUpdate)
        {
            mSubtitleString = str;
        }
        mHandler.post(mSubtitleUpdate);
    }

    @Override
    public String getSeriableNO()
    {
        // Returned as a decimal string, which may begin with a minus sign because the random int
        // can be negative.
        return String.valueOf(mSeriableNO);
    }
}
