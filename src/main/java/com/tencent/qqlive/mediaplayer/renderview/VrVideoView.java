/*
 * Hosts a GlTextureView child and draws decoded frames, plus rotations from doRotate, through a
 * VrGlRender bound to the child's SurfaceTexture. The renderer is created either when the surface
 * becomes available or on the first drawFrame after that. Both paths lock on this view, so only
 * one renderer is built, and vrRender is volatile so other threads see the listener,
 * chooseDisplayView and resetView set or clear it. The surface listener tracks surfaceReady and
 * surfaceTexture, stops the renderer on destruction and notifies registered callbacks. resetView
 * swaps in a blank black child once a display was chosen on a ready surface, and every touch event
 * is passed to the child.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.MainThreadUtil;
import com.tencent.qqlive.mediaplayer.vr.render.VrGlRender;
import com.tencent.qqlive.mediaplayer.vr.render.GlTextureView;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public class VrVideoView extends FrameLayout implements IVideoViewBase
{
	private boolean				    displayChosen	= false;
	private List<IVideoViewCallBack>	callbacks;
	/**
	 * Random per-instance number used only in log lines and returned by getSeriableNO.
	 */
	private int						viewNo			= 0;
	private GlTextureView			glView;
	private Context					context;
	/**
	 * Latest texture from the listener, used to build the renderer; getRenderObject asks glView
	 * instead of returning this field.
	 */
	private SurfaceTexture surfaceTexture;
	/**
	 * Child hidden by the last resetView when reset_del_view is false; it is removed at the next
	 * chooseDisplayView or resetView.
	 */
	private GlTextureView					lastView;
	private TextureView.SurfaceTextureListener surfaceListener		= new TextureView.SurfaceTextureListener()
														{

															@Override
															public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
															{
																surfaceReady = true;
																Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "TextureView surfaceCreate, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());

																surfaceTexture = surface;
																// The renderer is created as soon as the surface
																// arrives unless one exists, sized from glView's current width and
																// height. drawFrame creates one only if this has not
																// happened.
																synchronized (VrVideoView.this)
																{
																	if (vrRender == null)
																	{
																		vrRender = new VrGlRender(surfaceTexture,glView.getWidth(),glView.getHeight());
																	}
																}

																// 通知回调开始显示
																if (callbacks != null)
																{
																	for (IVideoViewCallBack cb : callbacks)
																	{
																		if (cb != null)
																		{
																			// Callbacks get null and read the surface through
																			// getRenderObject, which returns it now because
																			// surfaceReady was set before this loop.
																			cb.onSurfaceCreated(null);
																		}
																	}
																}
															}

															@Override
															public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
															{
																Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "TextureView surfaceDestoryed, NO: " + viewNo);
																surfaceReady = false;

																try
																{
																	if (null != vrRender)
																	{
																		Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "onSurfaceTextureDestroyed, stop glrender, NO: " + viewNo);

																		// Stopped and dropped so that a new surface gets a
																		// new renderer, built either by the listener or by
																		// drawFrame.
																		vrRender.stop();

																	}
																} catch (Exception e)
																{
																	Logger.logException("TVK_PlayerVideoView_VR_360",e);
																}

																vrRender = null;

																// 通知回调停止显示
																if (callbacks != null)
																{
																	for (IVideoViewCallBack cb : callbacks)
																	{
																		if (cb != null)
																		{
																			cb.onSurfaceDestory(null);
																		}
																	}
																}

																// False leaves releasing the SurfaceTexture to this
																// code rather than to TextureView.
																return false;
															}

															@Override
															public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
															{

																Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "TextureView onSurfaceTextureSizeChanged, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());

																surfaceTexture = surface;

																if (glView != null)
																{
																	// The new surface size is fed back to the child as
																	// its video size, and to any existing renderer as
																	// its view size.
																	glView.setVideoSize(width, height);
																	glView.requestLayout();  // 使大小变化立即生效
																}
																if (null != vrRender)
																{
																	vrRender.setViewSize(width, height);
																}

															}

															@Override
															public void onSurfaceTextureUpdated(SurfaceTexture arg0)
															{
																surfaceTexture = arg0;

															}
														};

	/**
	 * Set when the child's surface becomes available; cleared when it is destroyed, when
	 * chooseDisplayView replaces an unlaid child, and by resetView.
	 */
	private boolean surfaceReady;
	private int displayViewId = 1;
	private int	xAxis = 0;
	private int scaleX = 0;
	private int scaleY = 0;
	private float scaleFactor = 1.0f;
	/**
	 * Created under this view's lock by the listener and by drawFrame, but read and cleared
	 * without the lock by the other methods.
	 */
	private volatile VrGlRender vrRender =null;

	public VrVideoView(Context context)
	{
		super(context.getApplicationContext());
		Context applicationcontext = context.getApplicationContext();
		this.context = applicationcontext;

		viewNo = (new Random()).nextInt();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParamsChild.gravity = Gravity.CENTER;
		glView = new GlTextureView(applicationcontext);
		glView.setSurfaceTextureListener(surfaceListener);
		setLayoutParams(layoutParams);
		addView(glView, layoutParamsChild);
	}



	@Override
	public void addViewCallBack(IVideoViewCallBack cb)
	{
		if (callbacks == null)
		{
			callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
		}
		// Duplicates are ignored; the copy-on-write list lets the listener loops iterate a
		// snapshot while callbacks are added or removed.
		if (!callbacks.contains(cb))
		{
			callbacks.add(cb);
		}
	}

	@Override
	public void removeViewCallBack(IVideoViewCallBack cb)
	{
		if (callbacks != null && callbacks.contains(cb))
		{
			callbacks.remove(cb);
		}
	}

	@Override
	public boolean isSurfaceReady()
	{
		return surfaceReady;
	}

	@Override
	public void chooseDisplayView(int viewID) throws Exception
	{
		Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "chooseDisplayView, viewID: " + viewID + ", NO: " + viewNo + ", w: " + glView.getWidth() + ", h: " + glView.getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());

		// With reset_del_view set, resetView has already removed the old child; otherwise the
		// hidden child it kept is removed now.
		if (MediaPlayerConfig.PlayerConfig.reset_del_view)
		{
			lastView = null;
		}
		else
		{
			if (lastView != null)
			{
				Logger.log("TVK_PlayerVideoView_VR_360.java",0, 10, "TVK_PlayerVideoView_VR_360", "chooseDisplayView, delete last view: " + viewID);
				removeView(lastView);
			}
			lastView = null;
		}

		displayChosen = true;

		glView.setVisibility(VISIBLE);

		final int w = glView.getWidth();
		final int h = glView.getHeight();
		// An unlaid child (zero width or height) is replaced by a fresh one and the renderer is
		// stopped, so a new renderer is built for the new surface. viewID 3 continues with the new
		// child; any other value throws, so chooseDisplayView(1) on a 0 by 0 child fails.
		if (w <= 0 || h <= 0)
		{
			Logger.log("TVK_PlayerVideoView_VR_360.java",0, 10, "TVK_PlayerVideoView_VR_360", "chooseDisplayView, view size is error, w: "
					+ w + ", h: " + h);
			// 大小异常时重新创建view
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsChild.gravity = Gravity.CENTER;
			// Detaching the listener first keeps the old child's surface events out of the shared
			// listener and away from the callbacks.
			glView.setSurfaceTextureListener(null);
			removeView(glView);
			surfaceReady = false;
			if (null != vrRender)
			{
				try
				{
					vrRender.stop();
				} catch (Exception e)
				{
					Logger.logException("TVK_PlayerVideoView_VR_360",e);
				}
			}
			vrRender = null;
			glView = null;
			glView = new GlTextureView(context);
			glView.setSurfaceTextureListener(surfaceListener);
			glView.setVisibility(VISIBLE);
			addView(glView, layoutParamsChild);
			glView.requestLayout();  // 使大小变化立即生效

			if (viewID != 3)
			{
				throw new Exception("chooseView failed, view size error");
			}
		}
		// Views 1 and 2 both pass false and view 3 passes true; any other value throws, after the
		// child has already been made visible.
		if (viewID == 1)
		{
			glView.setDisplayMode(false);
		}
		else if (viewID == 2)
		{
			glView.setDisplayMode(false);
		}
		else
		{
			if (viewID == 3)
			{
				glView.setDisplayMode(true);
			}
			else
			{
				throw new Exception("chooseView failed, not contain this view");
			}
		}
		// Unless the size check replaced the child, any existing renderer is left running through
		// a successful selection.
		displayViewId = viewID;




	}

	@Override
	public void setFixedSize(int vW, int vH)
	{
		Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "setFixedSize, vW: " + vW + ", vH: " + vH + ", NO: " + viewNo);
		// Non-positive sizes are ignored.
		if (vW > 0 && vH > 0)
		{
			glView.setVideoSize(vW, vH);
			glView.requestLayout();  // 使大小变化立即生效
		}

	}

	@Override
	public Object getRenderObject()
	{
		// Returns the child's own render object rather than surfaceTexture, and null while no
		// surface is ready.
		return surfaceReady?glView.getRenderObject():null;
	}

	/**
	 * Rotation here and the scale parameters below have no effect in this view; rotation reaches
	 * the renderer only through doRotate.
	 */
	@Override
	public void setXYaxis(int rotation)
	{

	}

	@Override
	public void setScaleParam(int arc, int fp, float p)
	{

	}

	@Override
	public void setSurfaceHolderFormat(int format)
	{

	}

	@Override
	public void setSubtitleString(String string)
	{

	}

	@Override
	public void drawFrame(byte[] data, byte[] data1, byte[] data2,
			int linesize, final int w, final int h, final int pix_fmt,
			float displayRatio, boolean frontCameraFlag)
	{
		// 第一次绘制画面时创建vrRender
		synchronized (this)
		{
		if (vrRender == null && surfaceReady)
		{
			Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "-------------drawFrame, create glRender-------------, w: " + glView.getWidth() + ", h: " + glView.getHeight() + ", pw: " + getWidth() + ", ph: " + getHeight());

			final int width = glView.getWidth();
			final int height = glView.getHeight();
			// The surface is ready but the child is unlaid: a MATCH_PARENT layout is posted to the
			// main thread and the frame is skipped, so a later frame retries.
			if (width <= 0 || height <= 0)
			{
				MainThreadUtil.post(new Runnable()
				{

					@Override
					public void run()
					{
						Logger.log("TVK_PlayerVideoView_VR_360.java",0, 10, "TVK_PlayerVideoView_VR_360", "-------------drawFrame, request layout ");
						ViewGroup.LayoutParams lp = glView.getLayoutParams();
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
						glView.setLayoutParams(lp);
						glView.requestLayout();
						glView.requestFocus();

					}
				});
				Logger.log("TVK_PlayerVideoView_VR_360.java",0,10,"TVK_PlayerVideoView_VR_360","drawFrame, view size is error, w: " + width + ", h: " + height);
				return;
			}

			// With a null surfaceTexture no renderer is built, and the frame is not drawn.
			if(surfaceTexture!=null)
			{
				vrRender = new VrGlRender(surfaceTexture,width,height);
			}


		}
		}

		// Read once, outside the lock, so the null check and the draw use the same renderer even
		// if another method clears vrRender meanwhile.
		final VrGlRender render = vrRender;
		if (null != render)
		{
			render.drawFrame(data, data1, data2, linesize, w, h, pix_fmt, displayRatio, frontCameraFlag);
		}
	}

	@Override
	public int getViewWidth()
	{
		return glView.getWidth();
	}

	@Override
	public int getViewHeight()
	{
		return glView.getHeight();
	}

	@Override
	public void resetView()
	{
		if (null != vrRender)
		{
			try
			{
				Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "resetView, stop glrender, NO: " + viewNo);
				vrRender.stop();
			} catch (Exception e)
			{
				Logger.logException("TVK_PlayerVideoView_VR_360",e);
			}
		}

		// Only a chosen display on a ready surface gets a blank replacement child; otherwise the
		// renderer is just dropped.
		if (surfaceReady && displayChosen)
		{
			/*
			 * (1).重新创建一个空白view
			 * (2).将当前view隐藏
			 * (3).将(1)中创建的空白view显示出来，将其变为当前view
			 */
			surfaceReady = false;
			vrRender = null;
			glView.setSurfaceTextureListener(null);

			final GlTextureView newglTextureView = new GlTextureView(context);
			newglTextureView.setSurfaceTextureListener(surfaceListener);
			newglTextureView.setVisibility(VISIBLE);

			newglTextureView.setOpaque(true);
			newglTextureView.setAlpha(1.0f);
			newglTextureView.setBackgroundColor(0xff000000);

			// The old child goes transparent and non-opaque, so if it is kept as lastView it shows
			// nothing beneath the new opaque black child.
			glView.setOpaque(false);
			glView.setAlpha(0.0f);
			glView.setBackgroundColor(0xff000000);

			if (MediaPlayerConfig.PlayerConfig.reset_del_view)
			{
				removeView(glView);
				lastView = null;
			}
			else
			{
				if (lastView != null)
				{
					removeView(lastView);
				}

				lastView = glView;
			}
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsChild.gravity = Gravity.CENTER;
			addView(newglTextureView, layoutParamsChild);
			// surfaceReady stays false until the new child's texture is available, and that event
			// may build the renderer at once.
			glView = newglTextureView;

		}
		else
		{
			vrRender = null;
		}

		// Cleared on every path, so chooseDisplayView must run again before a later resetView will
		// swap children.
		displayChosen = false;

		Logger.log("TVK_PlayerVideoView_VR_360.java",0, 40, "TVK_PlayerVideoView_VR_360", "resetView , NO: " + viewNo);
	}


	@Override
	public void doRotate(final float fRotateX, final float fRotateY, final float fRotateZ)
	{
		// Rotations that arrive before a renderer exists are dropped, not cached.
		if (null != vrRender)
		{
			vrRender.doRotate(fRotateX,fRotateY,fRotateZ);
		}
	}


	@Override
	public View getCurrentDisplayView() {
		return glView;
	}

	// 返回该view的序列号
	@Override
	public String getSeriableNO()
	{
		return String.valueOf(viewNo);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch is forwarded to the child and reported as consumed, so this view keeps
		// receiving the rest of each gesture.
		glView.onTouchEvent(event);
		return true;
	}

}
