/*
 * Holds an error code, a message and a list of TVInfo entries on JCE tags 0 to 2. When writing, a
 * null message or list is left out.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetTvListResponse extends JceStruct {

	public int errCode = 0;

	public String msg = "";
	/**
	 * Sample list with one empty TVInfo, built in the static block. readFrom passes it to the
	 * stream to set the element type for tag 2.
	 */
	static ArrayList<TVInfo> cache_vecTVInfo;

	public ArrayList<TVInfo> vecTVInfo = null;

	public GetTvListResponse() {
	}

	public GetTvListResponse(int errCode, String msg, ArrayList<TVInfo> vecTVInfo) {
		this.errCode = errCode;
		this.msg = msg;
		this.vecTVInfo = vecTVInfo;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.errCode, 0);
		if (null != this.msg)
		{
			_os.write(this.msg, 1);
		}
		if (null != this.vecTVInfo)
		{
			_os.write(this.vecTVInfo, 2);
		}
	}

	static {
		cache_vecTVInfo = new ArrayList<TVInfo>();
		TVInfo vxTVInfo_0 = new TVInfo();
		cache_vecTVInfo.add(vxTVInfo_0);
	}
	@Override
	public void readFrom(JceInputStream _is)  {
		this.errCode = _is.read(this.errCode, 0, false);
		this.msg = _is.readString(1, false);
		this.vecTVInfo = ((ArrayList<TVInfo>)_is.read(cache_vecTVInfo, 2, false));
	}
}
