/*
 * Declares account queries that return identifiers, a token and a client string, plus VIP and
 * login-validity flags.
 */
package com.tencent.ktsdk.rotate.player;

/**
 * 功能：判断登陆帐号状态接口类
 */
public interface LoginStatusImpl {

	public String getGUID();

	public String getOpenId();

	public String getAccessToken();

	public String getTvAppQUA();
	
	public boolean isVip();

	public boolean isLoginNotExpired();
}
