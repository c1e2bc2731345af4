package com.tencent.ads.view;

/**
 * An error as the ad views report it: a code and its message.
 */
public abstract class ErrorCode {
	public abstract int getCode();

	public abstract String getMsg();
}
