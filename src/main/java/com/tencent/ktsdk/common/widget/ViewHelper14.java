/*
 * View helper for newer platform levels that sends hardware-acceleration queries and horizontal
 * scroll changes straight to the wrapped View.
 */
package com.tencent.ktsdk.common.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault
{
	public ViewHelper14(View view)
	{
        super(view);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean isHardwareAccelerated()
	{
		// Delegates to the View method added in API 11, as the target annotation states.
		return view.isHardwareAccelerated();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void setScrollX(int value)
	{
		view.setScrollX(value);
	}
}
