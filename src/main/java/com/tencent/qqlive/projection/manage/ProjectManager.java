/*
 * Starts the projection long connection. startProjection checks the context and stores it in the
 * static field that getContext returns. It then passes the app id, TV info, both hosts and the
 * extra info to the PostProtocolManager singleton. Last, it either starts a service by intent
 * action or builds the Projection instance in this process. The protocol settings are set before
 * either start path, so whatever starts next can read them.
 */
package com.tencent.qqlive.projection.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlive.projection.Projection;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.utils.ProjectionUtils;
import com.tencent.qqlive.projection.videoprojection.TVInfo;

public class ProjectManager {
	/**
	 * Shared by all callers and null until setContext runs or startProjection succeeds; each of
	 * those calls overwrites it.
	 */
	private static Context mContext;
	private static final String TAG = "Projection";

	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context mContext) {
		ProjectManager.mContext = mContext;
	}

	// 启动投屏长连接
	public static boolean startProjection(boolean bServer, Context context,
			String packageappName, TVInfo tvInfo, String longPollHost,
			String cgiHost, String extraInfo) {
		// The call is rejected when the context is null.
		if (context == null) {
			ProjectionLog.e(TAG, "startProjection para error,can' start...");
			return false;
		}

		mContext = context;

		if (TextUtils.isEmpty(packageappName)) {
			packageappName = "tv";
		}

		PostProtocolManager.getInstance().setAppId(packageappName);
		PostProtocolManager.getInstance().setTvInfo(tvInfo);
		PostProtocolManager.getInstance().setLongPollHost(longPollHost);
		PostProtocolManager.getInstance().setCgiHost(cgiHost);
		PostProtocolManager.getInstance().setExtraInfo(extraInfo);
		if (bServer) {// 通过 Service的形式启动
			Intent longpullService = new Intent(ProjectionUtils.PROJECTION_SERVICE_ACTION);
			context.startService(longpullService);
		} else {// 长连接直接在当前进程启动
			Projection.getInstance(context);
		}

		return true;
	}
}
