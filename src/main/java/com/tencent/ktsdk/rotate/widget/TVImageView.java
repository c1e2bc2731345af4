/*
 * A network image view that also carries public url and degress fields and sets image alpha in a
 * way that works across API levels.
 */
package com.tencent.ktsdk.rotate.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.ktsdk.rotate.volley.toolbox.NetworkImageView;

public class TVImageView extends NetworkImageView{
	
	public String url;
	public int degress;
	
	public TVImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TVImageView(Context context) {
		super(context);
	}

	/**
	 * Below API 16 this uses the deprecated int setAlpha(int) overload; setImageAlpha exists from
	 * API 16 on. Both take 0 for transparent and 255 for opaque.
	 */
	public void setTVImageViewAlpha(int alpha) {
		if (Build.VERSION.SDK_INT < 16) {
			 //noinspection deprecation
			 setAlpha(alpha);
		} else {
			 setImageAlpha(alpha);
	    }
    }
}
