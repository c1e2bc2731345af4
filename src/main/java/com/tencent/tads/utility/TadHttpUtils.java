/*
 * Wraps HttpURLConnection for two jobs. getHttpJson posts a JSON request and returns the body.
 * ping sends a request whose only result is success or failure. Each call opens its own connection
 * and disconnects it in finally, so no state is shared between calls. Errors are logged at debug
 * level and turned into null or false.
 */
package com.tencent.tads.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * HTTP for the ad requests and pings.
 */
public class TadHttpUtils {
	private static final String TAG = "TadHttpUtils";
	/**
	 * Both the connect and the read timeout of every ping use this value; getHttpJson takes its
	 * own from the caller.
	 */
	private static final int PING_TIMEOUT_MS = 10000;

	/**
	 * POSTs the JSON and returns the answer's body, or null when no answer came.
	 */
	public static String getHttpJson(String url, String json, int timeoutMs) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// A null json sends an empty body rather than failing.
			out.write(json == null ? new byte[0] : json.getBytes("UTF-8"));
			out.close();
			// An error status returns null before the body is read, so callers see the same null
			// as for a network failure.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			return Utils.readInputStreamAsString(conn.getInputStream());
		} catch (Exception e) {
			SLog.d(TAG, "getHttpJson failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GETs the url; true for an answer below 400.
	 */
	public static boolean ping(String url) {
		return ping(url, "GET", null, false);
	}

	/**
	 * Sends the body (gzipped when asked) with the method; true for an answer below 400.
	 */
	public static boolean ping(String url, String method, String body, boolean gzip) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(PING_TIMEOUT_MS);
			conn.setReadTimeout(PING_TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				if (gzip) {
					conn.setRequestProperty("Content-Encoding", "gzip");
				}
				OutputStream out = conn.getOutputStream();
				// The gzip stream wraps the connection's stream. Closing it writes the gzip
				// trailer and closes the inner stream too; the Content-Encoding header alone would
				// not compress the body.
				if (gzip) {
					out = new GZIPOutputStream(out);
				}
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// getResponseCode gives -1 when the answer is not valid HTTP, and code > 0 keeps that
			// from counting as success. For example, 204 and 302 count, 404 does not.
			return code > 0 && code < 400;
		} catch (Exception e) {
			SLog.d(TAG, "ping failed: " + url + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap fromFileToBitmap(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
