/*
 * Result of a phone-to-TV request, holding an error code on tag 0 and a message on tag 1. It is
 * encoded in the same layout as the heartbeat reply.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Phone2TvResponse extends JceStruct {

	public int errCode = 0;
	public String msg = "";

	public Phone2TvResponse() {
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(errCode, 0);
		if (null != msg) {
			_os.write(msg, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.errCode = _is.read(errCode, 0, false);
		this.msg = _is.readString(1, false);
	}

	public Phone2TvResponse(int errCode, String msg) {
		this.errCode = errCode;
		this.msg = msg;
	}
}
