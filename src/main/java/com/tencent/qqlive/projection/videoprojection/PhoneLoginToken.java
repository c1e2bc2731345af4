/*
 * Login credentials that a phone hands over in JCE form: app id, key type, raw token bytes,
 * account id, main-login flag, picture and nickname on tags 0 to 6. writeTo skips any null string
 * or null byte array, so those tags can be missing. readFrom reads every tag as optional and
 * assigns all seven fields.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PhoneLoginToken extends JceStruct {

	public String tokenAppID = "";
	public byte tokenKeyType = 0;
	/**
	 * One-element byte array used only as a type prototype for decoding tag 2. It is shared by all
	 * instances and is never written with token data.
	 */
	static byte[] cache_tokenValue = new byte[1];
	public byte[] tokenValue = null;
	public String tokenUin = "";
	public boolean isMainLogin = true;
	public String qPic = "";
	public String qqNick = "";

	public PhoneLoginToken() {
	}


	public void writeTo(JceOutputStream _os) {
		if (null != tokenAppID) {
			_os.write(tokenAppID, 0);
		}
		_os.write(tokenKeyType, 1);
		// The token bytes go out as one byte-array field on tag 2, not as separate bytes.
		if (null != tokenValue) {
			_os.write(tokenValue, 2);
		}
		if (null != tokenUin) {
			_os.write(tokenUin, 3);
		}
		_os.write(isMainLogin, 4);
		if (null != qPic) {
			_os.write(qPic, 5);
		}
		if (null != qqNick) {
			_os.write(qqNick, 6);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.tokenAppID = _is.readString(0, false);
		this.tokenKeyType = _is.read(tokenKeyType, 1, false);
		// The decoded array is a new value taken from the stream, so tokenValue does not point at
		// cache_tokenValue.
		this.tokenValue = _is.read(cache_tokenValue, 2, false);
		this.tokenUin = _is.readString(3, false);
		this.isMainLogin = _is.read(isMainLogin, 4, false);
		this.qPic = _is.readString(5, false);
		this.qqNick = _is.readString(6, false);
	}

	public PhoneLoginToken(String tokenAppID, byte tokenKeyType,
			byte[] tokenValue, String tokenUin, boolean isMainLogin,
			String qPic, String qqNick) {
		this.tokenAppID = tokenAppID;
		this.tokenKeyType = tokenKeyType;
		this.tokenValue = tokenValue;
		this.tokenUin = tokenUin;
		this.isMainLogin = isMainLogin;
		this.qPic = qPic;
		this.qqNick = qqNick;
	}
	static {
		cache_tokenValue[0] = 0;
	}
}
