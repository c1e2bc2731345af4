/*
 * Adapts a TVK video view to the KTTV view interface by forwarding drawing, sizing, subtitle and
 * rotation calls to the wrapped view. Caller surface callbacks are wrapped in TVK callbacks that
 * relay the surface created, changed and destroyed events. The wrapper for each caller callback is
 * kept in a map, so add and remove pass the same object to the view. KTTV_IProxyFactoryInstance
 * reads mIVideoViewBase directly when it builds a media player for this view.
 */
package com.tencent.ktsdk.mediaplayer;

import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.Map;

public class KTTV_IVideoViewBaseInstance implements KTTV_IVideoViewBase{
    /**
     * Public because KTTV_IProxyFactoryInstance passes it to the TVK factory when it creates a
     * player for this view.
     */
    public IVideoViewBase mIVideoViewBase = null;
    //回调列表
    Map<Object, Object>  callbackList = new HashMap<Object, Object>();
    public KTTV_IVideoViewBaseInstance(IVideoViewBase iVideoViewBase) { 
        mIVideoViewBase = iVideoViewBase;
    }
    
    @Override
    public void addViewCallBack(final IVideoViewCallBack callBack) { 

        // A callback seen before is added again with its existing wrapper rather than a new one,
        // so the view always sees one object per caller callback.
        if(this.callbackList.containsKey(callBack)){
            IVideoViewBase.IVideoViewCallBack call = (IVideoViewBase.IVideoViewCallBack)this.callbackList.get(callBack);
            mIVideoViewBase.addViewCallBack(call);
        }else{
            IVideoViewBase.IVideoViewCallBack call = new IVideoViewBase.IVideoViewCallBack(){ 
                @Override
                public void onSurfaceDestory(SurfaceHolder holder) { 
                    callBack.onSurfaceDestory(holder);
                }
  
                @Override
                public void onSurfaceCreated(SurfaceHolder holder) {
                    callBack.onSurfaceCreated(holder);
                }
  
                @Override
                public void onSurfaceChanged(SurfaceHolder holder) {
                    callBack.onSurfaceChanged(holder);
                }
                
            };
            // The wrapper is stored before it is added to the view, so removeViewCallBack can
            // later find the same object.
            callbackList.put(callBack, call);
            mIVideoViewBase.addViewCallBack(call);
        }
          
    }
  
    
    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) { 
        // Unknown callbacks are ignored; a known one is removed from the view through its stored
        // wrapper, which stays in the map.
        if(callbackList.containsKey(callBack)){
            mIVideoViewBase.removeViewCallBack((IVideoViewBase.IVideoViewCallBack)callbackList.get(callBack));
        }
    }

  
    @Override
    public boolean isSurfaceReady() {
      return mIVideoViewBase.isSurfaceReady();
    }
  
    @Override
    public void chooseDisplayView(int viewID) throws Exception { 
      mIVideoViewBase.chooseDisplayView(viewID);
    }

  
    @Override
    public void setFixedSize(int videoWidth, int videoHeight) { 
      mIVideoViewBase.setFixedSize(videoWidth, videoHeight);
    }

  
    @Override
    public void setXYaxis(int type) { 
      mIVideoViewBase.setXYaxis(type);
    }

  
    @Override
    public void setScaleParam(int offetX, int offetY, float scale) { 
      mIVideoViewBase.setScaleParam(offetX, offetY, scale);
    }

  
    @Override
    public View getCurrentDisplayView() { 
      return mIVideoViewBase.getCurrentDisplayView();
    }

  
    @Override
    public Object getRenderObject() { 
      return mIVideoViewBase.getRenderObject();
    }

  
    @Override
    public int getViewWidth() { 
      return mIVideoViewBase.getViewWidth();
    }

  
    @Override
    public int getViewHeight() { 
      return mIVideoViewBase.getViewHeight();
    }

  
    @Override
    public void drawFrame(byte[] ydatas, byte[] udatas, byte[] vdatas, int width, int height, int dstWidth,
        int dstHeight, float degree, boolean isFull) { 
      mIVideoViewBase.drawFrame(ydatas, udatas, vdatas, width, height, dstWidth, dstHeight, degree, isFull);
    }

  
    @Override
    public void resetView() { 
      mIVideoViewBase.resetView();
    }

  
    @Override
    public void setSubtitleString(String subStr) { 
      mIVideoViewBase.setSubtitleString(subStr);
    }

  
    @Override
    public String getSeriableNO() { 
      return mIVideoViewBase.getSeriableNO();
    }

	@Override
	public View translateView() {
		View surfaceView = null;
		// Returns null when no view is wrapped. Otherwise the wrapped object itself is returned as
		// the View, so it must be a View subclass or the cast throws ClassCastException.
		if (mIVideoViewBase != null) {
			surfaceView = (View) mIVideoViewBase;
		}
		return surfaceView;
	}

	@Override
	public void doRotate(float angleX, float angleY, float angleZ) {
		mIVideoViewBase.doRotate(angleX, angleY, angleZ);
	}
}
