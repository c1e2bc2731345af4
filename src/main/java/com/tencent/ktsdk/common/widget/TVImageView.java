/*
 * Network-loaded image view whose alpha setter picks the platform call that matches the running
 * API level.
 */
package com.tencent.ktsdk.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.ktsdk.rotate.volley.toolbox.NetworkImageView;

public class TVImageView extends NetworkImageView {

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

	public void setTVImageViewAlpha(int alpha) {
		// Below API 16, setAlpha(int) is used; from API 16 on, setImageAlpha(int) applies the same
		// 0 to 255 alpha to the image.
		if (Build.VERSION.SDK_INT < 16) {
			setAlpha(alpha);
		} else {
			setImageAlpha(alpha);
		}
	}
	
}
