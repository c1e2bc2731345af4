package com.tencent.ads.service;

import com.tencent.ads.utility.Utils;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.InputStream;

/**
 * Downloads the ad SDK's hot patch named by the config.
 */
public class AdPatchHelper {

	private static final String PATCH_FILE = "tad_patch.jar";

	/**
	 * Fetches the patch into the app's files folder. True when the file arrived and its md5 is the
	 * one given; a file that does not match is deleted.
	 */
	public static boolean checkPatch(String url, String md5) {
		if (Utils.CONTEXT == null) {
			return false;
		}
		File file = new File(Utils.CONTEXT.getFilesDir(), PATCH_FILE);
		InputStream in = Utils.fetchUrl(url);
		if (in == null || !Utils.saveToFile(in, file)) {
			return false;
		}
		if (md5 != null && md5.equalsIgnoreCase(TadUtil.toMd5(file))) {
			return true;
		}
		file.delete();
		return false;
	}
}
