/*
 * Rate-limits error reports. report keeps a timestamp per error code in a static map. For each
 * code it broadcasts the code and message at most once every ten minutes, as a PROJECTION_MESSAGE
 * intent of the report-error type.
 */
package com.tencent.qqlive.projection.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.projection.ProjectionLog;

import java.util.HashMap;

public class ProjectionReportError {
	private static final String TAG = "ProjectionReportError";
	/**
	 * 600000 ms, which is ten minutes.
	 */
	private static final long REPORT_TIME_INTERVAL = 10 * 60 * 1000;

	private static class ReportHistory {
		public long lastReportTime;
		public int msgErrCode;
	}

	private static HashMap<Integer, ReportHistory> mReportHistoryMap = new HashMap<Integer, ReportHistory>();

	public static void report(Context context, int msgErrCode, String msg) {
		ReportHistory history = mReportHistoryMap.get(msgErrCode);
		if (history == null) {
			ProjectionLog.i(TAG, "first report code:" + msgErrCode + " msg:"
					+ msg);
			history = new ReportHistory();
			// Zero makes a code seen for the first time always pass the window check. The record
			// enters the map only once a broadcast goes out.
			history.lastReportTime = 0;
		}

		// 10分钟之内不汇报相同错误
		if (history.lastReportTime + REPORT_TIME_INTERVAL < System
				.currentTimeMillis()) {
			// Example: a code reported at T is called again at T+300000. T+600000 is not below
			// that time, so the call returns early. A call after T+600000 passes and moves the
			// timestamp forward.
			history.lastReportTime = System.currentTimeMillis();
			history.msgErrCode = msgErrCode;
			mReportHistoryMap.put(history.msgErrCode, history);
		}else{
			return;
		}

		Intent intent = new Intent(ProjectionUtils.PROJECTION_MESSAGE);
		intent.putExtra(ProjectionUtils.PROJECTION_MESSAGE_INTENT_TYPE,
				ProjectionUtils.PROJECTION_MESSAGE_INTENT_TYPE_REPORT_ERROR);
		intent.putExtra("msgType",
				ProjectionUtils.REPORT_EAGLE_EYE_TYPE);
		intent.putExtra("msgErrCode", msgErrCode);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}
}
