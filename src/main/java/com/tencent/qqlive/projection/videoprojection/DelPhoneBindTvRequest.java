/*
 * Wraps a single version string in a JCE struct on tag 0. writeTo leaves the tag out when version
 * is null.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelPhoneBindTvRequest extends JceStruct {

	public String version = "";

	public DelPhoneBindTvRequest() {
	}

	public DelPhoneBindTvRequest(String version) {
		this.version = version;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.version)
		{
			_os.write(this.version, 0);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		// An optional read, to match the optional write.
		this.version = _is.readString(0, false);
	}
}
