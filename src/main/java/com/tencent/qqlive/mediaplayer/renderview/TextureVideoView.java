/*
 * Hosts a ScaleTextureView child that supplies a SurfaceTexture for video output, and draws
 * decoded frames into it through a GLRenderManager. That renderer is created lazily on the first
 * drawFrame after the surface exists. The surface listener drives the shared state: it sets
 * surfaceReady and surfaceTexture, tears the renderer down when the surface goes away, and
 * notifies registered callbacks in both cases. chooseDisplayView sets the display mode before
 * frames are drawn, and swaps in a fresh child when the current one has no size yet. resetView
 * stops the renderer and, once a display was chosen on a ready surface, replaces the child with a
 * blank black one; setXYaxis and setScaleParam cache their values so a later renderer gets them.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.MainThreadUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(14)
public class TextureVideoView extends FrameLayout
		implements IVideoViewBase
{
	/**
	 * Latest texture from the listener; it is handed out by getRenderObject, used to build the
	 * renderer, and nulled whenever the child view is replaced.
	 */
	private SurfaceTexture			surfaceTexture;
	/**
	 * Random per-instance number used only in log lines and returned by getSeriableNO; it can be
	 * negative and is not guaranteed to be unique.
	 */
	private int						viewNo				= 0;
	private ScaleTextureView		textureView			= null;
	/**
	 * True from onSurfaceTextureAvailable until the surface is destroyed or the child is replaced;
	 * it gates both renderer creation and getRenderObject.
	 */
	private boolean					surfaceReady		= false;
	private int						displayViewId		= 1;
	/**
	 * Previous child, kept transparent after resetView when reset_del_view is false; it is removed
	 * at the next chooseDisplayView or resetView.
	 */
	private ScaleTextureView		lastView			= null;
	private Context					context;
	/**
	 * Set by chooseDisplayView and cleared by resetView; resetView swaps the child only when this
	 * flag and surfaceReady are both true.
	 */
	private boolean					displayChosen		= false;
	/**
	 * Created on the first addViewCallBack; as a CopyOnWriteArrayList, the listener loops iterate
	 * a snapshot even if a callback adds or removes itself while being notified.
	 */
	private List<IVideoViewCallBack>	callbacks;

	private TextureView.SurfaceTextureListener	surfaceListener		= new TextureView.SurfaceTextureListener()
														{

															@Override
															public void onSurfaceTextureAvailable(
																	SurfaceTexture surface, int width, int height)
															{
																surfaceReady = true;

																Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr",
																		"TextureView surfaceCreate, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());

																surfaceTexture = surface;

																// 通知回调开始显示
																if (callbacks != null)
																{
																	for (IVideoViewCallBack cb : callbacks)
																	{
																		if (cb != null)
																		{
																			// Callbacks get null rather than a holder and read
																			// the texture through getRenderObject, which returns
																			// it now because surfaceReady and surfaceTexture
																			// were set before this loop.
																			cb.onSurfaceCreated(null);
																		}
																	}
																}
															}

															@Override
															public boolean onSurfaceTextureDestroyed(
																	SurfaceTexture surface)
															{

																Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "TextureView surfaceDestoryed, NO: " + viewNo);

																surfaceReady = false;

																try
																{
																	if (null != glRender)
																	{
																		Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "onSurfaceTextureDestroyed, stop glrender, NO: "
																								+ viewNo);
																		// The renderer is stopped and dropped here so that
																		// the next drawFrame builds a new one for whatever
																		// surface arrives next.
																		glRender.stop();
																	}
																}
																catch (Exception e)
																{
																	Logger.logException("MediaPlayerMgr", e);
																}

																glRender = null;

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

																// Returning false tells TextureView not to release
																// the SurfaceTexture itself when it is destroyed.
																return false;
															}

															@Override
															public void onSurfaceTextureSizeChanged(
																	SurfaceTexture surface, int width, int height)
															{

																Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "TextureView onSurfaceTextureSizeChanged, NO: " + viewNo + ", w: " + width + ", h: " + height + ", pw: " + getWidth() + ", ph: " + getHeight());

																surfaceTexture = surface;

																if (null != glRender)
																{
																	// Only an existing renderer is resized; a renderer
																	// created later takes the child's size at creation
																	// time.
																	glRender.setViewSize(width, height);
																}
															}

															@Override
															public void onSurfaceTextureUpdated(
																	SurfaceTexture arg0)
															{
																surfaceTexture = arg0;
															}
														};
	/**
	 * Cached rotation and scale values, replayed onto a renderer when drawFrame creates it; the
	 * defaults 0, 0, 0 and 1.0 count as no change and are not replayed.
	 */
	private int						xAxis				= 0;
	private int						scaleX				= 0;
	private int						scaleY				= 0;
	private float					scaleFactor			= 1.0f;
	private GLRenderManager			glRender			= null;

	public TextureVideoView(Context context)
	{
		super(context.getApplicationContext());

		Context applicationcontext = context.getApplicationContext();
		this.context = applicationcontext;

		viewNo = (new Random()).nextInt();

		// TextureView exists only from API 14; below that, no child is created and textureView
		// stays null.
		if (Build.VERSION.SDK_INT >= 14)
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsChild.gravity = Gravity.CENTER;
			setLayoutParams(layoutParams);

			textureView = new ScaleTextureView(applicationcontext);
			textureView.setSurfaceTextureListener(surfaceListener);
			addView(textureView, layoutParamsChild);
		}
	}

	@Override
	public void addViewCallBack(IVideoViewCallBack cb)
	{
		if (callbacks == null)
		{
			callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
		}
		// Duplicates are ignored, so a callback registered twice is notified once.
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
	public void chooseDisplayView(int viewType) throws Exception
	{
		Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "chooseDisplayView, viewID: " + viewType + ", NO: "
				+ viewNo + ", w: " + textureView.getWidth() + ", h: " + textureView.getHeight() + ", pw: " + getWidth()
				+ ", ph: " + getHeight());

		// With reset_del_view set, resetView has already removed the old child; otherwise the
		// hidden child kept by the last resetView is removed now.
		if (MediaPlayerConfig.PlayerConfig.reset_del_view)
		{
			lastView = null;
		}
		else
		{
			if (lastView != null)
			{
				removeView(lastView);
			}

			lastView = null;
		}

		displayChosen = true;

		textureView.setVisibility(VISIBLE);

		final int w = textureView.getWidth();
		final int h = textureView.getHeight();
		// A zero width or height means the child has not been laid out, so it is replaced by a
		// fresh child and surfaceReady stays false until that child's surface is available. For
		// viewType 3 the method continues with the new child; any other viewType stops the
		// renderer and throws. For example, chooseDisplayView(2) on a 0 by 0 child fails, while
		// chooseDisplayView(3) succeeds.
		if (w <= 0 || h <= 0)
		{
			Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 10, "MediaPlayerMgr", "chooseDisplayView, view size is error, w: " + w + ", h: " + h);

			// 大小异常时重新创建view
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsChild.gravity = Gravity.CENTER;

			// The listener is detached before removal, so events from the old child's surface no
			// longer reach the shared listener or the registered callbacks.
			textureView.setSurfaceTextureListener(null);

			removeView(textureView);
			surfaceReady = false;
			surfaceTexture = null;
			textureView = null;
			textureView = new ScaleTextureView(context);
			textureView.setSurfaceTextureListener(surfaceListener);
			textureView.setVisibility(VISIBLE);
			addView(textureView, layoutParamsChild);
			requestLayout();
			if (viewType != 3)
			{
				try
				{
					if (null != glRender)
					{
						glRender.stop();
					}
				}
				catch (Exception e)
				{
					Logger.logException("MediaPlayerMgr", e);
				}
				glRender = null;
				throw new Exception("chooseView failed, view size error");
			}
		}

		textureView.setOpaque(true);
		textureView.setAlpha(1.0f);
		textureView.requestFocus();
		// Types 1 and 2 both pass false and type 3 passes true; any other value throws here, after
		// the child has already been made visible.
		if (viewType == 1)
		{
			textureView.setDisplayMode(false);
		}
		else if (viewType == 2)
		{
			textureView.setDisplayMode(false);
		}
		else if (viewType == 3)
		{
			textureView.setDisplayMode(true);
		}
		else
		{
			throw new Exception("chooseView failed, not contain this view");
		}

		displayViewId = viewType;

		// 停止GLRender
		try
		{
			// Any renderer from an earlier selection is stopped, so the next drawFrame builds one
			// against the current surface and size.
			if (null != glRender)
			{
				Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "chooseDisplayView, stop glrender, NO: "
								+ viewNo);
				glRender.stop();
			}
		}
		catch (Exception e)
		{
			Logger.logException("MediaPlayerMgr", e);
		}

		glRender = null;
	}

	@Override
	public void setFixedSize(int width, int height)
	{
		Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "setFixedSize, vW: " + width + ", vH: " + height + ", NO: " + viewNo);

		// Non-positive sizes are ignored, and the previous video size stays in effect.
		if (width > 0 && height > 0)
		{
			textureView.setVideoSize(width, height);
			textureView.requestLayout();		// 使大小变化立即生效
		}
	}

	@Override
	public Object getRenderObject()
	{
		// Once surfaceReady is false, null is returned even if a texture reference remains.
		return surfaceReady ? surfaceTexture : null;
	}

	@Override
	public int getViewWidth()
	{
		return textureView.getWidth();
	}

	@Override
	public int getViewHeight()
	{
		return textureView.getHeight();
	}

	@Override
	public void setXYaxis(int rotation)
	{
		textureView.setXYaxis(rotation);

		// The value is always cached and applied when drawFrame creates a renderer.
		if (null != glRender)
		{
			glRender.setXYaxis(rotation);
		}
		// glRender创建可能有延时
		xAxis = rotation;

		textureView.requestLayout();		// 使大小变化立即生效
	}

	@Override
	public void setScaleParam(int arc, int fp, float p)
	{
		textureView.setScaleParam(arc, fp, p);

		if (null != glRender)
		{
			glRender.setScaleParam(arc, fp, p);
		}
		// Always cached; drawFrame applies these when it creates a renderer.
		scaleX = arc;
		scaleY = fp;
		scaleFactor = p;
	}

	@Override
	public void setSurfaceHolderFormat(int format)
	{
	}

	@Override
	public void setSubtitleString(final String string)
	{
	}

	@Override
	public void drawFrame(final byte[] data, byte[] upbuf, byte[] downbuf,
			int size, final int w, final int h, final int pixel_format,
			final float scale, final boolean is_force_hardware_decode)
	{
		// 第一次绘制画面时创建glRender
		if (glRender == null && surfaceReady)
		{
			Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr",
					"-------------drawFrame, create glRender-------------, w: " + textureView.getWidth() + ", h: " + textureView.getHeight() + ", pw: " + getWidth()
							+ ", ph: " + getHeight());

			final int width = textureView.getWidth();
			final int height = textureView.getHeight();
			// The surface is ready but the child is unlaid: a MATCH_PARENT relayout is posted to
			// the main thread and this frame is skipped, so a later drawFrame retries creation
			// once the child has a size.
			if (width <= 0 || height <= 0)
			{
				MainThreadUtil.post(new Runnable() {

					@Override
					public void run() {
						Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 10, "MediaPlayerMgr",
								"-------------drawFrame, request layout ");
						ViewGroup.LayoutParams lp = textureView.getLayoutParams();
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
						textureView.setLayoutParams(lp);
						textureView.requestLayout();
						textureView.requestFocus();
						requestLayout();
					}
				});
				Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 10, "MediaPlayerMgr",
						"-------------drawFrame, view size is error, w: " + width + ", h: " + height);

				return;
			}

			if ((surfaceTexture != null) && (width > 0 && height > 0))
			{
				glRender = new GLRenderManager(surfaceTexture, width, height);

				if (xAxis != 0)
				{
					glRender.setXYaxis(xAxis);
				}
				// For example, after setScaleParam(0, 0, 1.0f) nothing is replayed, while after
				// setScaleParam(1, 0, 1.0f) the values are replayed because scaleX differs from 0.
				if (scaleX != 0 || scaleY != 0 || scaleFactor != 1.0f)
				{
					glRender.setScaleParam(scaleX, scaleY, scaleFactor);
				}

			}
			else
			{
				Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 10, "MediaPlayerMgr", "drawFrame, surfaceTexture is null");
			}
		}

		// Reading the field once means the null check and the call use the same object, even if
		// resetView or the listener clears glRender in between.
		final GLRenderManager render = glRender;
		if (null != render)
		{
			render.drawFrame(data, upbuf, downbuf, size, w, h, pixel_format, scale,
					is_force_hardware_decode);
		}
	}

	@Override
	public void resetView()
	{
		if (null != glRender)
		{
			try
			{
				Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "resetView, stop glrender, NO: " + viewNo);

				glRender.stop();
			}
			catch (Exception e)
			{
				Logger.logException("MediaPlayerMgr", e);
			}
		}


		// Without a chosen display on a ready surface, nothing is shown that needs clearing, so
		// only the renderer is dropped.
		if (surfaceReady && displayChosen)
		{
			/*
			 * (1).重新创建一个空白view
			 * (2).将当前view隐藏
			 * (3).将(1)中创建的空白view显示出来，将其变为当前view
			 */
			FrameLayout.LayoutParams layoutParamsChild = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsChild.gravity = Gravity.CENTER;

			surfaceReady = false;
			surfaceTexture = null;
			textureView.setSurfaceTextureListener(null);

			final ScaleTextureView newscaleTextureView = new ScaleTextureView(context);
			newscaleTextureView.setSurfaceTextureListener(surfaceListener);
			newscaleTextureView.setVisibility(VISIBLE);

			newscaleTextureView.setOpaque(true);
			newscaleTextureView.setAlpha(1.0f);
			newscaleTextureView.setBackgroundColor(0xff000000);

			// The old child is made transparent and non-opaque, so it shows nothing if it is kept
			// as lastView, while the new opaque black child is drawn over it.
			textureView.setOpaque(false);
			textureView.setAlpha(0.0f);
			textureView.setBackgroundColor(0xff000000);

			if (MediaPlayerConfig.PlayerConfig.reset_del_view)
			{
				removeView(textureView);
				lastView = null;
			}
			else
			{
				if (lastView != null)
				{
					removeView(lastView);
				}

				lastView = textureView;
			}

			addView(newscaleTextureView, layoutParamsChild);

			// From here the surface listener serves the new child; surfaceReady stays false until
			// its texture becomes available.
			textureView = newscaleTextureView;
		}

		// Cleared on every path, so the first drawFrame after a new surface is ready builds a
		// fresh renderer.
		glRender=null;
		displayChosen = false;

		Logger.log("TVK_PlayerVideoView_Scroll_T.java", 0, 40, "MediaPlayerMgr", "resetView , NO: " + viewNo);

	}

	@Override
	public void doRotate(final float fRotateX, final float fRotateY, final float fRotateZ)
	{
	}

	@Override
	public View getCurrentDisplayView()
	{
		return textureView;
	}

	// 返回该view的序列号
	@Override
	public String getSeriableNO()
	{
		return String.valueOf(viewNo);
	}
}
