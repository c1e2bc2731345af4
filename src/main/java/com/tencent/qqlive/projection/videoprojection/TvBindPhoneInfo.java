/*
 * Holds one phone bound to a TV as a JCE struct, written to tags 0 through 9 and read back in the
 * same order. markKey and isVip never go on the wire; the constructors and readFrom rebuild them
 * from phoneGuid and vipFlag. Phones are told apart by phoneGuid alone, and the two to* methods
 * copy small subsets of the fields into other structs.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public final class TvBindPhoneInfo extends com.qq.taf.jce.JceStruct {

	public String phoneGuid = "";

	public String phoneName = "";

	public String qPic = "";

	public String qqNick = "";

	public long uin = 0;

	public int longinflag = 0;

	public String skey = "";

	public String openid = "";

	public String accesstoken = "";
	
	//markKey取自phoneGuid
	public String markKey = null;
	
	//是否VIP，由vipFlag计算
	public boolean isVip = false;
	
	public int vipFlag = 0;

	public TvBindPhoneInfo() {
		// Field initializers have already run, so this copies the initial phoneGuid instead of
		// leaving markKey null.
		this.markKey = getMarkKey();
	}

	public TvBindPhoneInfo(String phoneGuid, String phoneName, String qPic, String qqNick, long uin, int longinflag, String skey, String openid, String accesstoken, int vipFlag) {
		this.phoneGuid = phoneGuid;
		this.phoneName = phoneName;
		this.qPic = qPic;
		this.qqNick = qqNick;
		this.uin = uin;
		this.longinflag = longinflag;
		this.skey = skey;
		this.openid = openid;
		this.accesstoken = accesstoken;
		this.markKey = getMarkKey();
		this.vipFlag = vipFlag;
		this.isVip = isVip(vipFlag);
	}
	
	private boolean isVip(int vipFlag) {
		// Only exactly 1 counts as VIP: a vipFlag of 2 or -1 yields false.
		return (vipFlag == 1);
	}

	/**
	 * Null strings are left out of the stream, while uin, longinflag and vipFlag are always
	 * written; markKey and isVip are never written.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.phoneGuid) {
			_os.write(this.phoneGuid, 0);
		}
		if (null != this.phoneName) {
			_os.write(this.phoneName, 1);
		}
		if (null != this.qPic) {
			_os.write(this.qPic, 2);
		}
		if (null != this.qqNick) {
			_os.write(this.qqNick, 3);
		}
		_os.write(this.uin, 4);
		_os.write(this.longinflag, 5);
		if (null != this.skey) {
			_os.write(this.skey, 6);
		}
		if (null != this.openid) {
			_os.write(this.openid, 7);
		}
		if (null != this.accesstoken) {
			_os.write(this.accesstoken, 8);
		}
		_os.write(this.vipFlag, 9);
 	}

	public void readFrom(JceInputStream _is) {
		this.phoneGuid = _is.readString(0, false);
		this.phoneName = _is.readString(1, false);
		this.qPic = _is.readString(2, false);
		this.qqNick = _is.readString(3, false);
		this.uin = _is.read(this.uin, 4, false);
		this.longinflag = _is.read(this.longinflag, 5, false);
		this.skey = _is.readString(6, false);
		this.openid = _is.readString(7, false);
		this.accesstoken = _is.readString(8, false);
		this.vipFlag = _is.read(this.vipFlag, 9, false);
		// The derived fields must be recomputed after phoneGuid and vipFlag are read, or they
		// would keep their values from before the read.
		this.isVip = isVip(vipFlag);
		this.markKey = getMarkKey();
	}
	public PhoneLoginToken toPhoneLoginToken() {
		PhoneLoginToken phoneLoginToken = new PhoneLoginToken();
		phoneLoginToken.qPic = this.qPic;
		phoneLoginToken.qqNick = this.qqNick;
		return phoneLoginToken;
	}
	
	public PhoneQUA toPhoneQUA() {
		PhoneQUA phoneQUA = new PhoneQUA();
		phoneQUA.phoneGuid = this.phoneGuid;
		phoneQUA.phoneName = this.phoneName;
		return phoneQUA;
	}
	
	public String getMarkKey() {
		// Reads phoneGuid live, unlike the markKey field, which changes only in the constructors
		// and readFrom.
		return this.phoneGuid;
	}
	
	public boolean isSame(TvBindPhoneInfo p) {
		// Returns false when p or its phoneGuid is null; a null phoneGuid on this object also
		// gives false through equals.
		return (p != null) && (p.phoneGuid != null) && (p.phoneGuid.equals(phoneGuid));
	}
}
