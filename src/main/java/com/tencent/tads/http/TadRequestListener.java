package com.tencent.tads.http;

import android.text.TextUtils;

import com.tencent.tads.report.TadPing;
import com.tencent.tads.utility.TadUtil;

/**
 * Times a request for the dp3 cost report: each answer or failure of a request with a source
 * ("im", "vi", "h5", "lv-sp" ...) is recorded with the network state and the time it took in ms,
 * -1 for a failure.
 */
public class TadRequestListener implements TadHttpListener {

	protected long startTag = System.currentTimeMillis();
	private String src;

	public TadRequestListener() {
	}

	public TadRequestListener(String src) {
		this.src = src;
	}

	public void setAdtyString(String src) {
		this.src = src;
	}

	@Override
	public void onStart() {
		startTag = System.currentTimeMillis();
	}

	@Override
	public void onReceived(String jsonStr) {
		onReceived();
	}

	public void onReceived() {
		onReceived(System.currentTimeMillis() - startTag);
	}

	public void onReceived(long costMs) {
		record(costMs);
	}

	@Override
	public void onFailed() {
		record(-1);
	}

	private void record(long time) {
		if (!TextUtils.isEmpty(src)) {
			TadPing.recordDp3NetItem(src, TadUtil.getNetStatus(), time);
		}
	}
}
