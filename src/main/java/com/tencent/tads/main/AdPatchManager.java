package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps which hot patch of the ad SDK is current (its id and md5, as the config names them). This
 * build loads no patch code, so injectPatch only tells which patch is recorded.
 */
public class AdPatchManager {

	private static final String SP_PATCH = "com.tencent.tad.patch";
	private static final String KEY_MD5 = "md5";
	private static final String KEY_ID = "patchId";

	private static AdPatchManager sInstance;

	private final SharedPreferences mPreferences;

	private AdPatchManager(Context context) {
		mPreferences = context.getSharedPreferences(SP_PATCH, Context.MODE_PRIVATE);
	}

	public static synchronized AdPatchManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdPatchManager(context);
		}
		return sInstance;
	}

	public void injectPatch() {
		SLog.d("AdPatchManager", "patch: " + mPreferences.getString(KEY_ID, "") + " md5: " + getMd5());
	}

	public String getMd5() {
		return mPreferences.getString(KEY_MD5, "");
	}

	public void setMd5(String md5) {
		mPreferences.edit().putString(KEY_MD5, md5).commit();
	}

	public void setPatchId(String patchId) {
		mPreferences.edit().putString(KEY_ID, patchId).commit();
	}
}
