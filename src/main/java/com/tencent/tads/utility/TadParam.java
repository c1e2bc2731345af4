package com.tencent.tads.utility;

/**
 * Fixed values of this ad SDK build.
 */
public class TadParam {
	/**
	 * Release date of this ad SDK, as yyMMdd; the requests send it as their appversion.
	 */
	public static final String VERSION_DATE = "170601";
}
