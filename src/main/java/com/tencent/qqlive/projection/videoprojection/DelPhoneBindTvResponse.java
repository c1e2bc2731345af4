/*
 * Holds an error code on tag 0 and a message on tag 1 as a JCE struct. The code is always written,
 * the message only when it is not null.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DelPhoneBindTvResponse extends JceStruct {

	public int errCode = 0;

	public String msg = "";

	public DelPhoneBindTvResponse() {
	}

	public DelPhoneBindTvResponse(int errCode, String msg) {
		this.errCode = errCode;
		this.msg = msg;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.errCode, 0);
		if (null != this.msg)
		{
			_os.write(this.msg, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		// If tag 0 is missing, errCode keeps its current value, 0 for a new object.
		this.errCode = _is.read(this.errCode, 0, false);
		this.msg = _is.readString(1, false);
	}
}
