package com.tencent.tads.fodder;

import android.net.Uri;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the splash material caches (image, video, H5): where files go, how long they stay and
 * how much room they may take.
 */
public abstract class TadFodderManager {

	protected static final String PATH_DIV = File.separator;

	protected String path;
	protected String suffix;
	protected long maxSize;
	protected long expiredTime;
	/**
	 * The storage whose free space also bounds the cache.
	 */
	protected File checkPath;

	public abstract void loadResource(ArrayList<TadOrder> orders);

	public abstract String getFileName(String key);

	public abstract boolean validateFile(String key);

	/**
	 * The md5 a material url carries as its file name, such as .../0cc175b9c0f1b6a831c399e269772661.jpg;
	 * null when the name is no md5, and then the file is not checked.
	 */
	public String getMd5FromUrl(String url) {
		if (url == null) {
			return null;
		}
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return null;
		}
		int dot = name.indexOf('.');
		String md5 = dot >= 0 ? name.substring(0, dot) : name;
		return md5.matches("[0-9a-fA-F]{32}") ? md5 : null;
	}

	/**
	 * Removes material files older than expiredTime, then the oldest ones until the rest fit in
	 * maxSize and in the free space of checkPath.
	 */
	public void updateCache() {
		if (path == null) {
			return;
		}
		long limit = maxSize;
		long free = TadUtil.getAvailableSize(checkPath);
		if (free >= 0 && free < limit) {
			limit = free;
		}
		Utils.pruneFolder(new File(path), suffix, expiredTime, Math.max(limit, 1), 0);
	}
}
