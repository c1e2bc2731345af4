/*
 * Wraps an int version on JCE tag 0. It is always written, and if the tag is missing on read the
 * current value is kept, 0 by default.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTvListRequest extends JceStruct {

	public int version = 0;

	public GetTvListRequest() {
	}

	public GetTvListRequest(int version) {
		this.version = version;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.version, 0);
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		this.version = _is.read(this.version, 0, false);
	}
}
