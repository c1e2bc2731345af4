/*
 * Holds a landing page's share data, set once in the constructor and only read after that. When it
 * is built from JSON with optString, each missing key becomes an empty string rather than null.
 */
package com.tencent.tads.data;

import java.io.Serializable;

/**
 * What a landing page shares: logo, title, subtitle and link.
 */
public class AdShareInfo implements Serializable {
	private static final long serialVersionUID = 4385201934671046517L;

	private final String logo;
	private final String title;
	private final String subtitle;
	private final String url;

	public AdShareInfo(String logo, String title, String subtitle, String url) {
		this.logo = logo;
		this.title = title;
		this.subtitle = subtitle;
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}
}
