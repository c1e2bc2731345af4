package com.tencent.ads.network;

import com.tencent.ads.data.AdHttpRequest;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Requests to the ad server that answer in XML.
 */
public class InternetService {
	private static final String TAG = "InternetService";
	private static final int TIMEOUT_MS = 10000;

	/**
	 * POSTs the JSON body and parses the XML answer. Null when the request or the parse fails.
	 */
	public static Document getXmlConfig(String url, String jsonBody) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(jsonBody.getBytes("UTF-8"));
			out.close();
			return parse(conn);
		} catch (Exception e) {
			SLog.d(TAG, "getXmlConfig failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GETs the request's url with its map as the query and its user agent, and parses the XML
	 * answer. Null when the request or the parse fails.
	 */
	public static Document httpGetXml(AdHttpRequest request) {
		StringBuilder url = new StringBuilder(request.getUrl());
		Map<?, ?> params = request.getDataMap();
		if (params != null) {
			for (Map.Entry<?, ?> e : params.entrySet()) {
				char last = url.charAt(url.length() - 1);
				if (last != '?' && last != '&') {
					url.append(url.indexOf("?") < 0 ? '?' : '&');
				}
				url.append(TadUtil.urlEncode(e.getKey())).append('=').append(TadUtil.urlEncode(e.getValue()));
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url.toString());
			if (request.getUa() != null) {
				conn.setRequestProperty("User-Agent", request.getUa());
			}
			return parse(conn);
		} catch (Exception e) {
			SLog.d(TAG, "httpGetXml failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private static Document parse(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() >= 400) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}
}
