/*
 * Holds an error code, a message and a list of TvBindPhoneInfo entries as a JCE struct on tags 0
 * to 2. The code is always written, while the message and the list are skipped when null.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetPhoneListResponse extends JceStruct {

	public int errCode = 0;

	public String msg = "";
	/**
	 * One-element sample list, filled once in the static block. readFrom uses it to tell the
	 * stream which element type to build for tag 2.
	 */
	static ArrayList<TvBindPhoneInfo> cache_vecTvBindPhoneInfo;

	public ArrayList<TvBindPhoneInfo> vecTvBindPhoneInfo = null;

	public GetPhoneListResponse() {
	}

	public GetPhoneListResponse(int errCode, String msg, ArrayList<TvBindPhoneInfo> vecTvBindPhoneInfo) {
		this.errCode = errCode;
		this.msg = msg;
		this.vecTvBindPhoneInfo = vecTvBindPhoneInfo;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.errCode, 0);
		if (null != this.msg)
		{
			_os.write(this.msg, 1);
		}
		if (null != this.vecTvBindPhoneInfo)
		{
			_os.write(this.vecTvBindPhoneInfo, 2);
		}
	}

	static {
		cache_vecTvBindPhoneInfo = new ArrayList<TvBindPhoneInfo>();
		TvBindPhoneInfo vxTvBindPhoneInfo_0 = new TvBindPhoneInfo();
		cache_vecTvBindPhoneInfo.add(vxTvBindPhoneInfo_0);
	}
	@Override
	public void readFrom(JceInputStream _is)  {
		this.errCode = _is.read(this.errCode, 0, false);
		this.msg = _is.readString(1, false);
		this.vecTvBindPhoneInfo = ((ArrayList<TvBindPhoneInfo>)_is.read(cache_vecTvBindPhoneInfo, 2, false));
	}
}
