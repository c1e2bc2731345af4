/*
 * Saves splash and channel ad data with Java serialization into two fixed files and reads them
 * back. The files sit in a directory under the app's internal files dir, named by SDK version. The
 * directory path is built once from TadUtil.CONTEXT and then cached; while no context exists it is
 * null and every read or write is skipped. Failures are logged and swallowed, so a failed write
 * leaves no sign to the caller and a failed read returns null.
 */
package com.tencent.tads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tads.data.TadCacheChannel;
import com.tencent.tads.data.TadCacheSplash;
import com.tencent.tads.main.SLog;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TadCache {

	private static final String TAD_SPLASH_FILE = "tadSplashData";
	private static final String TAD_CHANNEL_FILE = "tadChannelData";

	private static final String PATH_DIV = File.separator;
	/**
	 * Cached only once it is non-null; a null result is not stored, so later calls retry when a
	 * context appears.
	 */
	private static String dirStr = null;

	/**
	 * The result of mkdirs is ignored; a directory that cannot be made shows up later as a caught
	 * write or read failure.
	 */
	private static String getAdCacheFile(String fileName) {
		String dirstr = getCacheDir();
		if (dirstr == null) {
			return null;
		}

		File dir = new File(dirstr);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dirstr + fileName;
	}

	public static String getCacheDir() {
		if (dirStr == null) {

			Context context = TadUtil.CONTEXT;
			if (context == null) {
				return null;
			}

			File file = context.getFilesDir();
			if (file == null) {
				return null;
			}

			// Example: files dir "/data/app/files" and SDK version "v" give
			// "/data/app/files/tad_cache/v/". Because of the trailing separator, getAdCacheFile
			// can simply append the file name.
			dirStr = file.getAbsolutePath() + PATH_DIV + "tad_cache" + PATH_DIV + TadUtil.getSdkVersion() + PATH_DIV;
		}

		return dirStr;
	}

	/**
	 * 广告的缓存实现
	 * 
	 * @param data
	 */
	public static void cacheChannelAd(TadCacheChannel data) {
		if (data == null) {
			return;
		}
		String cacheFile = getAdCacheFile(TAD_CHANNEL_FILE);
		// A null path makes the stream constructor throw, which cacheData catches, so nothing is
		// written.
		cacheData(cacheFile, data);

	}

	/**
	 * 广告的缓存实现
	 * 
	 * @param data
	 */
	public static void cacheSplashAd(TadCacheSplash data) {
		if (data == null) {
			return;
		}

		String cacheFile = getAdCacheFile(TAD_SPLASH_FILE);
		cacheData(cacheFile, data);

	}

	public static TadCacheChannel readChannelCache() {

		String cacheFile = getAdCacheFile(TAD_CHANNEL_FILE);

		Object object = readAd(cacheFile);
		// instanceof rejects both null and an object of the wrong type stored in the file.
		if (object instanceof TadCacheChannel) {
			return (TadCacheChannel) object;
		}

		return null;
	}

	public static TadCacheSplash readSplashCache() {

		String cacheFile = getAdCacheFile(TAD_SPLASH_FILE);

		Object object = readAd(cacheFile);
		if (object instanceof TadCacheSplash) {
			return (TadCacheSplash) object;
		}

		return null;
	}

	/**
	 * Overwrites any existing file; the finally block closes fos even when creating the object
	 * stream failed.
	 */
	private static void cacheData(String cacheFile, Object data) {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cacheFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			SLog.e("readAd FileNotFoundException");
		} catch (IOException e) {
			SLog.e("readAd IOException");
		} catch (Throwable th) {
			SLog.e("readAd Throwable");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					SLog.e("cacheData close IOException");
				}
			}
		}

	}

	/**
	 * Returns null for an empty path, a missing file, a directory, or any read or deserialization
	 * failure, including a class that cannot be found.
	 */
	public static Object readAd(String cacheFile) {
		if (TextUtils.isEmpty(cacheFile)) {
			return null;
		}

		File file = new File(cacheFile);
		if (!file.exists() || !file.isFile()) {
			return null;
		}

		Object object = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cacheFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			object = ois.readObject();
			fis.close();
			ois.close();
		} catch (FileNotFoundException e) {
			SLog.e("readAd FileNotFoundException");
		} catch (IOException e) {
			SLog.e("readAd IOException");
		} catch (ClassNotFoundException e) {
			SLog.e("readAd ClassNotFoundException");
		} catch (Throwable th) {
			SLog.e("readAd Throwable");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					SLog.e("readAd close IOException");
				}
			}
		}

		return object;

	}
}
