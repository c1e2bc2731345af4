/*
 * Runs ad HTTP requests and download tasks on one shared, lazily built thread pool. addRequestTask
 * wraps a request in a task that calls onStart and picks a response. In dev mode that can be a
 * local test file from requestLocalInfo; otherwise it is a POST with a network-dependent timeout.
 * The task then reports onReceived or onFailed to the request's listener. addRunnableTask queues
 * any Runnable, such as video fetchers. stop shuts the pool down, and the next task call builds a
 * new one.
 */
package com.tencent.tads.http;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TadHttpService {

	private static final String TAG = "AdHttpService";

	/**
	 * Volatile, so that tasks added from any thread see a pool that prepareExecutor has replaced.
	 */
	private volatile ThreadPoolExecutor executor;

	private static final TadHttpService mHttpService = new TadHttpService();

	private TadHttpService() {
	}

	public static synchronized TadHttpService getInstance() {
		return mHttpService;
	}

	public void addRequestTask(final TadHttpRequest request) {
		if (request == null)
			return;

		prepareExecutor();
		Runnable requestTask = new Runnable() {

			@Override
			public void run() {
				TadHttpListener request_listener = request.getListener();
				if (request_listener != null) {
					request_listener.onStart();
				}

				String httpUrl = request.getUrl();
				String json = request.getPostJsonString();
				int timeout = getTimeout();

				// An empty string here means no local response, so the network request below is
				// made.
				String response = "";

				// in dev mode, a local test response takes precedence over the network
				if (SLog.isDevMode()) {
					// The file key is the post body's adtype, plus "_" and the loid of the first
					// slot when there is one. For example, "splash" with loid "1" looks for
					// "splash_1.txt". A JSON error leaves the response empty.
					try {
						JSONObject jso = new JSONObject(json);
						String adtypes_ori = jso.getString("adtype");
						if (jso.has("slot")) {
							JSONArray slotarr = jso.optJSONArray("slot");
							if (slotarr.length() > 0) {
								JSONObject slotjson = slotarr.getJSONObject(0);
								if (slotjson.has("loid")) {
									adtypes_ori += "_" + slotjson.optString("loid");
								}
							}
						}
						response = requestLocalInfo(adtypes_ori);
					} catch (JSONException e) {

					}
				}
				if(TextUtils.isEmpty(response))
					response = TadHttpUtils.getHttpJson(httpUrl, json,
						timeout);

				SLog.d(TAG, "url: " + httpUrl);
				SLog.d(TAG, "post json: " + json);
				SLog.d(TAG, "response json: " + response);

				if (request_listener != null) {
					// A null from the HTTP call is reported as a failure; any non-null text, even
					// empty, goes to onReceived.
					if (response != null) {
						request_listener.onReceived(response);
					} else {
						request_listener.onFailed();
					}
				}
			}

		};

		// A rejected or failing execute is only logged, so the listener is never called for that
		// request.
		try {
			executor.execute(requestTask);
		} catch (Throwable e) {
			SLog.i(TAG, "addRequestTask error:" + e);
		}
	}

	/**
	 * Looks in assets under tad/test first, then in the tad/<package>/test folder on external
	 * storage, creating that folder if needed. Returns an empty string when no file is found or
	 * opening it fails.
	 */
	private String requestLocalInfo(String adType) {
		String response = "";
		InputStream in = null;
		try {
			in = Utils.CONTEXT.getAssets().open(
					"tad" + File.separator + "test" + File.separator + adType
							+ ".txt");
		} catch (Exception e) {
			SLog.e(e.getMessage());
		}
		if (in == null) {

			try {
				String folder = Environment.getExternalStorageDirectory()
						.getPath()
						+ File.separator
						+ "tad"
						+ File.separator
						+ Utils.CONTEXT.getApplicationContext()
								.getPackageName() + File.separator + "test"
						+ File.separator;
				File dir = new File(folder);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File f = new File(folder + adType + ".txt");
				if (!f.exists()) {
					return "";
				}
				in = new FileInputStream(f);
			} catch (Exception e) {
				SLog.e(e.getMessage());
				return "";
			}
		}
		if (in != null) {
			try {
				response = TadUtil.readInputStreamAsString(in);
			} catch (IOException e) {
				SLog.e(e.getMessage());
			}
		}
		return response;
	}

	/**
	 * Picks a timeout in seconds by network type and returns milliseconds. For example, a Wi-Fi
	 * value of 10 gives 10,000. An unknown network type gives 30,000. Any value below 3 is
	 * replaced by 30 before the conversion.
	 */
	private int getTimeout() {
		int timeout = 30;
		int min = 3;
		String netStatus = TadUtil.getNetStatus();
		if ("wifi".equals(netStatus)) {
			timeout = TadConfig.getInstance().getWifiTimeout();
		} else if ("wwan".equals(netStatus)) {
			timeout = TadConfig.getInstance().getWwanTimeout();
		}
		if (timeout < min) {
			timeout = 30;
		}
		timeout *= 1000;
		return timeout;
	}

	/**
	 * Unlike addRequestTask, this does not catch a rejected execute.
	 */
	public void addRunnableTask(Runnable task) {
		prepareExecutor();
		executor.execute(task);
	}

	/**
	 * Pool has 2 core threads, 3 max, 2 s idle and a queue of 20. When full, the oldest queued
	 * task is dropped. A new pool is made once the old one has been shut down.
	 */
	private synchronized void prepareExecutor() {
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(2, 3, 2, TimeUnit.SECONDS,
					new ArrayBlockingQueue<Runnable>(20),
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
	}

	/**
	 * shutdownNow interrupts running tasks and drops the queued ones.
	 */
	public void stop() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}

}
