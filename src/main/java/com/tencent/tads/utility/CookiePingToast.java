/*
 * Shows the given text as a short toast through the shared Utils.CONTEXT; CookiePingTask builds it
 * and posts it to the main looper.
 */
package com.tencent.tads.utility;

import android.widget.Toast;

import com.tencent.ads.utility.Utils;

class CookiePingToast implements Runnable {
	CookiePingToast(CookiePingTask cookiePingTask, String toastStr) {
		task = cookiePingTask;
		this.toastStr = toastStr;
	}

	private final String toastStr;
	final CookiePingTask task;

	public void run() {
		Toast.makeText(Utils.CONTEXT, toastStr, Toast.LENGTH_SHORT).show();
	}
}
