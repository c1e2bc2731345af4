/*
 * Keeps an open ID and an access token in static fields, read and written through static accessors
 * that need no instance, while getInstance lazily creates one shared object on its first call. The
 * values start as null and hold whatever the last setter stored.
 */
package com.tencent.ktsdk.common;

import android.content.Context;

public class DevUsrInfoManager {
	
	private static String TAG=DevUsrInfoManager.class.getName();

	private static final String SETTING = "DevUsrInfoPrefsFile";
	
	static DevUsrInfoManager mManagerHandle = null;

	static String mLongPollHost;

	static String mCgiHost;

	static Context mContext;
	
	static String mOpenID = null;
	static String mAccessToken = null;
	
	private DevUsrInfoManager(){
	}
	
	public static DevUsrInfoManager getInstance(){
		if( null == mManagerHandle ){
			mManagerHandle = new DevUsrInfoManager();
		}
		return mManagerHandle;
	}
	
	public static void setOpenID( String openid )
	{
		mOpenID = openid;
	}
	
	public static String getOpenID() 
	{
		return mOpenID;
	}
	
	public static void setAccessToken( String accesstoken )
	{
		mAccessToken = accesstoken;
	}
	
	public static String getAccessToken() 
	{
		return mAccessToken;
	}
	
	
}
