/*
 * Sends three TV strings, tvGuid, tvSkey and tvQua, as a JCE struct on tags 0 to 2.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTVBaseInfoRequest extends JceStruct {

	public String tvGuid = "";

	public String tvSkey = "";

	public String tvQua = "";

	public GetTVBaseInfoRequest() {
	}

	public GetTVBaseInfoRequest(String tvGuid, String tvSkey, String tvQua) {
		this.tvGuid = tvGuid;
		this.tvSkey = tvSkey;
		this.tvQua = tvQua;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Each null field is left out, so the receiver finds that tag missing.
		if (null != this.tvGuid)
		{
			_os.write(this.tvGuid, 0);
		}
		if (null != this.tvSkey)
		{
			_os.write(this.tvSkey, 1);
		}
		if (null != this.tvQua)
		{
			_os.write(this.tvQua, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		// Reads in the same tag order as writeTo. Changing a tag number on only one side would put
		// values into the wrong fields.
		this.tvGuid = _is.readString(0, false);
		this.tvSkey = _is.readString(1, false);
		this.tvQua = _is.readString(2, false);
	}
}
