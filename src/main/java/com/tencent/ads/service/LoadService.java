/*
 * Fetches images for ImageLoad requests on one lazily created background thread, so loads queue in
 * order and run one at a time. Each url maps to a file in the image cache, which is downloaded
 * only when missing, then decoded. The bitmap, or null on failure, goes to the request's listener.
 * After stop, the next loadImage starts a new thread.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ads.utility.ImageCache;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.main.SLog;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images into the image cache on a background thread.
 */
public class LoadService {

	private static LoadService sInstance;

	private ExecutorService executor;

	public static synchronized LoadService getInstance() {
		if (sInstance == null) {
			sInstance = new LoadService();
		}
		return sInstance;
	}

	public synchronized void loadImage(final ImageLoad load) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap image = fetch(load.getUrl());
				if (load.getLoadListener() != null) {
					load.getLoadListener().onReceived(image);
				}
			}
		});
	}

	private Bitmap fetch(String url) {
		File file = new File(ImageCache.getImageFileName(url));
		if (!file.exists()) {
			InputStream in = Utils.fetchUrl(url);
			if (in == null || !Utils.saveToFile(in, file)) {
				SLog.d("LoadService", "image fetch failed: " + url);
				return null;
			}
		}
		// decodeFile also gives null for a file it cannot decode, so the listener sees null for
		// that case too.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Drops the loads that have not started; a running one finishes.
	 */
	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
