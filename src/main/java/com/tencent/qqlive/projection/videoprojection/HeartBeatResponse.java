/*
 * Reply to a heartbeat, holding an error code and a message, carried in the tagged JCE wire
 * format. writeTo and readFrom must agree on the tags: 0 for errCode and 1 for msg.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HeartBeatResponse extends JceStruct {

	public int errCode = 0;
	public String msg = "";

	public HeartBeatResponse() {
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(errCode, 0);
		// A null msg is left out of the stream, so tag 1 is absent. Reading marks tag 1 as
		// optional.
		if (null != msg) {
			_os.write(msg, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.errCode = _is.read(errCode, 0, false);
		this.msg = _is.readString(1, false);
	}

	public HeartBeatResponse(int errCode, String msg) {
		this.errCode = errCode;
		this.msg = msg;
	}
}
