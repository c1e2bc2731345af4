/*
 * Defines the plugin's version code and name as compile-time constants.
 */
package com.tencent.ktsdk.common;

public class SDKVersionMng {
	public final static int UniSdk_Plugin_Code = 111;
	public final static String UniSdk_Plugin_Name = "unisdk";
}
