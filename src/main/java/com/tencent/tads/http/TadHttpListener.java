/*
 * Callbacks run on the request's worker thread: onStart, then onReceived with the response text,
 * or onFailed if none came back.
 */
package com.tencent.tads.http;

public interface TadHttpListener {

	void onStart();

	void onReceived(String jsonStr);

	void onFailed();
	
}
