/*
 * Returns the three request strings plus tvName and tvQrcode as a JCE struct on tags 0 to 4. Tags
 * 0 to 2 line up with GetTVBaseInfoRequest.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTVBaseInfoResponse extends JceStruct {

	public String tvGuid = "";

	public String tvSkey = "";

	public String tvQua = "";

	public String tvName = "";

	public String tvQrcode = "";

	public GetTVBaseInfoResponse() {
	}

	public GetTVBaseInfoResponse(String tvGuid, String tvSkey, String tvQua, String tvName, String tvQrcode) {
		this.tvGuid = tvGuid;
		this.tvSkey = tvSkey;
		this.tvQua = tvQua;
		this.tvName = tvName;
		this.tvQrcode = tvQrcode;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Only non-null strings are written, and a null field leaves its tag out.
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
		if (null != this.tvName)
		{
			_os.write(this.tvName, 3);
		}
		if (null != this.tvQrcode)
		{
			_os.write(this.tvQrcode, 4);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		// Tags are read as optional, so a response without tvName or tvQrcode still decodes the
		// first three fields.
		this.tvGuid = _is.readString(0, false);
		this.tvSkey = _is.readString(1, false);
		this.tvQua = _is.readString(2, false);
		this.tvName = _is.readString(3, false);
		this.tvQrcode = _is.readString(4, false);
	}
}
