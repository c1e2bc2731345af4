/*
 * Sends a typed request through a shared request queue and routes the outcome to a response
 * handler. get must run on the main thread. It asks the request handler for its URL and stores it
 * back on the handler. It then attaches a success listener that forwards the parsed value and the
 * cache flag, and an error listener that turns the error into a RespErrorData. Only after that
 * does it enqueue the handler. The error record carries whatever mReturnCode the handler holds
 * when the error arrives.
 */
package com.tencent.ktsdk.rotate.player;

import android.os.Looper;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.rotate.util.RespErrorData;
import com.tencent.ktsdk.rotate.volley.NoConnectionError;
import com.tencent.ktsdk.rotate.volley.RequestQueue;
import com.tencent.ktsdk.rotate.volley.Response;
import com.tencent.ktsdk.rotate.volley.TimeoutError;
import com.tencent.ktsdk.rotate.volley.UnknownHostError;
import com.tencent.ktsdk.rotate.volley.VolleyError;

public class RotateAppEngine {

	private final RequestQueue mRequestQueue;

	public RotateAppEngine(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	/**
	 * 发起数据请求并异步等待返回，返回时要么执行{@link RotateAppResponseHandler#onSuccess(Object,boolean)}，
	 * 要么执行{@link RotateAppResponseHandler#onFailure(RespErrorData)}。 <br/>
	 * 注意：该方法必须在主线程（UI线程）中被调用
	 * 
	 * @param requestHandler
	 *            数据请求处理类
	 * @param responseHandler
	 *            数据返回处理类
	 */
	public <T> void get(RotateRequestHandler<T> requestHandler, final RotateAppResponseHandler<T> responseHandler) {
		// The thread check runs before the null test, so a call off the main thread throws even
		// when the handlers are null.
		throwIfNotOnMainThread();
		// A null handler makes the call a no-op: nothing is enqueued and no callback ever runs.
		if (requestHandler == null || responseHandler == null) {
			return;
		}

		// The URL is captured once here, so the error log and the error record report the same URL
		// that was set on the request.
		final String requetUrl = requestHandler.makeRequestUrl();
		requestHandler.setUrl(requetUrl);
		requestHandler.setListener(new Response.Listener<T>() {
			@Override
			public void onResponse(T response, boolean fromCache) {
				responseHandler.onSuccess(response, fromCache);
			}
		});

		requestHandler.setErrorListener(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				TVCommonLog.e("RotateAppEngine", error.getClass().getName() + ":" + requetUrl+":"+ requestHandler.getRequstName() + ":" + error.toString());
				RespErrorData respData = new RespErrorData();
				// Subclass parsers store a nonzero server ret in mReturnCode, so that code reaches
				// the caller here as bizCode.
				respData.bizCode = requestHandler.mReturnCode;
				respData.reqUrl = requetUrl;
				String errorDes = error.getMessage();
				respData.errMsg = errorDes;
				// An HTTP status from the network response takes priority over the error type.
				// Without one, the error class picks a local code: timeout 2, no connection 3,
				// runtime 4, unknown host 5, and anything else 1.
				if (error.networkResponse != null) {
					TVCommonLog.e("AppEngine", "error.networkResponse=" + error.networkResponse.statusCode);
					respData.errCode = error.networkResponse.statusCode;
				} else if (error instanceof TimeoutError) {
					respData.errCode = 2;
				} else if (error instanceof UnknownHostError) {
					respData.errCode = 5;
				} else if (error instanceof NoConnectionError) {
					respData.errCode = 3;
				} else if ((Object) error instanceof RuntimeException) {
					respData.errCode = 4;
				} else {
					TVCommonLog.e("AppEngine", "errorCode=0, no networtrResponse!");
					respData.errCode = 1;
				}
				responseHandler.onFailure(respData);
			}
		});

		// Enqueuing is the last step, so both listeners are in place before the queue can deliver
		// anything.
		mRequestQueue.add(requestHandler);
	}

	/**
	 * Compares this thread's looper with the main looper; a thread with no looper gets null from
	 * myLooper and also fails the test.
	 */
	private void throwIfNotOnMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("feedLoader must be invoked from the main thread.");
		}
	}
}
