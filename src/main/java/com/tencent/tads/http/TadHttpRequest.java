package com.tencent.tads.http;

/**
 * An ad request for TadHttpService: where to POST, the JSON body and who hears the answer.
 */
public class TadHttpRequest {
	private String url;
	private String postJson;
	private TadHttpListener listener;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostJsonString() {
		return postJson;
	}

	public void setPostJson(String postJson) {
		this.postJson = postJson;
	}

	public TadHttpListener getListener() {
		return listener;
	}

	public void setListener(TadHttpListener listener) {
		this.listener = listener;
	}
}
