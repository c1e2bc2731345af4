package com.tencent.ads.service;

import android.graphics.Bitmap;

/**
 * One image to fetch into the image cache, and who hears when it is there.
 */
public class ImageLoad {

	public interface LoadListener {
		/**
		 * @param image the image, or null when it could not be fetched
		 */
		void onReceived(Bitmap image);
	}

	private final String url;
	private LoadListener listener;

	public ImageLoad(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setLoadListener(LoadListener listener) {
		this.listener = listener;
	}

	public LoadListener getLoadListener() {
		return listener;
	}
}
