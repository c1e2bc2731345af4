package com.tencent.ads.data;

import java.util.Map;

/**
 * A GET to the ad server: its url, query parameters and user agent.
 */
public class AdHttpRequest {
	private final String url;
	private Map<?, ?> dataMap;
	private String ua;

	public AdHttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setDataMap(Map<?, ?> dataMap) {
		this.dataMap = dataMap;
	}

	public Map<?, ?> getDataMap() {
		return dataMap;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getUa() {
		return ua;
	}
}
