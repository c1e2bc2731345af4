package com.tencent.tads.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.base.AppSwitchObserver;

/**
 * The host app as the ad code sees it: its application, its current activity and whether it is
 * in the foreground.
 */
public class AppInfo {

	private static Application sApplication;
	private static Activity sActivity;
	private static boolean sForeground = true;

	public static Application getApplication() {
		if (sApplication == null && Utils.CONTEXT instanceof Application) {
			sApplication = (Application) Utils.CONTEXT;
		}
		return sApplication;
	}

	public static void updateActivity(Activity activity) {
		sActivity = activity;
		if (activity != null) {
			sApplication = activity.getApplication();
		}
	}

	public static void clearActivity() {
		sActivity = null;
	}

	/**
	 * The host calls this when its activities change; a move to or from the foreground is passed
	 * to the AppSwitchObserver listeners.
	 */
	public static void changeAppStatus(Context context) {
		boolean foreground = AppSwitchObserver.isAppOnForeground(context);
		if (foreground != sForeground) {
			sForeground = foreground;
			if (foreground) {
				AppSwitchObserver.onSwitchFront(context);
			} else {
				AppSwitchObserver.onSwitchBackground(context);
			}
		}
	}
}
